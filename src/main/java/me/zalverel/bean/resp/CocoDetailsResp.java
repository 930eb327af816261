/*
 * Detail response with a total and a list of entries, each with description, date, note, total,
 * order id and value, all as strings.
 */
package me.zalverel.bean.resp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class CocoDetailsResp extends BaseResp {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * This total belongs to the whole list; each ScoreListBean has its own total as well.
         */
        private String total;
        private List<ScoreListBean> score_list;

        public String getTotal() {
            return total;
        }

        public List<ScoreListBean> getScore_list() {
            return score_list;
        }

        /**
         * Only the entries are Serializable, so they can be passed whole through Java
         * serialization while DataBean and the outer class cannot.
         */
        public static class ScoreListBean implements Serializable {

            private String desc;
            private String date;
            private String note;
            private String total;
            private String order_id;
            private String value;

            public String getDesc() {
                return desc;
            }

            public String getDate() {
                return date;
            }

            public String getNote() {
                return note;
            }

            public String getTotal() {
                return total;
            }

            public String getOrder_id() {
                return order_id;
            }

            public String getValue() {
                return value;
            }

            @Override
            public String toString() {
                // Creates a new Gson on each call and returns the entry as JSON text.
                return new Gson().toJson(this);
            }
        }
    }
}
