/*
 * Response shape for an expert's list of schemes: data is a list of articles. Each article joins
 * its own fields (id, title, update time, views), the expert's fields (thumbnail, name,
 * profession, level, hit statistics) and the match fields (league, teams, competition time). Every
 * field has only a getter, so values stay at their defaults, null or 0, unless filled directly.
 */
package me.zalverel.bean.expert;

import java.util.List;

public class ExpertAllSchemeResp {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One article entry, with its expert and match details stored side by side in the same object.
     */
    public static class DataBean {
        private String articleId;
        private String articleTitle;
        private String articleUpdateTime;
        private String thumbnail;
        private String name;
        private String profession;
        private String levelDescrition;
        private String hitDesc;
        /**
         * The hit rate and the other statistics are kept as text, so any arithmetic on them needs
         * parsing first.
         */
        private String hitRate;
        private String hitTotalDec;
        private String leagueType;
        private String leagueName;
        private String homeTeam;
        private String awayTeam;
        private String competitionTime;
        private String views;
        /**
         * This is the only numeric field; priceTag is a separate string and is not computed from
         * price here.
         */
        private int price;
        private String priceTag;

        public String getArticleId() {
            return articleId;
        }

        public String getArticleTitle() {
            return articleTitle;
        }

        public String getArticleUpdateTime() {
            return articleUpdateTime;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getName() {
            return name;
        }

        public String getProfession() {
            return profession;
        }

        public String getLevelDescrition() {
            return levelDescrition;
        }

        public String getHitDesc() {
            return hitDesc;
        }

        public String getHitRate() {
            return hitRate;
        }

        public String getHitTotalDec() {
            return hitTotalDec;
        }

        public String getLeagueType() {
            return leagueType;
        }

        public String getLeagueName() {
            return leagueName;
        }

        public String getHomeTeam() {
            return homeTeam;
        }

        public String getAwayTeam() {
            return awayTeam;
        }

        public String getCompetitionTime() {
            return competitionTime;
        }

        public String getViews() {
            return views;
        }

        public int getPrice() {
            return price;
        }

        public String getPriceTag() {
            return priceTag;
        }
    }
}
