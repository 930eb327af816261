/*
 * Names one order and an action id for an order operation, on top of UserReq's fields.
 */
package me.zalverel.bean.req;

public class OrderOperationReq extends UserReq {
    private int orderid;
    /**
     * Defaults to 1. Only the first constructor or setActid changes it, so the token form always
     * starts at 1.
     */
    private int actid = 1;

    public OrderOperationReq(int orderid, int actid) {
        this.orderid = orderid;
        this.actid = actid;
    }

    public OrderOperationReq(String token, String ver, int orderid) {
        super(token, ver);
        this.orderid = orderid;
    }

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public int getActid() {
        return actid;
    }

    public void setActid(int actid) {
        this.actid = actid;
    }
}
