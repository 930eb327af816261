/*
 * Walks the My tab through a full login. UserFragment is hosted in a bare FragmentActivity with
 * uid and token cleared, and its logged-out panel starts LoginActivity for a result. The test
 * drives that login screen with the shared credentials and hands the result back to the host.
 * After a pause and resume it waits for the logged-in panel, the cached nickname, the phone number
 * and a non-zero diamond count. Finally it checks that the recharge entry posts event 18.
 */
package me.zalverel.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.duokong.events.R;

import me.zalverel.module.news.EventCatcher;
import me.zalverel.module.user.loginRegister.LoginActivity;
import me.zalverel.testing.AppTestCase;
import me.zalverel.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** J31 the My tab: logged-out state, login through LoginActivity (request 17), then profile, balances and menu. */
public class UserFragmentTest extends AppTestCase {

    @Test
    public void myPageShowsLoggedOutStateThenProfileBalancesAndMenu() {
        // Clearing uid and token makes the fragment render its not-logged-in panel.
        SpUtils.getInstance().put("uid", "");
        SpUtils.getInstance().put("token", "");
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        UserFragment fragment = UserFragment.newInstance();
        // commitNow adds the fragment synchronously, so getView() is non-null on the next line.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View page = fragment.getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.viewNoLogin).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.viewUserLogined).getVisibility());
        RecyclerView menu = page.findViewById(R.id.userServiceRecycler);
        waitUntil(() -> menu.getAdapter() != null && menu.getAdapter().getItemCount() > 0);

        page.findViewById(R.id.viewNoLogin).performClick();
        ShadowActivity.IntentForResult started = shadowOf(host.get()).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        // A request started from a support fragment goes through its FragmentActivity, which packs
        // a fragment index into the upper 16 bits. Masking with 0xffff leaves the fragment's own
        // request code.
        assertEquals(17, started.requestCode & 0xffff);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        ((EditText) login.findViewById(R.id.etPhone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.etPassword)).setText(PASSWORD);
        login.findViewById(R.id.tvLogin).performClick();
        waitUntil(login::isFinishing);
        // Returning RESULT_OK with the original intent lets the host route the result to the
        // fragment. The pause and resume then run the fragment's resume-time code with the new
        // session in place.
        shadowOf(host.get()).receiveResult(started.intent, Activity.RESULT_OK, null);
        host.pause().resume();

        TextView nickname = page.findViewById(R.id.textNickname);
        waitUntil(() -> page.findViewById(R.id.viewUserLogined).getVisibility() == View.VISIBLE
                && !nickname.getText().toString().trim().isEmpty()
                && nickname.getText().toString().equals(SpUtils.getInstance().get("nickname", "")));
        assertEquals(PHONE, ((TextView) page.findViewById(R.id.textPhone)).getText().toString());
        TextView diamonds = page.findViewById(R.id.diamond_count);
        waitUntil(() -> !"0".equals(diamonds.getText().toString()));
        assertNotEquals(View.VISIBLE, page.findViewById(R.id.viewNoLogin).getVisibility());

        // the page drops a tap within 1 s of the last one (the login above)
        EventCatcher recharge = new EventCatcher();
        // performClick returns true when a click listener is set. The lambda keeps tapping until a
        // tap lands outside the one-second window and the catcher records an event.
        waitUntil(() -> page.findViewById(R.id.viewUserRecharge).performClick() && !recharge.events.isEmpty());
        assertEquals(18, recharge.first().event);
    }
}
