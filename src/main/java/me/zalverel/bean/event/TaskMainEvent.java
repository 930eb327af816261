/*
 * Immutable event holding one int status set at construction.
 */
package me.zalverel.bean.event;

public class TaskMainEvent {
    private int status;

    public TaskMainEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
