/*
 * Carries one ViewEvent, fixed in the constructor and exposed read-only through getEvent.
 */
package me.zalverel.module.news.live.state;

public class ViewEventHolder {
    public static enum ViewEvent {
        HIDE_IMAGE,
        REFRESH
    }

    private ViewEvent event;

    /**
     * Null is accepted and stored as given.
     */
    public ViewEventHolder(ViewEvent event) {
        this.event = event;
    }

    public ViewEvent getEvent() {
        return event;
    }
}
