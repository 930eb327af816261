/*
 * Registers a new account through the User API and stores its session, so that task and sign-in
 * tests start from an account with nothing done. The verification code is taken from the SMS reply
 * text, after the full-width colon. After registering, uid and token are saved in SpUtils, making
 * this account the signed-in one until something else overwrites them. goldBeans fetches
 * fundBalance through ApiClient and blocks with waitUntil until the callback has answered.
 */
package me.zalverel.module.user.task;

import static me.zalverel.testing.AppTestCase.waitUntil;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import me.zalverel.api.User;
import me.zalverel.bean.RegisterReq;
import me.zalverel.bean.SmsGetReq;
import me.zalverel.bean.req.MoneyBallParams;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.FundBalanceResp;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.SpUtils;

/** A fresh account (registered through api/User), so that sign-ins and task claims start from today's zero. */
public final class FreshUser {

    /**
     * Holds only static helpers, so it cannot be instantiated.
     */
    private FreshUser() {
    }

    public static Map<String, Object> register(String phone) {
        // Registers without an invite code.
        return register(phone, null);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> register(String phone, String inviteCode) {
        String msg = String.valueOf(User.getInstance().GetSms(new SmsGetReq(phone, "register")).get("msg"));
        RegisterReq req = new RegisterReq();
        req.setPhone(phone);
        req.setPassword("pass123");
        // If the reply has no '：', indexOf gives -1, and substring(0) passes the whole message as
        // the code.
        req.setVerificationCode(msg.substring(msg.indexOf('：') + 1));
        req.setInviteCode(inviteCode);
        HashMap<String, Object> answer = User.getInstance().register(req);
        // Fails with the server's message when status is false. A missing status unboxes null and
        // throws instead.
        assertTrue(String.valueOf(answer.get("msg")), (Boolean) answer.get("status"));
        Map<String, Object> data = (Map<String, Object>) answer.get("data");
        // Overwrites any earlier session, so a later register call leaves the last registered
        // account signed in.
        SpUtils.getInstance().put("uid", String.valueOf(data.get("uid")));
        SpUtils.getInstance().put("token", String.valueOf(data.get("token")));
        return data;
    }

    /** The gold-bean balance the backend reports (REST fundBalance, as 我的 reads it). */
    public static long goldBeans() {
        // A one-element array lets the anonymous callback write the result. null means no answer
        // yet.
        final String[] out = {null};
        ApiClient.getInstance().post(new Object(), ApiUrls.fundBalance, new MoneyBallParams(), FundBalanceResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                for (FundBalanceResp.DataBean.BalanceListBean b : ((FundBalanceResp) resp).getData().getBalance_list()) {
                    // Keeps the balance of fund type "1", the gold beans. If several entries
                    // match, the last one wins.
                    if ("1".equals(b.getFund_type())) {
                        out[0] = b.getBalance_str();
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {
                // "-1" ends the wait on failure, so the method returns -1 rather than hanging.
                out[0] = "-1";
            }
        });
        // A successful reply with no type "1" entry leaves this null, so the wait never sees an
        // answer.
        waitUntil(() -> out[0] != null);
        // balance_str must be plain integer text, or parseLong throws NumberFormatException.
        return Long.parseLong(out[0]);
    }
}
