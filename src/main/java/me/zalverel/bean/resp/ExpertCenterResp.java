/*
 * Holds a response made of an envelope (an int time, a msg string and a boolean status) around one
 * DataBean, which carries a single ExpertInfoBean profile and a list of ArticleListBean entries.
 * Every type here is a plain holder with a no-argument constructor and paired getters and setters.
 * Nothing validates, copies or derives a value, so each field keeps exactly what was last set.
 * Unset object fields stay null, unset numbers read 0 and unset booleans read false.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class ExpertCenterResp {

    /**
     * Stored as a primitive int, so any value outside the 32-bit signed range cannot be held here.
     */
    private int time;
    private String msg;
    /**
     * The primitive boolean defaults to false, so a response whose status was never set looks the
     * same as one that reported false.
     */
    private boolean status;
    /**
     * Null until setData is called. getData returns the same reference, so changes made through it
     * are seen by every holder of this response.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so instances can be created without an enclosing ExpertCenterResp. It only
     * groups the profile and the article list.
     */
    public static class DataBean {

        private ExpertInfoBean expertInfo;
        /**
         * The list reference is stored and returned as is, with no copy and no empty-list
         * substitute. Callers must handle null and will share any mutation with other holders of
         * the same list.
         */
        private List<ArticleListBean> articleList;

        public ExpertInfoBean getExpertInfo() {
            return expertInfo;
        }

        public void setExpertInfo(ExpertInfoBean expertInfo) {
            this.expertInfo = expertInfo;
        }

        public List<ArticleListBean> getArticleList() {
            return articleList;
        }

        public void setArticleList(List<ArticleListBean> articleList) {
            this.articleList = articleList;
        }

        /**
         * Profile values mix int counters and display Strings. Each int reads 0 when never set,
         * which cannot be told apart from a real zero.
         */
        public static class ExpertInfoBean {
            private int expertId;
            private String name;
            /**
             * The capitalised field name differs from the lower-case setter parameter, which is
             * why setLatelyRed assigns without this. If the parameter were renamed to the field's
             * exact spelling, that assignment would set the parameter to itself and leave the
             * field unchanged.
             */
            private int LatelyRed;
            private boolean isFans;
            private int fans;
            private int hitRate;
            private String hitDesc;
            /**
             * Follows the same capitalised pattern as LatelyRed. setIntroduce depends on the case
             * difference between its parameter and this field.
             */
            private String Introduce;
            private int highestRed;

            /**
             * These accessors come before the profession declaration. Java field order has no
             * effect on member access, so the position of the declaration does not matter.
             */
            public String getProfession() {
                return profession;
            }

            public void setProfession(String profession) {
                this.profession = profession;
            }

            private String profession;
            private String highestRedDesc;
            private String thumbnail;

            public String getHighestRedDesc() {
                return highestRedDesc;
            }

            public void setHighestRedDesc(String highestRedDesc) {
                this.highestRedDesc = highestRedDesc;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public void setThumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
            }

            public int getFans() {
                return fans;
            }

            public void setFans(int fans) {
                this.fans = fans;
            }

            public String getHitDesc() {
                return hitDesc;
            }

            public void setHitDesc(String hitDesc) {
                this.hitDesc = hitDesc;
            }

            public int getLatelyRed() {
                return LatelyRed;
            }

            public void setLatelyRed(int latelyRed) {
                LatelyRed = latelyRed;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getHitRate() {
                return hitRate;
            }

            public void setHitRate(int hitRate) {
                this.hitRate = hitRate;
            }

            /**
             * JavaBeans introspection drops the is prefix of a boolean getter, so this pair
             * exposes a property named isFans. A getter called isFans() would instead map to a
             * property named fans, which clashes with the int getFans().
             */
            public boolean isIsFans() {
                return isFans;
            }

            public void setIsFans(boolean isFans) {
                this.isFans = isFans;
            }

            public String getIntroduce() {
                return Introduce;
            }

            public void setIntroduce(String introduce) {
                Introduce = introduce;
            }

            public int getExpertId() {
                return expertId;
            }

            public void setExpertId(int expertId) {
                this.expertId = expertId;
            }



            public int getHighestRed() {
                return highestRed;
            }

            public void setHighestRed(int highestRed) {
                this.highestRed = highestRed;
            }
        }

        /**
         * One article entry. Times, teams, league, status and price tag are Strings, while views,
         * articleId, price, expertId and scheduleId are ints that read 0 when never set.
         */
        public static class ArticleListBean {

            private String hitDscDetail;
            /**
             * competitionTime and articleUpdateTime are kept as raw text. Nothing here parses them
             * or checks their format.
             */
            private String competitionTime;
            private String homeTeam;
            private String awayTeam;
            private int views;
            private int articleId;
            /**
             * price and the separate String priceTag are set independently, and nothing here keeps
             * the two consistent.
             */
            private int price;
            private String priceTag;
            private String articleUpdateTime;
            private int expertId;
            private int scheduleId;
            private String leagueName;
            private String leagueType;
            private String hitDesc;

            /**
             * These accessors use the field spelling levelDescrition exactly. Renaming only one
             * side breaks the getter and setter pairing that JavaBeans introspection matches by
             * name.
             */
            public String getLevelDescrition() {
                return levelDescrition;
            }

            public void setLevelDescrition(String levelDescrition) {
                this.levelDescrition = levelDescrition;
            }

            private String levelDescrition;
            /**
             * Unlike the envelope's boolean status, this status is a String, so it can be null and
             * any check must compare its text.
             */
            private String status;
            private String articleTitle;


            /*主客场比例*/
            private String homeAwayRatio;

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

            public int getScheduleId() {
                return scheduleId;
            }

            public void setScheduleId(int scheduleId) {
                this.scheduleId = scheduleId;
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

            public String getHitDscDetail() {
                return hitDscDetail;
            }

            public void setHitDscDetail(String hitDscDetail) {
                this.hitDscDetail = hitDscDetail;
            }

            public int getExpertId() {
                return expertId;
            }

            public void setExpertId(int expertId) {
                this.expertId = expertId;
            }

            public String getLeagueName() {
                return leagueName;
            }

            public void setLeagueName(String leagueName) {
                this.leagueName = leagueName;
            }
        }
    }
}
