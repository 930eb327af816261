/*
 * Checks the about screen and the feedback form. On the about screen, the policy and license
 * entries post page events whose JSON data holds a location and a title, and PageEvents catches
 * them. The feedback entry starts FeedBackActivity, and the contact entry starts an ACTION_CALL
 * once CALL_PHONE is granted. The feedback test submits three times with a missing or bad field
 * and checks each refusal toast in order, then returns two generated PNG files as the image
 * picker's result, and last submits a valid contact, expecting the form to finish with a thanks
 * toast.
 */
package me.zalverel.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;

import com.duokong.events.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.module.user.aboutUs.AboutUsActivity;
import me.zalverel.module.user.feedback.FeedBackActivity;
import me.zalverel.testing.AppTestCase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J34 about us (policy pages, feedback entry) and J35 feedback with text, contact and images. */
public class AboutFeedbackTest extends AppTestCase {

    /**
     * Keeps every MessageFragmentEvent in posting order, so events.get(0) is the policy tap and
     * events.get(1) the license tap.
     */
    public static class PageEvents {
        public final List<MessageFragmentEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(MessageFragmentEvent e) {
            events.add(e);
        }
    }

    @Test
    public void aboutOpensPolicyPagesAndFeedback() throws Exception {
        login();
        PageEvents pages = new PageEvents();
        EventBus.getDefault().register(pages);
        try {
            AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
            about.findViewById(R.id.viewPolicy).performClick();
            about.findViewById(R.id.viewLicense).performClick();
            // Exactly two events must arrive. The first has code 3, and its data is JSON whose
            // title matches the title_policy string resource.
            assertEquals(2, pages.events.size());
            assertEquals(3, pages.events.get(0).event);
            JSONObject policy = new JSONObject(pages.events.get(0).data);
            assertEquals("/user/details/privacyagree", policy.getString("location"));
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.title_policy), policy.getString("title"));
            assertEquals("/license", new JSONObject(pages.events.get(1).data).getString("location"));

            about.findViewById(R.id.viewFeedback).performClick();
            assertEquals(FeedBackActivity.class.getName(),
                    shadowOf(about).getNextStartedActivity().getComponent().getClassName());

            // The permission is granted before the tap, so a call intent is started; its number is
            // matched only against the pattern tel: followed by digits or dashes.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
            about.findViewById(R.id.viewContact).performClick();
            Intent call = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertTrue(call.getDataString(), call.getDataString().matches("tel:[0-9-]+"));
        } finally {
            EventBus.getDefault().unregister(pages);
        }
    }

    /**
     * Taps submit and asserts that the latest toast is exactly the string resource with the given
     * id.
     */
    private static void submitRefusedWith(Activity form, int messageId) {
        form.findViewById(R.id.viewSubmit).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(messageId), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackChecksItsFieldsThenSendsTextContactAndImages() throws Exception {
        login();
        FeedBackActivity form = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // The refusals come in a fixed order: empty text, then empty contact, then malformed
        // contact; each field is filled in turn so the next check is reached.
        submitRefusedWith(form, R.string.feedBackNullPrompt);
        ((EditText) form.findViewById(R.id.editFeedBack)).setText("比分刷新太慢");
        submitRefusedWith(form, R.string.feedBackContactNullPrompt);
        EditText contact = form.findViewById(R.id.editContact);
        contact.setText("not-a-contact");
        submitRefusedWith(form, R.string.feedBackContactErrorPrompt);

        // Storage permission is granted before tapping photo, so the image selector activity
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(R.id.viewPhoto).performClick();
        Intent picker = shadowOf(form).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        // Two real 20x20 PNG files are written to temp files, so the returned paths point at
        // decodable images. They go back under "select_result", after which the grid holds 2
        // items.
        for (int i = 0; i < 2; i++) {
            File image = File.createTempFile("feedback", ".png");
            try (FileOutputStream out = new FileOutputStream(image)) {
                Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            picked.add(image.getAbsolutePath());
        }
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        assertEquals(2, ((GridView) form.findViewById(R.id.imgGrid)).getAdapter().getCount());

        // A well-formed email replaces the rejected contact, so this submit passes every field
        // check and the form finishes.
        contact.setText("fan@example.com");
        form.findViewById(R.id.viewSubmit).performClick();
        waitUntil(form::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("感谢"));
    }
}
