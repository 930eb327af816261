/*
 * Loads the logged-in user's invitation data in the background, using the uid and token from
 * SpUtils, and passes the "inviteUrl" from its "data" map to the subclass's onInviteUrl. Nothing
 * is passed when the result is null or its status is false.
 */
package me.zalverel.module.x5;

import android.content.Context;

import java.util.HashMap;

import me.zalverel.api.InvitationApi;
import me.zalverel.bean.req.UserReq;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.util.SpUtils;

/**
 * 取邀请师徒的链接 (Invitation.mypage)，交给页面的邀请窗口
 */
abstract class InvitationTask extends LoadDialogTask {

    InvitationTask(Context context) {
        super(context, -1, true);
    }

    @Override
    protected HashMap<String, Object> doInBackground(Void... params) {
        return InvitationApi.getInstance().getMainData(new UserReq(SpUtils.getInstance().get("uid", "") + "", SpUtils.getInstance().get("token", "") + ""));
    }

    @Override
    protected void onPostExecute(HashMap<String, Object> result) {
        // The parent's post-execute step runs before the invite URL is handed on.
        super.onPostExecute(result);
        if (result != null && (boolean) result.get("status")) {
            onInviteUrl((String) ((HashMap) result.get("data")).get("inviteUrl"));
        }
    }

    protected abstract void onInviteUrl(String inviteUrl);
}
