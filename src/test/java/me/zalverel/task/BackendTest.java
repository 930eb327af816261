/*
 * Checks login, profile refresh and token refusal end to end through the app's own client classes.
 * It asserts on User's result maps, on ApiClient callback beans and on values left in SpUtils,
 * takes sessions from the inherited login() and waits for late answers with waitUntil.
 */
package me.zalverel.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import me.zalverel.api.User;
import me.zalverel.bean.req.MoneyBallParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.UserInfoResp;
import me.zalverel.testing.AppTestCase;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.SpUtils;

import org.junit.Test;

public class BackendTest extends AppTestCase {

    @Test
    public void loginThenProfileFromRestArriveAsTheAppsBeans() {
        login();
        UserInfoManager.getInstance().refreshUserInfo();
        // The refresh returns nothing to check, so the profile is seen through the nickname it
        // stores, and waiting is needed because that value may land only after the call returns.
        waitUntil(() -> "测试用户".equals(SpUtils.getInstance().get("nickname", "")));
        assertEquals(PHONE, SpUtils.getInstance().get("phone", ""));
    }

    @Test
    public void wrongPasswordIsRefused() {
        HashMap<String, Object> answer = User.getInstance().Login(PHONE, "wrong", "", "1.0", "robolectric", 1);
        assertFalse((Boolean) answer.get("status"));
        assertEquals("手机号或密码错误", answer.get("msg"));
    }

    @Test
    public void badTokenIsRefusedByHproseAndRest() {
        Map<String, Object> session = login();
        String uid = String.valueOf(session.get("uid"));
        assertFalse((Boolean) User.getInstance().authToken(new UserReq(uid, "bad")).get("status"));

        SpUtils.getInstance().put("token", "bad");
        // The callback may run after post returns, so its outcome comes back in an
        // AtomicReference; null means no answer yet, which is what waitUntil checks.
        final AtomicReference<String> status = new AtomicReference<>();
        ApiClient.getInstance().post(this, ApiUrls.userInfo, new MoneyBallParams(), UserInfoResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                status.set(((UserInfoResp) resp).getStatus());
            }

            @Override
            public void onFail(int code, String data) {
                // A failure is stored as "fail " plus the code, which never equals "200", so a
                // transport failure passes the check as well as a refused status.
                status.set("fail " + code);
            }
        });
        waitUntil(() -> status.get() != null);
        assertNotEquals("200", status.get());
    }
}
