/*
 * Immutable event carrying one int index, fixed at construction.
 */
package me.zalverel.bean.event;

public class MatchCurrentItemEvent {
    private int index;

    public MatchCurrentItemEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
