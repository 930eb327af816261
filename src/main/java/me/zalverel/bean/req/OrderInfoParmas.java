/*
 * Pairs a UserReq context with an order serial string as one BaseParams object; both are stored
 * exactly as passed, null included.
 */
package me.zalverel.bean.req;

public class OrderInfoParmas extends BaseParams {
    private UserReq ctx;
    private String order_sn;

    public OrderInfoParmas(UserReq ctx, String order_sn) {
        this.ctx = ctx;
        this.order_sn = order_sn;
    }

    public UserReq getCtx() {
        return ctx;
    }

    public void setCtx(UserReq ctx) {
        this.ctx = ctx;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }
}
