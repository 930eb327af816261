/*
 * Exercises LoginActivity's password and SMS login, registration and password reset against the
 * stub backend. Each test starts with uid and token cleared, and with a UserEvents subscriber on
 * the default EventBus that records every MessageUserEvent code while the test runs.
 * assertLoggedIn judges success: the activity finishes with RESULT_OK, uid, token and phone are
 * stored, and event 2 has been posted. SMS codes are read back from the toast that reports them.
 */
package me.zalverel.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.duokong.events.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import me.zalverel.api.User;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.module.user.loginRegister.LoginActivity;
import me.zalverel.testing.AppTestCase;
import me.zalverel.util.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J03 / J04: logging in, SMS login, registering and resetting a password through LoginActivity. */
public class LoginTest extends AppTestCase {

    /**
     * Collects the event field of each MessageUserEvent in arrival order.
     */
    public static class UserEvents {
        public final List<Integer> events = new ArrayList<>();

        @Subscribe
        public void onEvent(MessageUserEvent e) {
            events.add(e.event);
        }
    }

    private final UserEvents userEvents = new UserEvents();
    private LoginActivity activity;

    @Before
    public void open() {
        SpUtils.getInstance().put("uid", "");
        SpUtils.getInstance().put("token", "");
        // Registered here and unregistered in close(), since the default EventBus outlives the
        // test instance and would keep delivering to earlier lists.
        EventBus.getDefault().register(userEvents);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void close() {
        EventBus.getDefault().unregister(userEvents);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private static String waitForToast(String prefix) {
        // Checks for null first, as no toast may have shown yet; the returned toast is the latest
        // one, which starts with prefix.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(prefix));
        return ShadowToast.getTextOfLatestToast();
    }

    private void assertLoggedIn(String phone) {
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // uid and token must have been filled in by the login, and the stored phone must be the
        // one used.
        assertNotEquals("", SpUtils.getInstance().get("uid", ""));
        assertNotEquals("", SpUtils.getInstance().get("token", ""));
        assertEquals(phone, SpUtils.getInstance().get("phone", ""));
        assertTrue(userEvents.events.contains(2));
    }

    /** Sends an SMS code for the phone through the app's own ValidateFragment button and reads it from the toast. */
    private String requestCodeInValidateStep(String phone) {
        TextView codeButton = activity.findViewById(R.id.tvCenter);
        // Ten digits keep the code button off and the full number turns it on, e.g. "1391111222"
        // then "13911112222".
        type(R.id.etTop, phone.substring(0, 10));
        assertFalse(codeButton.isEnabled());
        type(R.id.etTop, phone);
        assertTrue(codeButton.isEnabled());
        codeButton.performClick();
        String toast = waitForToast("验证码已发送");
        // Advancing the main looper one second ticks the countdown, which must then read 179
        // seconds with the button still off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(codeButton.isEnabled());
        assertEquals("179秒后重发", codeButton.getText().toString());
        // The code follows the full-width colon: a toast ending in "：123456" yields "123456"; with
        // no colon, indexOf gives -1 and the whole toast comes back.
        return toast.substring(toast.indexOf('：') + 1);
    }

    @Test
    public void passwordLoginRefusesWrongPasswordThenStoresSession() {
        type(R.id.etPhone, PHONE);
        type(R.id.etPassword, "wrong-password");
        click(R.id.tvLogin);
        // A wrong password leaves the activity open and no uid stored.
        waitForToast("手机号或密码错误");
        assertFalse(activity.isFinishing());
        assertEquals("", SpUtils.getInstance().get("uid", ""));

        type(R.id.etPassword, PASSWORD);
        click(R.id.tvLogin);
        assertLoggedIn(PHONE);
    }

    @Test
    public void smsLoginWithIssuedCode() {
        // Switching to SMS login brings in the code field and its send button.
        click(R.id.tvSwitchLogin);
        TextView codeButton = activity.findViewById(R.id.tvGetCode);
        type(R.id.etPhone, "1380000000");
        assertFalse(codeButton.isEnabled());
        type(R.id.etPhone, PHONE);
        assertTrue(codeButton.isEnabled());
        codeButton.performClick();
        String toast = waitForToast("验证码已发送");
        assertFalse(codeButton.isEnabled());
        type(R.id.etCode, toast.substring(toast.indexOf('：') + 1));
        click(R.id.tvLogin);
        assertLoggedIn(PHONE);
    }

    @Test
    public void registerWithSmsCodeCreatesTheUser() {
        String phone = "13911112222";
        click(R.id.tvRegister);
        String code = requestCodeInValidateStep(phone);
        // editing the phone while the countdown runs leaves the code button waiting
        type(R.id.etTop, phone);
        assertFalse(activity.findViewById(R.id.tvCenter).isEnabled());
        type(R.id.etCenter, code);
        click(R.id.tvNext);

        // The next step reuses the three fields for nickname, password and confirmation; a
        // mismatch is refused with password_differ.
        type(R.id.etTop, "新球迷");
        type(R.id.etCenter, "abc123");
        type(R.id.etBottom, "abc124");
        click(R.id.tvNext);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.password_differ), ShadowToast.getTextOfLatestToast());

        type(R.id.etBottom, "abc123");
        click(R.id.tvNext);
        assertLoggedIn(phone);
        assertEquals("新球迷", SpUtils.getInstance().get("nickname", ""));
        // Logging in directly through User's API with the new password shows the account exists on
        // the backend.
        assertTrue((Boolean) User.getInstance().Login(phone, "abc123", "", "1.0", "test", 1).get("status"));
    }

    @Test
    public void registerRefusesARegisteredPhoneInADialog() {
        click(R.id.tvRegister);
        type(R.id.etTop, PHONE);
        click(R.id.tvCenter);
        // The refusal comes as an AskDiag; its OK button must dismiss it and leave the code button
        // usable.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof me.zalverel.module.x5.AskDiag);
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals("该手机号已注册", ((TextView) refusal.findViewById(R.id.ask_content)).getText().toString());
        refusal.findViewById(R.id.ask_ok).performClick();
        assertFalse(refusal.isShowing());
        assertTrue(activity.findViewById(R.id.tvCenter).isEnabled());
    }

    @Test
    public void resetPasswordWithSmsCode() {
        String phone = "13922223333";
        // The session is cleared again after registering, so the reset flow starts with no uid or
        // token.
        Accounts.register(phone, "old123");
        SpUtils.getInstance().put("uid", "");
        SpUtils.getInstance().put("token", "");

        click(R.id.tvForget);
        String code = requestCodeInValidateStep(phone);
        type(R.id.etCenter, code);
        click(R.id.tvNext);
        type(R.id.etCenter, "new456");
        type(R.id.etBottom, "new456");
        click(R.id.tvNext);
        waitForToast(RuntimeEnvironment.getApplication().getString(R.string.password_reset_success));
        // After the reset the login screen has the phone filled in, ready for the new password.
        assertEquals(phone, ((EditText) activity.findViewById(R.id.etPhone)).getText().toString());

        type(R.id.etPassword, "new456");
        click(R.id.tvLogin);
        assertLoggedIn(phone);
    }
}
