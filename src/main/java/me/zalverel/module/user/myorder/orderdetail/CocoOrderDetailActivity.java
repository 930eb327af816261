package me.zalverel.module.user.myorder.orderdetail;

/**
 * 积分兑换（COCO）订单详情：与商城订单同一详情页（order_info、物流、确认收货）
 */
public class CocoOrderDetailActivity extends StoreOrderDetailActivity {
}
