/*
 * Holds a goods detail under data: the name, the shop, market and postage prices as Strings,
 * giftBeans, a storeCount, an imageList of strings, goodsContent and info_uri. All values are
 * read-only through getters.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class GoodsDetailResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String goodsName;
        private String shopPriceStr;
        private String marketPriceStr;
        private String postageStr;
        private String giftBeans;
        /**
         * storeCount is the only int here, so it reads 0 both when zero is sent and when nothing
         * is sent.
         */
        private int storeCount;
        private List<String> imageList;
        private String goodsContent;
        private String info_uri;

        public String getGoodsName() {
            return goodsName;
        }

        public String getShopPriceStr() {
            return shopPriceStr;
        }

        public String getMarketPriceStr() {
            return marketPriceStr;
        }

        public String getPostageStr() {
            return postageStr;
        }

        public String getGiftBeans() {
            return giftBeans;
        }

        public int getStoreCount() {
            return storeCount;
        }

        public List<String> getImageList() {
            return imageList;
        }

        public String getGoodsContent() {
            return goodsContent;
        }

        public String getInfo_uri() {
            return info_uri;
        }
    }
}
