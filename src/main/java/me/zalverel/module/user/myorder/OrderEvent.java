/*
 * Event for order-screen actions: type picks the handling, and json holds the payload text.
 */
package me.zalverel.module.user.myorder;

/**
 * 我的订单事件
 */

public class OrderEvent {
    private EventType type;
    public String json;

    public EventType getType() {
        return type;
    }

    public enum EventType {
        MY_ORDER,
        STORE_ORDER,
        WEB,
        H_PUSH
    }
}
