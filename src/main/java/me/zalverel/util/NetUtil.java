/*
 * Forwards to NetworkUtils.isConnected, which is true only when the active network is connected.
 */
package me.zalverel.util;

import android.content.Context;

/**
 * Same as {@link NetworkUtils#isConnected(Context)}.
 */
public class NetUtil {

    public static boolean isConnected(Context context) {
        return NetworkUtils.isConnected(context);
    }
}
