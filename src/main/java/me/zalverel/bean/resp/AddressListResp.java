/*
 * Address list response: a list of entries, each with id, consignee, mobile, address and an int
 * default flag.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class AddressListResp {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String consignee;
        private String mobile;
        private String address;
        /**
         * isDefault is an int rather than a boolean, so callers compare it to a number to find the
         * default address.
         */
        private int isDefault;

        public int getId() {
            return id;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }

        public int getIsDefault() {
            return isDefault;
        }
    }
}
