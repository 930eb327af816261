/*
 * Describes the order confirmation page: data gives the goods name, image, specificationId, an int
 * stock, several price Strings and a userCoupon block. That block splits coupons into usableList
 * and invalidList, which share display fields, but only usable entries carry the int ids and
 * activity. Every field is read through getters, and activity is the one value with a setter.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class OrderConfirmResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String goodsName;
        private String image;
        private String specificationId;
        /**
         * A primitive int, so an absent stock reads as 0, the same as an empty stock.
         */
        private int stock;
        /**
         * All money amounts below are Strings and this class does no arithmetic between them, so
         * payPriceStr is taken as given.
         */
        private String priceStr;
        private String giftBeans;
        private String orderPriceStr;
        private String payPriceStr;
        private String shippingPriceStr;
        private String couponPriceStr;
        /**
         * A single object, not a list; getUserCoupon returns null when it is absent, so callers
         * reach the coupon lists only after a null check.
         */
        private UserCouponBean userCoupon;

        public String getGoodsName() {
            return goodsName;
        }

        public String getImage() {
            return image;
        }

        public String getSpecificationId() {
            return specificationId;
        }

        public int getStock() {
            return stock;
        }

        public String getPriceStr() {
            return priceStr;
        }

        public String getGiftBeans() {
            return giftBeans;
        }

        public String getOrderPriceStr() {
            return orderPriceStr;
        }

        public String getPayPriceStr() {
            return payPriceStr;
        }

        public String getShippingPriceStr() {
            return shippingPriceStr;
        }

        public String getCouponPriceStr() {
            return couponPriceStr;
        }

        public UserCouponBean getUserCoupon() {
            return userCoupon;
        }

        public static class UserCouponBean {

            /**
             * Kept as two lists of different types, so code that shows both must handle
             * UsableListBean and InvalidListBean separately; either list may be null.
             */
            private List<UsableListBean> usableList;
            private List<InvalidListBean> invalidList;

            public List<UsableListBean> getUsableList() {
                return usableList;
            }

            public List<InvalidListBean> getInvalidList() {
                return invalidList;
            }

            public static class UsableListBean {

                /**
                 * userCouponId and typeId are ints, 0 when unset, and appear only on usable
                 * coupons, so an invalid coupon carries no id here.
                 */
                private int userCouponId;
                private int typeId;
                private String activity;
                private String productName;
                private String couponTitle;
                private String couponSubTitle;
                private String couponBgUrl;
                private String couponMarkUrl;
                private String createTime;
                /**
                 * createTime and expireTime are Strings; judging expiry needs parsing, as nothing
                 * here converts them.
                 */
                private String expireTime;

                public int getUserCouponId() {
                    return userCouponId;
                }

                public int getTypeId() {
                    return typeId;
                }

                public String getActivity() {
                    return activity;
                }

                /**
                 * The one setter in the whole response, so activity is the only field code can
                 * overwrite after the object is built.
                 */
                public void setActivity(String activity) {
                    this.activity = activity;
                }

                public String getProductName() {
                    return productName;
                }

                public String getCouponTitle() {
                    return couponTitle;
                }

                public String getCouponSubTitle() {
                    return couponSubTitle;
                }

                public String getCouponBgUrl() {
                    return couponBgUrl;
                }

                public String getCouponMarkUrl() {
                    return couponMarkUrl;
                }

                public String getCreateTime() {
                    return createTime;
                }

                public String getExpireTime() {
                    return expireTime;
                }
            }

            /**
             * Same display fields as UsableListBean minus userCouponId, typeId and activity; the
             * two classes share no supertype, so code cannot treat them through one type.
             */
            public static class InvalidListBean {

                private String productName;
                private String couponTitle;
                private String couponSubTitle;
                private String couponBgUrl;
                private String couponMarkUrl;
                private String createTime;
                private String expireTime;

                public String getProductName() {
                    return productName;
                }

                public String getCouponTitle() {
                    return couponTitle;
                }

                public String getCouponSubTitle() {
                    return couponSubTitle;
                }

                public String getCouponBgUrl() {
                    return couponBgUrl;
                }

                public String getCouponMarkUrl() {
                    return couponMarkUrl;
                }

                public String getCreateTime() {
                    return createTime;
                }

                public String getExpireTime() {
                    return expireTime;
                }
            }
        }
    }
}
