/*
 * Response shape for a user's coupons: a status flag and data holding the coupon list plus three
 * separate counts. Each coupon holds a product name, price text, address, creation and expiry
 * times, rules, images, merchant contact details and its number, code and titles. Every value is
 * reachable only through getters. Only the coupon entries implement Serializable, so a single
 * coupon can be passed on as a serialized object while the two wrapper classes cannot.
 */
package me.zalverel.bean.coupon;

import java.io.Serializable;
import java.util.List;

public class CouponDetailBean {
    private boolean status;
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * May be null when nothing fills the field, so callers iterating it need a null check.
         */
        private List<CouponsBean> coupons;
        /**
         * These three counts are kept apart from the list; nothing here ties them to the list
         * size, so read them as given rather than counting coupons.
         */
        private int useableTotal;
        private int usedTotal;
        private int expireTotal;

        public List<CouponsBean> getCoupons() {
            return coupons;
        }

        public int getUseableTotal() {
            return useableTotal;
        }

        public int getUsedTotal() {
            return usedTotal;
        }

        public int getExpireTotal() {
            return expireTotal;
        }

        /**
         * Serializable without an explicit serialVersionUID, so the JVM computes one from the
         * class shape and any change to the fields alters it.
         */
        public static class CouponsBean implements Serializable {
            private int typeId;
            private String productName;
            /**
             * The price is held as a ready string, not as a number.
             */
            private String priceStr;
            private String address;
            private String createTime;
            private String expireTime;
            private String rules;
            private String couponType;
            private String image;
            private String couponMarkUrl;
            private String merchants;
            private String tel;
            private String couponNumber;
            private String couponCode;
            private String couponTitle;
            private String couponSubTitle;

            public int getTypeId() {
                return typeId;
            }

            public String getProductName() {
                return productName;
            }

            public String getPriceStr() {
                return priceStr;
            }

            public String getAddress() {
                return address;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getExpireTime() {
                return expireTime;
            }

            public String getRules() {
                return rules;
            }

            public String getCouponType() {
                return couponType;
            }

            public String getImage() {
                return image;
            }

            public String getCouponMarkUrl() {
                return couponMarkUrl;
            }

            public String getMerchants() {
                return merchants;
            }

            public String getTel() {
                return tel;
            }

            public String getCouponNumber() {
                return couponNumber;
            }

            public String getCouponCode() {
                return couponCode;
            }

            public String getCouponTitle() {
                return couponTitle;
            }

            public String getCouponSubTitle() {
                return couponSubTitle;
            }
        }
    }
}
