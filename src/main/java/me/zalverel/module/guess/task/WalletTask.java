/*
 * Fetches the wallet in the background. doInBackground hands the first UserReq to requestWallet, a
 * protected hook that calls User.getWallet and can be overridden. execute must be given at least
 * one UserReq. The one-argument constructor turns the load dialog off.
 */
package me.zalverel.module.guess.task;

import android.content.Context;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.bean.req.UserReq;
import me.zalverel.task.CallbackLoadTask;

/**
 * 获取用户钱包(金豆、钻石)
 */
public class WalletTask extends CallbackLoadTask<UserReq> {

    public WalletTask(Context context) {
        this(context, false);
    }

    public WalletTask(Context context, boolean isShowLoadDialog) {
        super(context, -1, isShowLoadDialog);
    }

    @Override
    protected Object doInBackground(UserReq... params) {
        return requestWallet(params[0]);
    }

    protected HashMap<String, Object> requestWallet(UserReq req) {
        return User.getInstance().getWallet(req);
    }
}
