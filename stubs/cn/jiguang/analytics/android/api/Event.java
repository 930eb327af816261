// Stand-in for JAnalytics' cn.jiguang.analytics.android.api.Event (an analytics event, not served by any registry).
package cn.jiguang.analytics.android.api;

import java.util.HashMap;
import java.util.Map;

public abstract class Event {
    private final Map<String, String> extMap = new HashMap<>();

    public Event addExtMap(Map<String, String> map) {
        if (map != null) {
            extMap.putAll(map);
        }
        return this;
    }

    public Map<String, String> getExtMap() {
        return extMap;
    }
}
