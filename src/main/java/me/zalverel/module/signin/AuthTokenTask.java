/*
 * Background load task that passes the first UserReq to the User singleton's authToken call and
 * returns its result map.
 */
package me.zalverel.module.signin;

import android.content.Context;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.bean.req.UserReq;
import me.zalverel.task.CallbackLoadTask;

public class AuthTokenTask extends CallbackLoadTask<UserReq> {
    @Override
    protected HashMap<String, Object> doInBackground(UserReq... userReqs) {

        // Only the first request is read; calling with no requests throws
        // ArrayIndexOutOfBoundsException.
        return User.getInstance().authToken(userReqs[0]);
    }

    public AuthTokenTask(Context context) {
        super(context, -1, false);
    }
}
