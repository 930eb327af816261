/*
 * Lists leagues under data.league_list, each with id, name, event_total and a choice flag. Only
 * choice has a setter, and it starts false, so a fresh entry counts as unchosen until set.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class LeagueListResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<LeagueListBean> league_list;

        public List<LeagueListBean> getLeague_list() {
            return league_list;
        }

        public static class LeagueListBean {

            private String id;
            private String name;
            /**
             * A String count; parse it before summing or comparing.
             */
            private String event_total;
            private boolean choice;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getEvent_total() {
                return event_total;
            }

            public boolean isChoice() {
                return choice;
            }

            public void setChoice(boolean choice) {
                this.choice = choice;
            }
        }
    }
}
