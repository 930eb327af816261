/*
 * Immutable event carrying one int index, fixed at construction.
 */
package me.zalverel.bean;

public class NewsFragmentEvent {
    private int index;

    public NewsFragmentEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
