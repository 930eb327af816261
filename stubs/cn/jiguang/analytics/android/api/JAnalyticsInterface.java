// Stand-in for JAnalytics' cn.jiguang.analytics.android.api.JAnalyticsInterface (analytics SDK, not served by
// any registry): events are kept in memory and nothing is sent.
package cn.jiguang.analytics.android.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class JAnalyticsInterface {
    private static final String TAG = "JAnalyticsInterface";
    private static final List<Event> events = new ArrayList<>();
    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        if (debug) {
            Log.d(TAG, "init");
        }
    }

    public static void onEvent(Context context, Event event) {
        synchronized (events) {
            events.add(event);
        }
        if (debug) {
            Log.d(TAG, "onEvent " + event);
        }
    }

    /** The events recorded so far, oldest first. */
    public static List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
