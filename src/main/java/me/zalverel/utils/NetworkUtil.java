/*
 * Static pass-through that answers network availability by delegating to NetworkUtils with the
 * given context.
 */
package me.zalverel.utils;

import android.content.Context;

import me.zalverel.util.NetworkUtils;

/**
 * Same as {@link NetworkUtils#isNetworkAvailable(Context)}.
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
