/*
 * No fields at all; subscribers react only to its type.
 */
package me.zalverel.bean.event;

public class RefreshEvent {

    public RefreshEvent() {

    }

}
