/*
 * Checks a saved login against the server in the background and acts on the answer on the UI
 * thread. The background step reads uid and token from SpUtils and calls User.authToken only when
 * both are non-empty; otherwise it returns null and the result step does nothing. A true "status"
 * posts GETDATA on EventBus. A false one blanks the stored session fields and posts USER_LOGOUT.
 */
package me.zalverel.task;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.req.UserReq;
import me.zalverel.util.SpUtils;

import org.greenrobot.eventbus.EventBus;

public class AuthTokenTask extends LoadDialogTask {

    public AuthTokenTask() {
        super(null, -1, false);
    }

    @Override
    protected HashMap<String, Object> doInBackground(Void... params) {
        return requestAuthToken(params);
    }

    protected HashMap<String, Object> requestAuthToken(Void... params) {
        // Concatenating with "" turns whatever value is stored into a String, so the equals checks
        // below can compare it.
        String uid = "" + SpUtils.getInstance().get("uid", "");
        String token = "" + SpUtils.getInstance().get("token", "");

        if (!uid.equals("") && !token.equals("")) {
            UserReq req = new UserReq(uid, token);

            HashMap<String, Object> result = User.getInstance().authToken(req);


            return result;
        }

        return null;
    }

    @Override
    protected void onPostExecute(HashMap<String, Object> map) {

        if (map == null) {
            return;
        }
        Boolean tokenIsValid = (boolean) map.get("status");
        if (tokenIsValid) {
            EventBus.getDefault().post(new MessageUserEvent(MessageUserEvent.GETDATA));
        } else {
            SpUtils.getInstance().put("uid", "");
            SpUtils.getInstance().put("token", "");
            SpUtils.getInstance().put("level", "");
            SpUtils.getInstance().put("phone", "");
            SpUtils.getInstance().put("nicknameStatus", "");
            SpUtils.getInstance().put("avatarStatus", "");

            EventBus.getDefault().post(new MessageUserEvent(MessageUserEvent.USER_LOGOUT));
        }

    }
}
