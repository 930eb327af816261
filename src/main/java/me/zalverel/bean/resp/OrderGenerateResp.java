/*
 * Returned when an order is generated: data gives orderId and orderSn as Strings, payTotal as an
 * int with payTotalStr beside it, and an int propId; both ints read 0 when unset.
 */
package me.zalverel.bean.resp;

public class OrderGenerateResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String orderId;
        private String orderSn;
        private int payTotal;
        private String payTotalStr;
        private int propId;

        public String getOrderId() {
            return orderId;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public int getPayTotal() {
            return payTotal;
        }

        public String getPayTotalStr() {
            return payTotalStr;
        }

        public int getPropId() {
            return propId;
        }
    }
}
