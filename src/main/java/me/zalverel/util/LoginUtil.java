package me.zalverel.util;

import android.support.v4.app.Fragment;

/**
 * Same as {@link LoginChecker#checkLogin(Fragment, int)}: true when logged in.
 */
public class LoginUtil {

    public static boolean checkLogin(Fragment fragment, int requestCode) {
        return LoginChecker.checkLogin(fragment, requestCode);
    }
}
