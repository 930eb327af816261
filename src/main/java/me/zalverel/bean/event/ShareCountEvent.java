/*
 * Immutable event pairing a boolean count flag with an int id; getCount returns the flag.
 */
package me.zalverel.bean.event;

public class ShareCountEvent {
    private boolean count;
    private int id;

    public ShareCountEvent(boolean count, int id) {
        this.count = count;
        this.id = id;
    }

    public boolean getCount() {
        return count;
    }

    public int getId() {
        return id;
    }
}
