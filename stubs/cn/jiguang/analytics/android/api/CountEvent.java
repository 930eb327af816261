// Stand-in for JAnalytics' cn.jiguang.analytics.android.api.CountEvent (a counted event, not served by any registry).
package cn.jiguang.analytics.android.api;

public class CountEvent extends Event {
    private final String eventId;

    public CountEvent(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }

    @Override
    public String toString() {
        return eventId + " " + getExtMap();
    }
}
