/*
 * Carries no data; the event type alone is the message.
 */
package me.zalverel.bean.event;

/**
 * 我的竞猜界面eventbus
 */

public class MyGuessEvent {

    public MyGuessEvent() {

    }

}
