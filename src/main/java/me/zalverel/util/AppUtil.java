/*
 * Reads channel and version from PackageInfoUtil's string pairs, taking index 1 as the name and
 * index 0 as the numeric code; a null pair gives "" or 0.
 */
package me.zalverel.util;

import android.content.Context;

/**
 * Channel and version of the app, from {@link PackageInfoUtil}.
 */
public class AppUtil {

    public static String getChannel(Context context) {
        String[] info = PackageInfoUtil.getChannelInfo(context);
        return info != null ? info[1] : "";
    }

    public static String getAppVersion(Context context) {
        String[] info = PackageInfoUtil.getVersionInfo(context);
        return info != null ? info[1] : "";
    }

    public static int getVersionCode(Context context) {
        String[] info = PackageInfoUtil.getVersionInfo(context);
        return info != null ? Integer.parseInt(info[0]) : 0;
    }
}
