package me.zalverel.util;

import android.app.Activity;

/**
 * The transparent status-bar style of the filter screens.
 */
public class ActivityStyle {

    /**
     * One place to change the status-bar style of all filter screens.
     */
    public static void apply(Activity activity) {
        StatusBarUtil2.setTransparent(activity);
    }
}
