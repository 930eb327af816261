/*
 * Inverts the login gate of LoginChecker. needLogin returns true when the user is not logged in,
 * after opening the login screen for the given request code, and false when logged in, without
 * opening anything. The other methods forward to needLogin or to LoginChecker, so checkLogin here
 * answers the opposite question to LoginChecker.checkLogin.
 */
package me.zalverel.util;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * The login gate the other way round (see {@link LoginChecker}): needLogin and its aliases return true when the
 * user is not logged in, having opened the login screen for the request code.
 */
public class LoginHelper {

    /**
     * A null or detached fragment opens nothing but still yields true, since only the login state
     * is negated.
     */
    public static boolean needLogin(Fragment fragment, int requestCode) {
        return !LoginChecker.checkLogin(fragment, requestCode);
    }

    /**
     * With a non-Activity context the login screen starts in a new task, and no result comes back
     * to the caller.
     */
    public static boolean needLogin(Context context, int requestCode) {
        if (LoginChecker.isLoggedIn()) {
            return false;
        }
        LoginChecker.startLogin(context, requestCode);
        return true;
    }

    public static boolean isLogin() {
        return LoginChecker.isLoggedIn();
    }

    public static void startLogin(Fragment fragment, int requestCode) {
        LoginChecker.startLogin(fragment, requestCode);
    }

    public static void startLogin(Context context, int requestCode) {
        LoginChecker.startLogin(context, requestCode);
    }

    public static void toLogin(Context context, int requestCode) {
        startLogin(context, requestCode);
    }

    public static void login(Context context, int requestCode) {
        startLogin(context, requestCode);
    }

    public static boolean checkLogin(Fragment fragment, int requestCode) {
        return needLogin(fragment, requestCode);
    }

    public static boolean checkLogin(Context context, int requestCode) {
        return needLogin(context, requestCode);
    }

    public static boolean checkNotLogin(Fragment fragment, int requestCode) {
        return needLogin(fragment, requestCode);
    }

    public static boolean goLoginIfNeeded(Context context, int requestCode) {
        return needLogin(context, requestCode);
    }
}
