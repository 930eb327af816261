/*
 * Login response with a string status, a message and a data object holding one url; data is null
 * if absent.
 */
package me.zalverel.bean.resp;

public class CocoLoginResp extends BaseResp {

    private String status;
    private String msg;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
