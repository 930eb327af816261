/*
 * Second shape of a goods detail: data carries productName, priceStr, giftBeans, an int stock, an
 * image list, desc and info_uri, each exposed only through a getter.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class GoodsDetailRespII {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String productName;
        private String priceStr;
        private String giftBeans;
        /**
         * A primitive int, so a missing stock reads as 0 rather than null.
         */
        private int stock;
        private List<String> image;
        private String desc;
        private String info_uri;

        public String getProductName() {
            return productName;
        }

        public String getPriceStr() {
            return priceStr;
        }

        public String getGiftBeans() {
            return giftBeans;
        }

        public int getStock() {
            return stock;
        }

        public List<String> getImage() {
            return image;
        }

        public String getDesc() {
            return desc;
        }

        public String getInfo_uri() {
            return info_uri;
        }
    }
}
