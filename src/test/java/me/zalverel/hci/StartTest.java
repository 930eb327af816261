/*
 * Robolectric test of app start. LauncherActivity is built from a launcher intent, and the main
 * looper is advanced past its countdown. The intent it started is then used to build MainActivity.
 * Each of the five bottom tabs is clicked, and the test checks that the matching fragment shows in
 * the main container. It ends by waiting for the settings saved at startup and for the MQTT
 * connection, then tears the activity down.
 */
package me.zalverel.hci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duokong.events.R;
import com.flyco.tablayout.CommonTabLayout;
import com.mqtt.MqttClient;

import java.time.Duration;

import me.zalverel.module.competition.SportMainFragment;
import me.zalverel.module.guess.main.GuessFragment;
import me.zalverel.module.news.NewsFragment;
import me.zalverel.module.store.StoreFragment;
import me.zalverel.module.user.UserFragment;
import me.zalverel.testing.AppTestCase;
import me.zalverel.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J01, the start command: the launcher's splash counts down to MainActivity, which shows the five tabs. */
public class StartTest extends AppTestCase {

    /** The texts of the visible views, in layout order. */
    static String screen(Activity activity) {
        // Flattens the whole window into one line, so the printed log shows roughly what a user
        // would read on each screen.
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // isShown also fails when any ancestor is hidden, so a hidden container skips its whole
        // subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Texts are joined with " | " and newlines become spaces, which keeps each screen on
            // one log line.
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Lets the looper run for a while so that network answers are shown. */
    static void settle() {
        // The deadline is computed once, outside the lambda, so every poll compares against the
        // same moment 1.5 s ahead.
        final long end = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void launcherOpensMainActivityWithFiveTabsEachOpeningItsScreen() {
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        System.out.println("[启动页] " + screen(launcher.get()));
        // Three seconds of looper time must cover the splash countdown; if it is too short, no
        // activity has been started yet and next is null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.get().isFinishing());

        // MainActivity is built from the exact intent the splash started, so any extras it carried
        // are kept.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        final MainActivity main = controller.get();
        waitUntil(() -> main.findViewById(R.id.navigation) != null);
        CommonTabLayout tabs = (CommonTabLayout) main.findViewById(R.id.navigation);
        String[] titles = {"首页", "赛事", "竞猜", "商城", "我的"};
        Class<?>[] screens = {NewsFragment.class, SportMainFragment.class, GuessFragment.class, StoreFragment.class, UserFragment.class};
        assertEquals(titles.length, tabs.getChildCount());
        // Tab 0 is visited again at the end, so switching back to an already created fragment is
        // checked as well as first creation.
        for (int i : new int[]{0, 1, 2, 3, 4, 0}) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
            tabs.getChildAt(i).performClick();
            final Class<?> screen = screens[i];
            waitUntil(() -> {
                // The current screen is whichever fragment occupies the x5view_index container. It
                // must also have a view that is actually shown, not merely be attached.
                Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.x5view_index);
                return screen.isInstance(shown) && shown.getView() != null && shown.getView().isShown();
            });
            settle();
            System.out.println("[" + titles[i] + "] " + screen(main));
        }

        // Startup must leave these three SpUtils entries with the listed values. The license entry
        // only needs the given path suffix, so its host may vary.
        waitUntil(() -> "10000".equals(SpUtils.getInstance().get("single_betting_limit", ""))
                && "8".equals(SpUtils.getInstance().get("combi_max_selectable", ""))
                && String.valueOf(SpUtils.getInstance().get("protocol_license", "")).endsWith("/protocol/license.html"));
        waitUntil(() -> MqttClient.getInstance(main).isConnected());
        // Walking the lifecycle to destroy lets MainActivity release what it opened, including the
        // MQTT client checked above.
        controller.pause().stop().destroy();
    }
}
