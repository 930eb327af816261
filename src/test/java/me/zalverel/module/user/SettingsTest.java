/*
 * Drives PersonalSettingActivity under Robolectric against the AppTestCase backend and checks what
 * the screen shows, what it stores in SpUtils and what it posts on EventBus. Each test first
 * registers an account or logs in, then opens a fresh activity through open(). It taps views by id
 * and uses waitUntil to pump the main looper while network answers arrive. A UserEvents
 * subscriber, registered before each test and unregistered after it, collects the code of every
 * MessageUserEvent posted, so assertions can check which codes appeared. Review flags written into
 * SpUtils are reset in finally, so later tests start without them.
 */
package me.zalverel.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.duokong.events.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.zalverel.api.User;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.module.user.personalSetting.PersonalSettingActivity;
import me.zalverel.task.UserInfoManager;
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

/** J32 personal settings (nickname, gender, avatar, review state, password) and J03 logging out. */
public class SettingsTest extends AppTestCase {

    public static class UserEvents {
        public final List<Integer> events = new ArrayList<>();

        @Subscribe
        public void onEvent(MessageUserEvent e) {
            events.add(e.event);
        }
    }

    /**
     * The list is never cleared, but JUnit 4 builds a new SettingsTest for each test method, so
     * each test starts with an empty list.
     */
    private final UserEvents userEvents = new UserEvents();

    /**
     * Registration comes before each test, so events posted while the activity starts are caught.
     * stop() must undo it, because the default EventBus outlives the test and would keep filling
     * an old list.
     */
    @Before
    public void listen() {
        EventBus.getDefault().register(userEvents);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(userEvents);
    }

    /**
     * Resolves the text through the application, so assertions compare against the app's own
     * resource text.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * setup() runs create, start and resume, so the views and the listeners wired in those
     * callbacks exist before the first tap.
     */
    private static PersonalSettingActivity open() {
        return Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
    }

    @Test
    public void profileIsSavedWithNicknameGenderAndAvatar() throws Exception {
        // Keeps the account's avatar value so the end of the test can prove headPic changed.
        // String.valueOf turns a missing avatar into "null" instead of throwing.
        Object oldAvatar = Accounts.register("13933334444", "pass123").get("avatar");
        PersonalSettingActivity activity = open();
        // A save with the unchanged form. Its outcome is not asserted; the test moves straight on
        // to clearing the nickname.
        activity.findViewById(R.id.imgSave).performClick();
        EditText nickname = activity.findViewById(R.id.et_nickname);
        nickname.setText("");
        activity.findViewById(R.id.imgSave).performClick();
        // An empty nickname must be refused with a showing dialog whose tvContent holds the
        // nickNamaNullPrompt text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(text(R.string.nickNamaNullPrompt), ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        // Dismissed so it does not stay the showing dialog while the rest of the form is filled.
        dialog.dismiss();

        nickname.setText("设置页球迷");
        // Choosing radioMan is what makes the stored gender read "1" after the refresh below.
        activity.findViewById(R.id.radioMan).performClick();
        // a storage prompt that is dismissed answers with no results: the refusal is told, the screen stays
        activity.findViewById(R.id.ll_header).performClick();
        // Without the storage grant, the tap starts the system permission request, which
        // Robolectric records as a started activity with that action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        // Empty permission and result arrays for request code 200 model a dismissed prompt. The
        // activity must treat this as a denial and show the toast.
        activity.onRequestPermissionsResult(200, new String[0], new int[0]);
        assertEquals(text(R.string.WriteExternalStorageDeniedPrompt), ShadowToast.getTextOfLatestToast());
        Thread.sleep(1100); // the avatar row takes one tap a second
        // Once the grant is in place, the same tap opens MultiImageSelectorActivity directly
        // instead of asking again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.ll_header).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // A real 40 by 40 PNG is written to a temp file, so the screen gets an image it can
        // actually load and upload.
        File image = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(image.getAbsolutePath());
        // Returns the path under the select_result extra with RESULT_OK against the started
        // intent, so the activity matches the result to its request.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));

        activity.findViewById(R.id.imgSave).performClick();
        // The save ends with the activity finishing. waitUntil keeps pumping the looper until the
        // server's answer arrives.
        waitUntil(activity::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(userEvents.events.contains(2));

        // refreshUserInfo pulls the profile back from the server. The SpUtils checks below
        // therefore prove the server kept the values, not just the local form.
        UserInfoManager.getInstance().refreshUserInfo();
        waitUntil(() -> "设置页球迷".equals(SpUtils.getInstance().get("nickname", "")));
        assertEquals("1", SpUtils.getInstance().get("gender", ""));
        assertNotEquals(String.valueOf(oldAvatar), SpUtils.getInstance().get("headPic", ""));
    }

    @Test
    public void avatarAndNicknameUnderReviewAreShown() {
        Accounts.register("13933335555", "pass123");
        // Status "0" for both avatar and nickname puts the screen into its review state before it
        // opens.
        SpUtils.getInstance().put("avatarStatus", "0");
        SpUtils.getInstance().put("nicknameStatus", "0");
        try {
            PersonalSettingActivity activity = open();
            // Both review markers show. While the avatar is under review, a tap on the avatar row
            // only shows a toast and starts nothing, not even the permission request.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tvAudit).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.ivAudit).getVisibility());
            activity.findViewById(R.id.imgSave).performClick();
            activity.findViewById(R.id.ll_header).performClick();
            assertEquals("您提交的头像正在审核中，请耐心等待", ShadowToast.getTextOfLatestToast());
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
        } finally {
            SpUtils.getInstance().put("avatarStatus", "");
            SpUtils.getInstance().put("nicknameStatus", "");
        }
    }

    @Test
    public void passwordChangeRefusesWrongOldPasswordThenLogsOut() {
        Accounts.register("13933336666", "pass123");
        PersonalSettingActivity activity = open();
        // Idling the main looper after opening the password form lets its fields appear before
        // they are filled.
        activity.findViewById(R.id.viewModifyPwd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.etOldPassword)).setText("nope999");
        ((EditText) activity.findViewById(R.id.etNewPassword)).setText("pass456");
        ((EditText) activity.findViewById(R.id.etConfirmPassword)).setText("pass456");
        activity.findViewById(R.id.tvSubmit).performClick();
        // The server refuses the wrong old password. The toast is the only sign of this, so the
        // test waits on its text.
        waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) activity.findViewById(R.id.etOldPassword)).setText("pass123");
        // Only the old password is corrected; the new and confirm fields keep their values from
        // the first attempt.
        activity.findViewById(R.id.tvSubmit).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(text(R.string.password_modify_success), ShadowToast.getTextOfLatestToast());
        // A successful change signs the user out: the token is emptied and event code 5 is posted.
        // A fresh server login with the new password then succeeds.
        assertEquals("", SpUtils.getInstance().get("token", ""));
        assertTrue(userEvents.events.contains(5));
        assertTrue((Boolean) User.getInstance().Login("13933336666", "pass456", "", "1", "t", 1).get("status"));
    }

    @Test
    public void logoutClearsTheSession() {
        login();
        PersonalSettingActivity activity = open();
        activity.findViewById(R.id.viewLogout).performClick();
        // Logout finishes the screen at once, without waiting for a network answer, and empties
        // uid and token; event code 4 must be among the posted events.
        assertTrue(activity.isFinishing());
        assertEquals("", SpUtils.getInstance().get("uid", ""));
        assertEquals("", SpUtils.getInstance().get("token", ""));
        assertNotEquals(-1, userEvents.events.indexOf(4));
    }
}
