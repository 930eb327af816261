/*
 * Response for a followed-experts screen: data holds the followed entries and a list of
 * recommended experts. Each followed entry joins expert details with one article and the match it
 * covers, so a single row has the expert's name and hit figures next to league, teams and times.
 * Fields are private with getters only, so they are set by reflection-based parsing or stay null.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class AttentionExpertResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Either list may be null if the payload lacks it; no code here substitutes an empty list.
         */
        private List<AttentionListBean> attentionList;
        private List<RecommandExpertBean> recommandExpert;

        public List<AttentionListBean> getAttentionList() {
            return attentionList;
        }

        public List<RecommandExpertBean> getRecommandExpert() {
            return recommandExpert;
        }

        public static class AttentionListBean {

            private String expertId;
            private String thumbnail;
            private String name;
            private String profession;
            private String hitDesc;
            private String hitTotalDec;
            /**
             * hitRate, views and price are strings, so any numeric comparison must parse them
             * first and handle non-numeric text.
             */
            private String hitRate;
            private String levelDescrition;
            private String articleTitle;
            private String leagueName;
            private String homeTeam;
            private String awayTeam;
            /**
             * homeAwayRatio is kept as a single string rather than as two numbers.
             */
            private String homeAwayRatio;
            private String competitionTime;
            private String articleUpdateTime;
            private String views;
            private String price;
            private String priceTag;

            public String getExpertId() {
                return expertId;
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

            public String getHitDesc() {
                return hitDesc;
            }

            public String getHitTotalDec() {
                return hitTotalDec;
            }

            public String getHitRate() {
                return hitRate;
            }

            public String getLevelDescrition() {
                return levelDescrition;
            }

            public String getArticleTitle() {
                return articleTitle;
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

            public String getHomeAwayRatio() {
                return homeAwayRatio;
            }

            public String getCompetitionTime() {
                return competitionTime;
            }

            public String getArticleUpdateTime() {
                return articleUpdateTime;
            }

            public String getViews() {
                return views;
            }

            public String getPrice() {
                return price;
            }

            public String getPriceTag() {
                return priceTag;
            }
        }

        /**
         * Recommended experts carry only id, name and thumbnail, a subset of the followed-entry
         * fields, so they cannot show article or match data.
         */
        public static class RecommandExpertBean {

            private String expertId;
            private String name;
            private String thumbnail;

            public String getExpertId() {
                return expertId;
            }

            public String getName() {
                return name;
            }

            public String getThumbnail() {
                return thumbnail;
            }
        }
    }
}
