/*
 * Aggregate for a master–apprentice view: a total apprentice count, a sleeping count, and two
 * nested beans. One nested bean describes the master (nickname, picture, user id, one earnings
 * figure). The other holds personal earnings for today, yesterday and in total. Both nested
 * classes are static, so they can be created without an enclosing MasterApprenticeInfo.
 */
package me.zalverel.bean.agent;

public class MasterApprenticeInfo {

    /**
     * Both counts are ints that default to 0; nothing here ties sleepingTotal to apprenticeTotal
     * or checks that it is not larger.
     */
    private int apprenticeTotal;

    /**
     * Null until set; callers must check it before reading the nested getters.
     */
    private MasterEarningsBean masterEarnings;

    /**
     * Also null until set, independently of masterEarnings, so either bean may be present without
     * the other.
     */
    private PersionalEarningsBean persionalEarnings;
    private int sleepingTotal;//休眠徒弟

    public int getSleepingTotal() {
        return sleepingTotal;
    }

    public void setSleepingTotal(int sleepingTotal) {
        this.sleepingTotal = sleepingTotal;
    }

    public MasterEarningsBean getMasterEarnings() {
        return masterEarnings;
    }

    public void setMasterEarnings(MasterEarningsBean masterEarnings) {
        this.masterEarnings = masterEarnings;
    }

    public PersionalEarningsBean getPersionalEarnings() {
        return persionalEarnings;
    }

    public void setPersionalEarnings(PersionalEarningsBean persionalEarnings) {
        this.persionalEarnings = persionalEarnings;
    }

    public int getApprenticeTotal() {
        return apprenticeTotal;
    }

    public void setApprenticeTotal(int apprenticeTotal) {
        this.apprenticeTotal = apprenticeTotal;
    }

    /**
     * Inside this bean, the masterEarnings field is an int figure, while the outer class's
     * masterEarnings field is this bean itself; the two getters share a name but return different
     * types.
     */
    public static class MasterEarningsBean {
        private String masterNickname;
        private String headerPic;
        private int masterEarnings;
        private String userId;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getMasterNickname() {
            return masterNickname;
        }

        public void setMasterNickname(String masterNickname) {
            this.masterNickname = masterNickname;
        }

        public int getMasterEarnings() {
            return masterEarnings;
        }

        public void setMasterEarnings(int masterEarnings) {
            this.masterEarnings = masterEarnings;
        }

        public String getHeaderPic() {
            return headerPic;
        }

        public void setHeaderPic(String headerPic) {
            this.headerPic = headerPic;
        }
    }

    /**
     * Besides its earnings figures, this bean also carries a masterNickname, a headerPic and a
     * userId, the same three identity fields as MasterEarningsBean.
     */
    public static class PersionalEarningsBean {
        private String masterNickname;
        private String headerPic;
        /**
         * todayEarnings, yestodayEarnings and allEarnings are independent ints; nothing here sums
         * them or keeps allEarnings at least as large as the daily figures.
         */
        private int todayEarnings;
        private int allEarnings;
        private String userId;
        private int yestodayEarnings;

        public String getMasterNickname() {
            return masterNickname;
        }

        public void setMasterNickname(String masterNickname) {
            this.masterNickname = masterNickname;
        }

        public int getTodayEarnings() {
            return todayEarnings;
        }

        public void setTodayEarnings(int todayEarnings) {
            this.todayEarnings = todayEarnings;
        }

        public String getHeaderPic() {
            return headerPic;
        }

        public void setHeaderPic(String headerPic) {
            this.headerPic = headerPic;
        }

        public int getAllEarnings() {
            return allEarnings;
        }

        public void setAllEarnings(int allEarnings) {
            this.allEarnings = allEarnings;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public int getYestodayEarnings() {
            return yestodayEarnings;
        }

        public void setYestodayEarnings(int yestodayEarnings) {
            this.yestodayEarnings = yestodayEarnings;
        }
    }
}
