package me.zalverel.bean.resp;

import java.util.List;

public class PreTimeTitleResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<TimeLineListBean> time_line_list;

        public List<TimeLineListBean> getTime_line_list() {
            return time_line_list;
        }

        public static class TimeLineListBean {

            private String name;
            private String start_time;
            private String event_total;
            private boolean checked;

            public String getName() {
                return name;
            }

            public String getStart_time() {
                return start_time;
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
