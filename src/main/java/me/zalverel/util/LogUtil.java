/*
 * Logs through android.util.Log; every method ends in one of log (debug), info, w or error. Empty
 * or null tags fall back to "Events", and String.valueOf turns a null message into "null" instead
 * of throwing.
 */
package me.zalverel.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * Logging over android.util.Log. The many method names callers use are aliases of the four levels.
 */
public class LogUtil {

    private static final String TAG = "Events";

    public static void log(String tag, String msg) {
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    /**
     * Always uses the default tag.
     */
    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String msg) {
        log(TAG, msg);
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void d(String msg) {
        log(TAG, msg);
    }

    public static void print(String tag, String msg) {
        log(tag, msg);
    }

    public static void print(String msg) {
        log(TAG, msg);
    }

    public static void save(String tag, String msg) {
        log(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void logError(String msg) {
        error(msg);
    }

    /**
     * Shared tag fallback for every method that takes a tag.
     */
    private static String tag(String tag) {
        return TextUtils.isEmpty(tag) ? TAG : tag;
    }
}
