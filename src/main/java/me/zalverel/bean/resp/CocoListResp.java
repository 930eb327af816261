/*
 * Goods list response: each item has an id, name, picture, stock, a beans price with descriptions,
 * and a list of attributes.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class CocoListResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<GoodsListBean> goods_list;

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        public static class GoodsListBean {

            private String g_id;
            private String name;
            private String picture;
            /**
             * stock and beans_price are strings, so checks such as sold-out or affordability must
             * parse them first.
             */
            private String stock;
            private String beans_price;
            private String beans_price_des;
            private String price_str_des;
            /**
             * attr_list may be null or empty when an item has no attributes in the payload.
             */
            private List<AttrListBean> attr_list;

            public String getG_id() {
                return g_id;
            }

            public String getName() {
                return name;
            }

            public String getPicture() {
                return picture;
            }

            public String getStock() {
                return stock;
            }

            public String getBeans_price() {
                return beans_price;
            }

            public String getBeans_price_des() {
                return beans_price_des;
            }

            public String getPrice_str_des() {
                return price_str_des;
            }

            public List<AttrListBean> getAttr_list() {
                return attr_list;
            }

            /**
             * Attributes are id-value pairs only; no attribute name is part of this model.
             */
            public static class AttrListBean {

                private String attr_id;
                private String value;

                public String getAttr_id() {
                    return attr_id;
                }

                public String getValue() {
                    return value;
                }
            }
        }
    }
}
