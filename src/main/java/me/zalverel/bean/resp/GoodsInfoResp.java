/*
 * Describes one goods item under data: g_id and spec_id, name, intro, content, an image_list, a
 * price and a beans price each paired with a _des text, a stock and an attr_list. Every scalar
 * value is a String and only getters are offered, so the object is read exactly as delivered.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class GoodsInfoResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String g_id;
        private String spec_id;
        private String name;
        private String intro;
        private String content;
        private List<String> image_list;
        private String price_str;
        private String price_str_des;
        private String beans_price;
        private String beans_price_des;
        /**
         * Unlike the int stock fields in the other goods classes, this one is a String, so a
         * caller must parse it before comparing it with zero.
         */
        private String stock;
        /**
         * Each entry pairs an attr_id with its value; the list is returned as held, so it is null
         * if none was supplied.
         */
        private List<AttrListBean> attr_list;

        public String getG_id() {
            return g_id;
        }

        public String getSpec_id() {
            return spec_id;
        }

        public String getName() {
            return name;
        }

        public String getIntro() {
            return intro;
        }

        public String getContent() {
            return content;
        }

        public List<String> getImage_list() {
            return image_list;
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

        public String getBeans_price_des() {
            return beans_price_des;
        }

        public String getStock() {
            return stock;
        }

        public List<AttrListBean> getAttr_list() {
            return attr_list;
        }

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
