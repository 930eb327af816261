package me.zalverel.utils;

import android.support.v4.app.Fragment;

import me.zalverel.util.LoginHelper;

/**
 * Same as {@link LoginHelper#needLogin(Fragment, int)}: true when not logged in.
 */
public class LoginUtil {

    public static boolean needLogin(Fragment fragment, int requestCode) {
        return LoginHelper.needLogin(fragment, requestCode);
    }
}
