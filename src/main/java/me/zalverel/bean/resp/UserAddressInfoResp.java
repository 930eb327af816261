/*
 * Extends BaseResp with one full delivery address: consignee, mobile, free-text address, default
 * flag, and four region levels, each as a name and an id. Nothing has a setter.
 */
package me.zalverel.bean.resp;

public class UserAddressInfoResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String consignee;
        private String mobile;
        private String address;
        /**
         * A string flag, not a boolean, so any check on it compares text.
         */
        private String is_default;
        /**
         * Each region level pairs a display name with a separate id field, so code that needs the
         * id must read the matching _id getter rather than the name.
         */
        private String province;
        private String province_id;
        private String city;
        private String city_id;
        private String district;
        private String district_id;
        private String twon;
        private String twon_id;

        public String getConsignee() {
            return consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }

        public String getIs_default() {
            return is_default;
        }

        public String getProvince() {
            return province;
        }

        public String getProvince_id() {
            return province_id;
        }

        public String getCity() {
            return city;
        }

        public String getCity_id() {
            return city_id;
        }

        public String getDistrict() {
            return district;
        }

        public String getDistrict_id() {
            return district_id;
        }

        public String getTwon() {
            return twon;
        }

        public String getTwon_id() {
            return twon_id;
        }
    }
}
