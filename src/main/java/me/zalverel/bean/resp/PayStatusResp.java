/*
 * Reports a payment status under data: createtime, propname, fee, paystyle, goldbeans and diamond,
 * all Strings. Amounts such as fee stay text, so callers must parse them, and each getter returns
 * null while its field is unset.
 */
package me.zalverel.bean.resp;

public class PayStatusResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String createtime;
        private String propname;
        private String fee;
        private String paystyle;
        private String goldbeans;
        private String diamond;

        public String getCreatetime() {
            return createtime;
        }

        public String getPropname() {
            return propname;
        }

        public String getFee() {
            return fee;
        }

        public String getPaystyle() {
            return paystyle;
        }

        public String getGoldbeans() {
            return goldbeans;
        }

        public String getDiamond() {
            return diamond;
        }
    }
}
