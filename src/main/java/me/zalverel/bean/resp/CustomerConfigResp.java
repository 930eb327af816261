/*
 * Models a response with a status string, a message string and one nested DataBean of
 * configuration values. Every field is a plain string with a getter and setter pair. Nothing here
 * validates or converts, so the caller parses or checks any value it needs.
 */
package me.zalverel.bean.resp;

public class CustomerConfigResp extends BaseResp {

    /**
     * Status is a string, not a number, so any check against it is a string comparison.
     */
    private String status;
    private String msg;
    /**
     * Null until setData is called, so callers must check it before reading any DataBean field.
     */
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Groups the configuration values; because it is static, it can be created without an outer
     * CustomerConfigResp instance.
     */
    public static class DataBean {

        /**
         * Stored as strings, so a caller that needs a number must parse the value and handle null
         * or non-numeric text.
         */
        private String single_betting_limit;
        private String combi_max_selectable;
        private String mqtt_dns;
        /**
         * The protocol_ fields are four separate strings with no shared logic; each getter returns
         * its own field.
         */
        private String protocol_license;
        private String protocol_coco;
        private String protocol_releasenotes;
        private String protocol_privacyagree;

        public String getSingle_betting_limit() {
            return single_betting_limit;
        }

        public void setSingle_betting_limit(String single_betting_limit) {
            this.single_betting_limit = single_betting_limit;
        }

        public String getCombi_max_selectable() {
            return combi_max_selectable;
        }

        public void setCombi_max_selectable(String combi_max_selectable) {
            this.combi_max_selectable = combi_max_selectable;
        }

        public String getMqtt_dns() {
            return mqtt_dns;
        }

        public void setMqtt_dns(String mqtt_dns) {
            this.mqtt_dns = mqtt_dns;
        }

        public String getProtocol_license() {
            return protocol_license;
        }

        public void setProtocol_license(String protocol_license) {
            this.protocol_license = protocol_license;
        }

        public String getProtocol_coco() {
            return protocol_coco;
        }

        public void setProtocol_coco(String protocol_coco) {
            this.protocol_coco = protocol_coco;
        }

        public String getProtocol_releasenotes() {
            return protocol_releasenotes;
        }

        public void setProtocol_releasenotes(String protocol_releasenotes) {
            this.protocol_releasenotes = protocol_releasenotes;
        }

        public String getProtocol_privacyagree() {
            return protocol_privacyagree;
        }

        public void setProtocol_privacyagree(String protocol_privacyagree) {
            this.protocol_privacyagree = protocol_privacyagree;
        }
    }
}
