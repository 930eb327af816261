package me.zalverel.bean.resp;

import java.util.List;

/**
 * Holds a ranking list whose entries give a nickname, a guess count and a total of gold beans,
 * with both counts as strings.
 */
public class TopSpotTwoResp {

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
             * Text, so numeric ranking needs parsing; compared as strings, "12" comes before "9".
             */
            private String guess_num;
            private String total_gold_beans;

            public String getNickname() {
                return nickname;
            }

            public String getGuess_num() {
                return guess_num;
            }

            public String getTotal_gold_beans() {
                return total_gold_beans;
            }
        }
    }
}
