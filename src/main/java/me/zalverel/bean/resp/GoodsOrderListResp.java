/*
 * Models an order list: data.order_list holds orders, each with an id, an sn, a type, a status
 * code with its display name, an add time and a nested goods_info for the bought item. The nesting
 * runs response, DataBean, OrderListBean, GoodsInfoBean, and each level returns its child
 * directly, so a null at any level must be checked before reading the level below.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class GoodsOrderListResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<OrderListBean> order_list;

        public List<OrderListBean> getOrder_list() {
            return order_list;
        }

        public static class OrderListBean {

            private String order_id;
            private String order_sn;
            private String order_type;
            private String order_status;
            private String order_status_name;
            private String order_add_time;
            /**
             * A single goods_info object per order, not a list, so each order carries exactly one
             * item description.
             */
            private GoodsInfoBean goods_info;

            public String getOrder_id() {
                return order_id;
            }

            public String getOrder_sn() {
                return order_sn;
            }

            public String getOrder_type() {
                return order_type;
            }

            public String getOrder_status() {
                return order_status;
            }

            public String getOrder_status_name() {
                return order_status_name;
            }

            public String getOrder_add_time() {
                return order_add_time;
            }

            public GoodsInfoBean getGoods_info() {
                return goods_info;
            }

            public static class GoodsInfoBean {

                private String name;
                private String picture;
                /**
                 * buy_num and is_virtual are Strings, so the caller must parse the count or the
                 * flag; nothing here converts them to numbers or booleans.
                 */
                private String buy_num;
                private String price_str;
                private String price_str_des;
                private String beans_price;
                private String is_virtual;

                public String getName() {
                    return name;
                }

                public String getPicture() {
                    return picture;
                }

                public String getBuy_num() {
                    return buy_num;
                }

                public String getPrice_str() {
                    return price_str;
                }

                public String getPrice_str_des() {
                    return price_str_des;
                }

                public String getBeans_price() {
                    return beans_price;
                }

                public String getIs_virtual() {
                    return is_virtual;
                }
            }
        }
    }
}
