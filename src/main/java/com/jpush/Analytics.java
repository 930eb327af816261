/*
 * Sends named count events to JAnalytics. Every public overload ends in onEvent(Context, String,
 * Map), which wraps the id in a CountEvent, attaches the parameter map and reports it; the forms
 * without parameters pass a null map.
 */
package com.jpush;

import android.content.Context;

import java.util.Map;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

/**
 * Counts the app's user events through JAnalytics, with optional key/value parameters.
 */
public class Analytics {

    protected Analytics() {
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null);
    }

    /**
     * Builds a fresh CountEvent on each call, so parameters never carry over from one event to the
     * next.
     */
    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        CountEvent event = new CountEvent(eventId);
        event.addExtMap(params);
        JAnalyticsInterface.onEvent(context, event);
    }

    public static void onEventWithParams(Context context, String eventId, Map<String, String> params) {
        onEvent(context, eventId, params);
    }

    public static void trackEvent(Context context, String eventId) {
        onEvent(context, eventId, null);
    }

    public static void trackEvent(Context context, String eventId, Map<String, String> params) {
        onEvent(context, eventId, params);
    }

    public static void trackEventWithParams(Context context, String eventId, Map<String, String> params) {
        onEvent(context, eventId, params);
    }
}
