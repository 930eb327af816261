/*
 * Immutable event carrying one refresh flag, fixed when the event is built.
 */
package me.zalverel.bean.event;

public class MatchMainRefreshEvent {
    private boolean refresh;

    public MatchMainRefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
