/*
 * Navigation response whose data holds bound and coco_amount, with coco_amount_str as a second
 * string form of the amount.
 */
package me.zalverel.bean.resp;

public class CocoNavResp extends BaseResp {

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
         * All three are strings, so bound must be compared as text or parsed.
         */
        private String bound;
        private String coco_amount;
        private String coco_amount_str;

        public String getBound() {
            return bound;
        }

        public String getCoco_amount() {
            return coco_amount;
        }

        public String getCoco_amount_str() {
            return coco_amount_str;
        }
    }
}
