/*
 * data carries appid, tradeno, tradetype and a nested String also named data, so that payload is
 * reached as getData().getData(), which throws if the outer data is null.
 */
package me.zalverel.bean.resp;

public class OrderPayResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String appid;
        private String tradeno;
        private String tradetype;
        private String data;

        public String getAppid() {
            return appid;
        }

        public String getTradeno() {
            return tradeno;
        }

        public String getTradetype() {
            return tradetype;
        }

        public String getData() {
            return data;
        }
    }
}
