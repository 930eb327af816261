/*
 * Wraps the created order's int orderid under data; it stays 0 if never set.
 */
package me.zalverel.bean.resp;

public class CreateOrderResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int orderid;

        public int getOrderid() {
            return orderid;
        }
    }
}
