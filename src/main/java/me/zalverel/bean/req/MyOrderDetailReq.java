/*
 * Order-detail request for one order id; uid and token are read from stored preferences at
 * construction.
 */
package me.zalverel.bean.req;

public class MyOrderDetailReq extends UserReq {
    private String orderid;

    public MyOrderDetailReq(String orderid) {
        this.orderid = orderid;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
