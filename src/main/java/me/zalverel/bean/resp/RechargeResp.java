/*
 * Holds a recharge reply as plain state: a message, a boolean status, an int time and a DataBean
 * that groups two lists of shop entries, DiamondBean and PropBean. Nothing here validates, parses
 * or derives values. Every setter stores what it is given and every getter returns it unchanged,
 * so callers must fill the bean before reading it. Unset references such as msg, data, the two
 * lists, names and images stay null, and unset numbers stay 0 or false.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class RechargeResp {

    /**
     * Null until setData is called. getData then returns that same DataBean object, so changes
     * made through it are seen by every holder of this response.
     */
    private DataBean data;
    private String msg;
    private boolean status;
    /**
     * Stored as a plain 32-bit int with no unit conversion here, and setTime keeps whatever value
     * it receives.
     */
    private int time;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Both lists are kept by reference, not copied. A list passed to setDiamond or setProp and
         * later changed by the caller changes what getDiamond or getProp returns. Either may be
         * null if never set.
         */
        private List<DiamondBean> diamond;
        private List<PropBean> prop;

        public List<DiamondBean> getDiamond() {
            return diamond;
        }

        public void setDiamond(List<DiamondBean> diamond) {
            this.diamond = diamond;
        }

        public List<PropBean> getProp() {
            return prop;
        }

        public void setProp(List<PropBean> prop) {
            this.prop = prop;
        }

        public static class DiamondBean {

            /**
             * Fields start with a capital letter while the accessors use normal bean casing (getId
             * reads Id). Code that matches on field names and code that matches on getter names
             * therefore see different spellings, so keep both in step when renaming.
             */
            private int Diamond;
            private int Id;
            private String Images;
            /**
             * IsDelete and IsShow are ints, not booleans, and this class gives them no range or
             * meaning.
             */
            private int IsDelete;
            private int IsShow;
            private String Name;
            private int ShopPrice;

            public int getIsShow() {
                return IsShow;
            }

            public void setIsShow(int isShow) {
                IsShow = isShow;
            }

            public int getShopPrice() {
                return ShopPrice;
            }

            public void setShopPrice(int shopPrice) {
                ShopPrice = shopPrice;
            }

            public int getDiamond() {
                return Diamond;
            }

            public void setDiamond(int diamond) {
                Diamond = diamond;
            }

            public int getId() {
                return Id;
            }

            public void setId(int id) {
                Id = id;
            }

            public int getIsDelete() {
                return IsDelete;
            }

            public void setIsDelete(int isDelete) {
                IsDelete = isDelete;
            }

            public String getImages() {
                return Images;
            }

            public void setImages(String images) {
                Images = images;
            }

            public String getName() {
                return Name;
            }

            public void setName(String name) {
                Name = name;
            }
        }

        public static class PropBean {

            /**
             * Unlike DiamondBean, each entry here also carries GoldBeans and ShopDiamond besides
             * ShopPrice. All three are independent ints, and no relation between them is enforced
             * here.
             */
            private int GoldBeans;
            private int Id;
            private String Images;
            private int IsDelete;
            private int IsShow;
            private String Name;
            private int ShopDiamond;
            private int ShopPrice;

            public int getShopDiamond() {
                return ShopDiamond;
            }

            public void setShopDiamond(int shopDiamond) {
                ShopDiamond = shopDiamond;
            }

            public int getIsShow() {
                return IsShow;
            }

            public void setIsShow(int isShow) {
                IsShow = isShow;
            }

            public int getShopPrice() {
                return ShopPrice;
            }

            public void setShopPrice(int shopPrice) {
                ShopPrice = shopPrice;
            }

            public int getId() {
                return Id;
            }

            public void setId(int id) {
                Id = id;
            }

            public int getGoldBeans() {
                return GoldBeans;
            }

            public void setGoldBeans(int goldBeans) {
                GoldBeans = goldBeans;
            }

            public String getImages() {
                return Images;
            }

            public void setImages(String images) {
                Images = images;
            }

            public int getIsDelete() {
                return IsDelete;
            }

            public void setIsDelete(int isDelete) {
                IsDelete = isDelete;
            }

            public String getName() {
                return Name;
            }

            public void setName(String name) {
                Name = name;
            }
        }
    }
}
