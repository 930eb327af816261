/*
 * Holds a store listing whose data is a list of goods directly, each with a numeric id and type
 * plus text fields for name, image, prices, gift beans and an info URI.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class StoreListResp {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int goodsId;
        private int goodsType;
        private String name;
        private String image;
        /**
         * price and priceStr are separate strings filled independently; nothing here derives one
         * from the other.
         */
        private String price;
        private String priceStr;
        private String giftBeans;
        private String info_uri;

        public int getGoodsId() {
            return goodsId;
        }

        public int getGoodsType() {
            return goodsType;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getPrice() {
            return price;
        }

        public String getPriceStr() {
            return priceStr;
        }

        public String getGiftBeans() {
            return giftBeans;
        }

        public String getInfo_uri() {
            return info_uri;
        }
    }
}
