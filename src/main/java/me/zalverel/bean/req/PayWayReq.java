/*
 * Wraps a single int recharge type on top of UserReq's fields; the only constructor sets it and
 * the setter can change it.
 */
package me.zalverel.bean.req;

public class PayWayReq extends UserReq {
    private int rechargetype;

    public int getRechargetype() {
        return rechargetype;
    }

    public void setRechargetype(int rechargetype) {
        this.rechargetype = rechargetype;
    }

    public PayWayReq(int rechargetype) {
        this.rechargetype = rechargetype;
    }

}
