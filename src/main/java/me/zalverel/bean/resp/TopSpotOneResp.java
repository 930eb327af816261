package me.zalverel.bean.resp;

import java.util.List;

/**
 * Holds one ranking list whose entries give a nickname, total gold beans, total won gold beans and
 * return_par, all as strings.
 */
public class TopSpotOneResp {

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
            private String total_gold_beans;
            private String total_win_gold_beans;
            /**
             * Text like the other figures, so ranking or comparing entries by it requires parsing
             * first; as strings, "9" orders after "10".
             */
            private String return_par;

            public String getNickname() {
                return nickname;
            }

            public String getTotal_gold_beans() {
                return total_gold_beans;
            }

            public String getTotal_win_gold_beans() {
                return total_win_gold_beans;
            }

            public String getReturn_par() {
                return return_par;
            }
        }
    }
}
