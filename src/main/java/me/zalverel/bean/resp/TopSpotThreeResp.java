package me.zalverel.bean.resp;

import java.util.List;

/**
 * Holds a ranking list whose entries pair a nickname with a gold bean count kept as a string.
 */
public class TopSpotThreeResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<RanklistBean> ranklist;

        public List<RanklistBean> getRanklist() {
            return ranklist;
        }

        public static class RanklistBean {

            private String nickname;
            /**
             * Must be parsed before summing or sorting numerically, because as text the order is
             * lexical.
             */
            private String gold_beans;

            public String getNickname() {
                return nickname;
            }

            public String getGold_beans() {
                return gold_beans;
            }
        }
    }
}
