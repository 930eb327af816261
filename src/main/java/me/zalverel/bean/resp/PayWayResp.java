/*
 * data is a list of payment ways, each with a title, a type and an imgs String; type is text, so
 * match it with equals.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class PayWayResp {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private String type;
        private String imgs;

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getImgs() {
            return imgs;
        }
    }
}
