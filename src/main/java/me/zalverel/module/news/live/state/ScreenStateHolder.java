/*
 * Wraps one ScreenEvent value, set once at construction and read back through getEvent, since no
 * setter exists.
 */
package me.zalverel.module.news.live.state;

/**
 * 屏幕状态持有者
 */
public class ScreenStateHolder {
    public static enum ScreenEvent {
        EXIT_FULL,
        NETWORK_MOBILE,
        NETWORK_NONE,
        NETWORK_WIFI
    }

    private ScreenEvent event;

    public ScreenEvent getEvent() {
        return event;
    }

    /**
     * The argument is stored without a check, so null is kept.
     */
    public ScreenStateHolder(ScreenEvent event) {

        this.event = event;
    }
}
