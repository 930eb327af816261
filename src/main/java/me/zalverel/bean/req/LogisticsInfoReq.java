/*
 * Logistics lookup for one order id; uid and token come from stored preferences at construction.
 */
package me.zalverel.bean.req;

public class LogisticsInfoReq extends UserReq {
    private String orderid;

    public LogisticsInfoReq(String orderid) {
        this.orderid = orderid;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
