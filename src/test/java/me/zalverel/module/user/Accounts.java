/*
 * Registers a new account through the User API and makes it the current session. It requests a
 * registration SMS and takes the code from the message text after the full-width colon. Once
 * registration succeeds it writes uid, token, nickname and phone into SpUtils, so any activity
 * built afterwards runs as the new user.
 */
package me.zalverel.module.user;

import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import me.zalverel.api.User;
import me.zalverel.bean.RegisterReq;
import me.zalverel.bean.SmsGetReq;
import me.zalverel.util.SpUtils;

/** A fresh account per test (registered through api/User) so that edits don't touch the seed user. */
public final class Accounts {

    private Accounts() {
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> register(String phone, String password) {
        String msg = String.valueOf(User.getInstance().GetSms(new SmsGetReq(phone, "register")).get("msg"));
        RegisterReq req = new RegisterReq();
        req.setPhone(phone);
        req.setPassword(password);
        // If the message has no full-width colon, indexOf gives -1 and substring(0) passes the
        // whole message on as the code.
        req.setVerificationCode(msg.substring(msg.indexOf('：') + 1));
        HashMap<String, Object> answer = User.getInstance().register(req);
        // A false status fails the calling test at once, with the backend's own message as the
        // failure text.
        assertTrue(String.valueOf(answer.get("msg")), (Boolean) answer.get("status"));
        Map<String, Object> data = (Map<String, Object>) answer.get("data");
        // All four values are stored as strings; the phone comes from the argument and is not read
        // from the response.
        SpUtils.getInstance().put("uid", String.valueOf(data.get("uid")));
        SpUtils.getInstance().put("token", String.valueOf(data.get("token")));
        SpUtils.getInstance().put("nickname", String.valueOf(data.get("nickname")));
        SpUtils.getInstance().put("phone", phone);
        return data;
    }
}
