/*
 * Holds a result made of message text, a boolean status flag, an int time value and a list of
 * DataBean records. Each record describes an article with a price, a view count and an expert id,
 * plus a match between a home team and an away team. Both classes only store values: setters keep
 * their argument as given and getters return it, with no checks or derived values. Fields not yet
 * set keep Java's defaults of null, false or 0.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class MySchemeResp {

    private String msg;
    /**
     * The outer status is a boolean, while DataBean has its own String field also named status;
     * the two are separate and nothing here links them.
     */
    private boolean status;
    private int time;
    /**
     * Null until setData is called; getData then returns the same list object that was passed in,
     * so an edit made through either reference is seen by both.
     */
    private List<DataBean> data;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested record that can be created without an outer instance. Its field names are
     * lower case and each setter parameter shares its field's name, so the setters must assign
     * through this.
     */
    public static class DataBean {

        private int articleId;
        private String articleTitle;
        /**
         * articleUpdateTime and competitionTime are kept as Strings and never parsed here, so
         * their format depends entirely on what callers store.
         */
        private String articleUpdateTime;
        /**
         * price and priceTag are stored independently; nothing here formats price into priceTag or
         * parses priceTag back into price.
         */
        private String priceTag;
        private int price;
        private String competitionTime;
        private String homeAwayRatio;
        private String status;
        /**
         * hitDesc and hitDscDetail are separate fields, each with its own accessors, so setting
         * one leaves the other as it was.
         */
        private String hitDesc;
        private String leagueType;
        private String awayTeamIcon;
        private String homeTeam;
        private String awayTeam;
        private int views;
        private int expertId;
        private String hitDscDetail;
        private String leagueName;
        private String homeTeamIcon;

        public int getArticleId() {
            return articleId;
        }

        public void setArticleId(int articleId) {
            this.articleId = articleId;
        }

        public int getViews() {
            return views;
        }

        public void setViews(int views) {
            this.views = views;
        }

        public String getHomeTeamIcon() {
            return homeTeamIcon;
        }

        public void setHomeTeamIcon(String homeTeamIcon) {
            this.homeTeamIcon = homeTeamIcon;
        }

        public String getArticleTitle() {
            return articleTitle;
        }

        public void setArticleTitle(String articleTitle) {
            this.articleTitle = articleTitle;
        }

        public String getArticleUpdateTime() {
            return articleUpdateTime;
        }

        public void setArticleUpdateTime(String articleUpdateTime) {
            this.articleUpdateTime = articleUpdateTime;
        }

        public String getPriceTag() {
            return priceTag;
        }

        public void setPriceTag(String priceTag) {
            this.priceTag = priceTag;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getCompetitionTime() {
            return competitionTime;
        }

        public void setCompetitionTime(String competitionTime) {
            this.competitionTime = competitionTime;
        }

        public String getHomeAwayRatio() {
            return homeAwayRatio;
        }

        public void setHomeAwayRatio(String homeAwayRatio) {
            this.homeAwayRatio = homeAwayRatio;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getHitDesc() {
            return hitDesc;
        }

        public void setHitDesc(String hitDesc) {
            this.hitDesc = hitDesc;
        }

        public String getLeagueType() {
            return leagueType;
        }

        public void setLeagueType(String leagueType) {
            this.leagueType = leagueType;
        }

        public String getAwayTeamIcon() {
            return awayTeamIcon;
        }

        public void setAwayTeamIcon(String awayTeamIcon) {
            this.awayTeamIcon = awayTeamIcon;
        }

        public String getHomeTeam() {
            return homeTeam;
        }

        public void setHomeTeam(String homeTeam) {
            this.homeTeam = homeTeam;
        }

        public String getAwayTeam() {
            return awayTeam;
        }

        public void setAwayTeam(String awayTeam) {
            this.awayTeam = awayTeam;
        }

        public int getExpertId() {
            return expertId;
        }

        public void setExpertId(int expertId) {
            this.expertId = expertId;
        }

        public String getHitDscDetail() {
            return hitDscDetail;
        }

        public void setHitDscDetail(String hitDscDetail) {
            this.hitDscDetail = hitDscDetail;
        }

        public String getLeagueName() {
            return leagueName;
        }

        public void setLeagueName(String leagueName) {
            this.leagueName = leagueName;
        }
    }
}
