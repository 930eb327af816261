// Stand-in for JPush's cn.jpush.android.api.JPushInterface (push service SDK, not served by any registry):
// calls succeed locally and nothing is sent.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static boolean debug;
    private static boolean stopped;
    private static String alias;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        stopped = false;
        log("init");
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void stopPush(Context context) {
        stopped = true;
        log("stopPush");
    }

    public static void resumePush(Context context) {
        stopped = false;
        log("resumePush");
    }

    public static void onResume(Context context) {
        log("onResume");
    }

    public static void onPause(Context context) {
        log("onPause");
    }

    /**
     * The sequence is ignored and no result is reported, unlike JPush, which reports the alias
     * operation's result with that sequence to the app's receiver.
     */
    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
        log("setAlias " + newAlias);
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
        log("deleteAlias");
    }

    /** The alias set last (null when none): what a test can check. */
    public static String getAlias() {
        return alias;
    }

    private static void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
