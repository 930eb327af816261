/*
 * Here data is itself a list, not an object, so each DataBean is one expert entry with expertId,
 * name, thumbnail and fans; fans is a String, not a number.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class HotTopExpertResp {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String expertId;
        private String name;
        private String thumbnail;
        private String fans;

        public String getExpertId() {
            return expertId;
        }

        public String getName() {
            return name;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getFans() {
            return fans;
        }
    }
}
