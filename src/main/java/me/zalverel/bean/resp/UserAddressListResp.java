package me.zalverel.bean.resp;

import java.util.List;

/**
 * Extends BaseResp with a list of saved addresses, each a lighter record than the single-address
 * response: an address id, consignee, mobile, address text and default flag, with no region names
 * or ids.
 */
public class UserAddressListResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<AddressListBean> address_list;

        public List<AddressListBean> getAddress_list() {
            return address_list;
        }

        public static class AddressListBean {

            /**
             * The only identifier an entry carries, since the region breakdown of the
             * single-address record is absent here.
             */
            private String address_id;
            private String consignee;
            private String mobile;
            private String address;
            private String is_default;

            public String getAddress_id() {
                return address_id;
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

            public String getIs_default() {
                return is_default;
            }
        }
    }
}
