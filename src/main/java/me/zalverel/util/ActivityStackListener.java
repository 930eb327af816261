package me.zalverel.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stack of the app's live activities (registered in HciApplication).
 */
public class ActivityStackListener implements Application.ActivityLifecycleCallbacks {

    /**
     * Kept in creation order, so the top is the most recently created activity still alive, not
     * necessarily the resumed one.
     */
    private static final List<Activity> STACK = new ArrayList<>();

    /**
     * Null when no activity is alive.
     */
    public static Activity getTopActivity() {
        return STACK.isEmpty() ? null : STACK.get(STACK.size() - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        STACK.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        STACK.remove(activity);
    }
}
