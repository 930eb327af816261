/*
 * data is a list of entries each holding name, images and count as Strings; count is text, so
 * parse it before any arithmetic.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class MyPropResp {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private String images;
        private String count;

        public String getName() {
            return name;
        }

        public String getImages() {
            return images;
        }

        public String getCount() {
            return count;
        }
    }
}
