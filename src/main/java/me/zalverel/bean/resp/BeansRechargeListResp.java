/*
 * Recharge option model; the outer class and DataBean declare no fields and serve only to nest
 * RechargeListBean.
 */
package me.zalverel.bean.resp;

public class BeansRechargeListResp {

    public static class DataBean {

        /**
         * Every field has a setter, so items can be built in code as well as parsed.
         */
        public static class RechargeListBean {

            private String icon;
            private String price_str;
            private String gift_str;
            /**
             * check tracks selection; nothing here ensures that only one item is checked at a
             * time.
             */
            private boolean check;

            public String getIcon() {
                return icon;
            }

            public String getPrice_str() {
                return price_str;
            }

            public String getGift_str() {
                return gift_str;
            }

            public boolean isCheck() {
                return check;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setPrice_str(String price_str) {
                this.price_str = price_str;
            }

            public void setGift_str(String gift_str) {
                this.gift_str = gift_str;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
