/*
 * Models the response listing event categories: a status string and data.category_list, whose
 * entries give a category id, name and tpl, a sport_id, a sport_fid and an event_total. Every
 * value, counts included, is a String, and only getters are exposed.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class EventCategoryListResp extends BaseResp {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<CategoryListBean> category_list;

        public List<CategoryListBean> getCategory_list() {
            return category_list;
        }

        public static class CategoryListBean {

            private String category_id;
            private String category_name;
            private String category_tpl;
            private String sport_id;
            private String sport_fid;
            /**
             * A String like the rest, so it must be parsed before arithmetic; Integer.parseInt
             * throws on null or non-numeric text.
             */
            private String event_total;

            public String getCategory_id() {
                return category_id;
            }

            public String getCategory_name() {
                return category_name;
            }

            public String getCategory_tpl() {
                return category_tpl;
            }

            public String getSport_id() {
                return sport_id;
            }

            public String getSport_fid() {
                return sport_fid;
            }

            public String getEvent_total() {
                return event_total;
            }
        }
    }
}
