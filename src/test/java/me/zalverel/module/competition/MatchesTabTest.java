/*
 * Robolectric tests of the matches tab. SportMainFragment is hosted in a bare AppCompatActivity
 * and driven against StubServer. Every test starts with openMatchesTab, which replaces the
 * activity field and waits for the three sport pages. The other helpers reach through the first
 * sport page's inner pager to a sub-tab and its list. Rows are located by the event id text they
 * show, and the tests cover the sport menu, the cache fallback, MQTT score updates, the day
 * arrows, the results day picker, following and the login gate.
 */
package me.zalverel.module.competition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.duokong.events.R;
import com.flyco.tablayout.SlidingTabLayout;

import java.time.Duration;
import java.util.Calendar;

import me.zalverel.adapter.TabPagerAdapter;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.bet.MenuDialog;
import me.zalverel.module.competition.fragment.CompetitionPagerFragment;
import me.zalverel.testing.AppTestCase;
import me.zalverel.util.AppConfig2;
import me.zalverel.util.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** J06: the 赛事 tab (SportMainFragment) against the stand-in backend, hosted the way IndexFragment hosts it. */
public class MatchesTabTest extends AppTestCase {

    /**
     * Positions of the sub-tabs inside the soccer page's inner pager, as passed to selectTab, page
     * and list.
     */
    private static final int LIVE = 0, SCHEDULE = 1, RESULTS = 2, FOLLOWED = 3;

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // The MQTT address must be set before any fragment is created. uid and token are blanked,
        // so each test runs logged out unless it calls login().
        HciApplication.cachedExtra = "tcp://127.0.0.1:" + StubServer.MQTT_PORT;
        SpUtils.getInstance().put("uid", "");
        SpUtils.getInstance().put("token", "");
    }

    @Test
    public void sportTabsComeFromNavMenuSwitchesThemAndCacheServesWhenNavFails() {
        ViewPager sports = openMatchesTab();
        assertEquals("足球", title(0));
        assertEquals("电竞", title(2));

        activity.findViewById(R.id.imgMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MenuDialog menu = (MenuDialog) activity.getSupportFragmentManager().findFragmentByTag("menu");
        assertTrue(menu.getDialog().isShowing());
        RecyclerView items = (RecyclerView) menu.getView().findViewById(R.id.rvMenu);
        // The dialog's RecyclerView is measured and laid out by hand at 720 px wide. Without a
        // layout pass no view holders exist, and findViewHolderForAdapterPosition would return
        // null.
        items.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        items.layout(0, 0, 720, items.getMeasuredHeight());
        assertEquals(3, items.getAdapter().getItemCount());
        // Picking the third menu entry must move the sport pager to page 2 and dismiss the dialog.
        items.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, sports.getCurrentItem());
        assertFalse(menu.isAdded());

        // Base URLs now point at a loopback port with no server, so the second openMatchesTab can
        // only get its three tabs from what the first open left behind.
        AppConfig2.initUrls("http://127.0.0.1:1", RuntimeEnvironment.getApplication());
        ViewPager cached = openMatchesTab();
        assertEquals("篮球", title(1));
        assertEquals(3, cached.getAdapter().getCount());
    }

    @Test
    public void liveRowFollowsMqttScoreAndOpensMatchDetail() {
        openMatchesTab();
        ListView live = list(LIVE);
        View row = waitForRow(live, "1001");
        assertEquals("1 - 0", text(row, R.id.tvScore));
        try {
            // The score is pushed again on every poll, followed by 200 ms of looper time, until
            // the row shows 2 - 0. A single push could be missed before the subscription is ready.
            waitUntil(() -> {
                StubServer.setScore("1001", 2, 0, 63, "1");
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return "2 - 0".equals(text(rowOf(live, "1001"), R.id.tvScore));
            });
            // After the update, the status text must end with the match minute, 63'.
            assertTrue(text(rowOf(live, "1001"), R.id.tvEvent_status_str).endsWith("63'"));
        } finally {
            // The score is restored to 1 - 0 at minute 40 even when the check fails, so other
            // tests see the original row.
            StubServer.setScore("1001", 1, 0, 40, "1");
        }

        rowOf(live, "1001").performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // A row click opens the match detail screen with the event id and match type taken from
        // the row.
        assertEquals("me.zalverel.module.guess.electronic.detail.ElectronicMatchDetailNewEditionActivity", detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("competitionId"));
        assertEquals("1", detail.getStringExtra("matchType"));
    }

    @Test
    public void scheduleDayArrowsStopAtBothEnds() {
        openMatchesTab();
        ListView schedule = list(SCHEDULE);
        View root = page(SCHEDULE).getView();
        View prev = root.findViewById(R.id.img_left), next = root.findViewById(R.id.img_right);
        waitUntil(() -> !((TextView) root.findViewById(R.id.tv_time)).getText().toString().isEmpty());
        // On the first day the back arrow starts disabled.
        assertFalse(prev.isEnabled());
        String firstDay = ((TextView) root.findViewById(R.id.tv_time)).getText().toString();

        while (next.isEnabled()) {
            next.performClick();
        }
        // One extra click at the last day must change nothing, and the back arrow stays enabled
        // there.
        next.performClick();
        assertTrue(prev.isEnabled());
        // The row for event 1003 must appear on the last reachable day.
        assertNotNull(waitForRow(schedule, "1003"));

        while (prev.isEnabled()) {
            prev.performClick();
        }
        // Stepping all the way back must land on the same day label shown at the start.
        assertEquals(firstDay, ((TextView) root.findViewById(R.id.tv_time)).getText().toString());
        assertTrue(next.isEnabled());
    }

    @Test
    public void resultsDayIsPickedInTheFilterPanel() {
        openMatchesTab();
        selectTab(RESULTS);
        View root = page(RESULTS).getView();
        ListView results = list(RESULTS);
        // daysAgo counts calendar days between local midnights, rounded so that an hour's
        // daylight-saving shift still gives a whole day. At 02:00 the match finished at 21:00 the
        // previous day, giving 1 and rb_week2. At 10:00 it finished at 05:00 the same day, giving
        // 0 and rb_week1.
        long day = 24 * 3600 * 1000L;
        long finished = System.currentTimeMillis() - 300 * 60 * 1000L;
        int daysAgo = (int) ((startOfDay(System.currentTimeMillis()) - startOfDay(finished) + day / 2) / day);

        root.findViewById(R.id.img_filtrate).performClick();
        View panel = root.findViewById(R.id.ll_filtrate2);
        assertEquals(View.VISIBLE, panel.getVisibility());
        RadioGroup days = (RadioGroup) root.findViewById(R.id.rg_filtrate);
        int[] buttons = {R.id.rb_week1, R.id.rb_week2};
        root.findViewById(buttons[daysAgo]).performClick();
        // Picking a day closes the panel, and the group is left with nothing checked (-1).
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(-1, days.getCheckedRadioButtonId());
        View row = waitForRow(results, "1004");
        assertEquals("2 - 2", text(row, R.id.tvScore));
        row.performClick();
        assertEquals("1004", shadowOf(activity).getNextStartedActivity().getStringExtra("competitionId"));
    }

    @Test
    public void followingPutsTheMatchInFollowedAndUnfollowingRemovesIt() {
        login();
        openMatchesTab();
        ListView live = list(LIVE);
        waitForRow(live, "1001").findViewById(R.id.action_attention).performClick();
        // The follow icon is compared by the drawable resource it was created from; interest means
        // followed.
        waitUntil(() -> followIcon(rowOf(live, "1001")) == R.drawable.interest);

        selectTab(FOLLOWED);
        ListView followedList = list(FOLLOWED);
        waitForRow(followedList, "1001").findViewById(R.id.action_attention).performClick();
        // Unfollowing from the followed list removes the row there. Back on the live list, the
        // icon must return to not_interest.
        waitUntil(() -> rowOf(followedList, "1001") == null);
        selectTab(LIVE);
        waitUntil(() -> followIcon(rowOf(live, "1001")) == R.drawable.not_interest);
    }

    @Test
    public void followingNeedsLogin() {
        openMatchesTab();
        waitForRow(list(LIVE), "1001").findViewById(R.id.action_attention).performClick();
        // Without login the follow click opens LoginActivity instead of sending anything.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("me.zalverel.module.user.loginRegister.LoginActivity", next.getComponent().getClassName());
        // After 300 ms the icon must still read not_interest, so no follow was recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(R.drawable.not_interest, followIcon(rowOf(list(LIVE), "1001")));
    }

    private ViewPager openMatchesTab() {
        // Each call builds a new host activity and overwrites the field. Every helper below
        // therefore works on the most recently opened tab.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SportMainFragment()).commitNow();
        ViewPager sports = (ViewPager) activity.findViewById(R.id.vpCategory);
        waitUntil(() -> sports.getAdapter().getCount() == 3);
        return sports;
    }

    private String title(int tab) {
        return ((SlidingTabLayout) activity.findViewById(R.id.stlSportTitle)).getTitleView(tab).getText().toString();
    }

    private CompetitionPagerFragment soccer() {
        ViewPager sports = (ViewPager) activity.findViewById(R.id.vpCategory);
        // The soccer page is the adapter's item 0, cast to CompetitionPagerFragment.
        return (CompetitionPagerFragment) ((TabPagerAdapter) sports.getAdapter()).getItem(0);
    }

    private void selectTab(int tab) {
        ((ViewPager) soccer().getView().findViewById(R.id.vpCompetition)).setCurrentItem(tab);
        // 100 ms of looper time lets the chosen sub-tab's fragment be created and attached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private Fragment page(int tab) {
        ViewPager pages = (ViewPager) soccer().getView().findViewById(R.id.vpCompetition);
        Fragment page = ((TabPagerAdapter) pages.getAdapter()).getItem(tab);
        waitUntil(() -> page.getView() != null);
        return page;
    }

    private ListView list(int tab) {
        View root = page(tab).getView();
        View list = root.findViewById(R.id.lvCompetition);
        // Sub-tab pages use one of two list ids; lvCompetition is tried first, then
        // match_list_contains.
        return (ListView) (list != null ? list : root.findViewById(R.id.match_list_contains));
    }

    private View waitForRow(ListView list, String eventId) {
        waitUntil(() -> {
            // Every poll idles the looper for 20 ms, so the list can lay out newly bound rows
            // before they are searched.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return rowOf(list, eventId) != null;
        });
        return rowOf(list, eventId);
    }

    /**
     * Only rows currently attached to the ListView are scanned, so an event scrolled off screen
     * yields null just like a missing one.
     */
    private static View rowOf(ListView list, String eventId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView id = (TextView) list.getChildAt(i).findViewById(R.id.tvEvent_id);
            if (id != null && eventId.equals(id.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int followIcon(View row) {
        // A null row gives 0, so comparisons against a drawable id simply fail until the row
        // appears.
        return row == null ? 0 : shadowOf(((ImageView) row.findViewById(R.id.img_attention)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Midnight of the given instant in the default time zone, used to compare calendar days.
     */
    private static long startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
