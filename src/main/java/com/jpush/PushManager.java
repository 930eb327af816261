package com.jpush;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import me.zalverel.util.SpUtils;

/**
 * Ties JPush to the signed-in user: the push alias is the user's uid, and it is dropped when the user leaves.
 */
public class PushManager {
    private static PushManager instance;
    private int sequence;

    protected PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /** Pushes for this uid from now on; an empty uid drops the alias. */
    public synchronized void bindUid(Context context, String uid) {
        if (TextUtils.isEmpty(uid)) {
            JPushInterface.deleteAlias(context, ++sequence);
        } else {
            JPushInterface.setAlias(context, ++sequence, uid);
        }
    }

    public void bindUser(Context context, String uid) {
        bindUid(context, uid);
    }

    public void setAlias(Context context, String uid) {
        bindUid(context, uid);
    }

    /** Binds the alias to whoever is signed in now. */
    public void onUserChanged(Context context) {
        bindUid(context, SpUtils.getInstance().get("uid", "").toString());
    }

    public void onLogout(Context context) {
        bindUid(context, null);
    }

    /** The session ended: drops the alias. */
    public void stop(Context context) {
        bindUid(context, null);
    }
}
