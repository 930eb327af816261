package me.zalverel.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import me.zalverel.bean.MessageFragmentEvent;

/**
 * The login gate. Logged in means a uid and a token in SpUtils. The gates return whether the user is logged in
 * and, when not, open the login screen for a result (request code 17, "came back from login", unless the caller
 * gives one). The event forms post their event on EventBus only when logged in, and open the login screen when
 * not if startLogin is true. The other names are aliases callers use.
 */
public class LoginChecker {

    public static final int REQUEST_LOGIN = 17;
    private static final String LOGIN_ACTIVITY = "me.zalverel.module.user.loginRegister.LoginActivity";

    public static boolean isLoggedIn() {
        SpUtils sp = SpUtils.getInstance();
        return !TextUtils.isEmpty(sp.get("uid", "")) && !TextUtils.isEmpty(sp.get("token", ""));
    }

    public static boolean checkLogin(Context context) {
        if (isLoggedIn()) {
            return true;
        }
        startLogin(context, REQUEST_LOGIN);
        return false;
    }

    public static boolean checkLogin(Fragment fragment, int requestCode) {
        if (isLoggedIn()) {
            return true;
        }
        startLogin(fragment, requestCode);
        return false;
    }

    public static boolean checkLogin(Fragment fragment, int requestCode, MessageFragmentEvent event, boolean startLogin) {
        if (isLoggedIn()) {
            EventBus.getDefault().post(event);
            return true;
        }
        if (startLogin) {
            startLogin(fragment, requestCode);
        }
        return false;
    }

    /** Opens the H5 page url (titled titleRes) in X5PopActivity through MainActivity's event 3, when logged in. */
    public static boolean openWebIfLogin(Fragment fragment, int requestCode, String url, int titleRes, boolean startLogin) {
        if (!isLoggedIn()) {
            if (startLogin) {
                startLogin(fragment, requestCode);
            }
            return false;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("location", url);
            json.put("title", fragment != null && fragment.getContext() != null ? fragment.getString(titleRes) : "");
            json.put("style", "default");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.H_PUSH, json.toString()));
        return true;
    }

    public static void startLogin(Fragment fragment, int requestCode) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        fragment.startActivityForResult(loginIntent(fragment.getActivity()), requestCode);
    }

    public static void startLogin(Context context, int requestCode) {
        if (context == null) {
            return;
        }
        Intent intent = loginIntent(context);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static Intent loginIntent(Context context) {
        return new Intent().setClassName(context, LOGIN_ACTIVITY);
    }

    public static boolean check(Context context) {
        return checkLogin(context);
    }

    public static boolean check(Fragment fragment, int requestCode) {
        return checkLogin(fragment, requestCode);
    }

    public static boolean check(Fragment fragment, int requestCode, MessageFragmentEvent event, boolean startLogin) {
        return checkLogin(fragment, requestCode, event, startLogin);
    }

    public static boolean postIfLogin(Fragment fragment, int requestCode, MessageFragmentEvent event, boolean startLogin) {
        return checkLogin(fragment, requestCode, event, startLogin);
    }

    public static boolean checkLoginAndPost(Fragment fragment, int requestCode, MessageFragmentEvent event, boolean startLogin) {
        return checkLogin(fragment, requestCode, event, startLogin);
    }

    public static boolean dispatchEvent(Fragment fragment, int requestCode, MessageFragmentEvent event, boolean startLogin) {
        return checkLogin(fragment, requestCode, event, startLogin);
    }

    public static boolean isLoggedIn(Context context) {
        return checkLogin(context);
    }

    public static boolean isLogin(Context context) {
        return checkLogin(context);
    }
}
