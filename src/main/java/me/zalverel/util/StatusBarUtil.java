package me.zalverel.util;

import android.content.Context;
import android.os.Build;

/**
 * Whether the status bar can be drawn over (SDK 19+), and its height.
 */
public class StatusBarUtil {

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtil2.getStatusBarHeight(context);
    }
}
