/*
 * Immutable event holding one int index set at construction.
 */
package me.zalverel.bean.event;

public class MatchMainEvent {
    private int index;

    public MatchMainEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
