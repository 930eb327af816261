/*
 * Holds data.date_list, where each entry pairs a time_stamp with a time_format string. Both are
 * plain strings, so any numeric or date parsing is left to the caller.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class DateListResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<DateListBean> date_list;

        public List<DateListBean> getDate_list() {
            return date_list;
        }

        public static class DateListBean {

            private String time_stamp;
            private String time_format;

            public String getTime_stamp() {
                return time_stamp;
            }

            public String getTime_format() {
                return time_format;
            }
        }
    }
}
