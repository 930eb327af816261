/*
 * Ranking response with the user's own entry and a ranked list; its two top-level fields are
 * public with no getters, unlike the other response classes.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class AgentRankingInfo {

    public PersonalInfo personalInfo;
    public List<AgentRankingItemInfo> rankList;

    public static class PersonalInfo {

        private String ranking;
        private String nickname;
        private String headerPic;
        private String gains;

        public String getRanking() {
            return ranking;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeaderPic() {
            return headerPic;
        }

        public String getGains() {
            return gains;
        }
    }

    public static class AgentRankingItemInfo {

        private String nickname;
        private String headerPic;
        /**
         * ranking and gains in PersonalInfo and beans here are strings, so sorting or sums need
         * parsing first.
         */
        private String beans;

        public String getNickname() {
            return nickname;
        }

        public String getHeaderPic() {
            return headerPic;
        }

        public String getBeans() {
            return beans;
        }
    }
}
