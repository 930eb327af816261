package me.zalverel.module.user.coupon;

/**
 * 优惠券各状态的数量（未使用 / 已使用 / 已过期）
 */
public class CouponCountEvent {
    private int useableTotal;
    private int usedTotal;
    private int expireTotal;

    public CouponCountEvent(int useableTotal, int usedTotal, int expireTotal) {
        this.useableTotal = useableTotal;
        this.usedTotal = usedTotal;
        this.expireTotal = expireTotal;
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
}
