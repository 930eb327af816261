package me.zalverel.bean.resp;

import java.util.List;

public class PreLeagueTitleResp extends BaseResp {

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

            private String league_id;
            private String name;
            private String icon;
            private String event_total;
            private boolean checked;

            public String getLeague_id() {
                return league_id;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public String getEvent_total() {
                return event_total;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
