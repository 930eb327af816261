/*
 * Robolectric tests of the guess tab. The first test hosts GuessFragment and walks its soccer page
 * through the pre-match list (by time, then by league), the in-play list and the parlay bet rule.
 * It then checks the e-sports launch and the leaderboard event sent over EventBus. The second test
 * hosts SeriesFragment alone, narrows it to one league through RollSeriesFiltrateActivity, and
 * watches the distinct league names shrink from two to one. find and waitFor locate child
 * fragments by class, once they have views.
 */
package me.zalverel.module.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.duokong.events.R;
import com.flyco.tablayout.SlidingTabLayout;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.module.guess.electronic.sort.LeagueSortFragment;
import me.zalverel.module.guess.electronic.sort.TimeSortFragment;
import me.zalverel.module.guess.main.GuessFragment;
import me.zalverel.module.guess.soccer.SoccerMatchFragment;
import me.zalverel.module.guess.soccer.list.PreMatchFragment;
import me.zalverel.module.guess.soccer.rollball_series.RollBallListFragment;
import me.zalverel.module.guess.soccer.rollball_series.SeriesFragment;
import me.zalverel.module.guess.soccer.rollball_series.filter.RollSeriesFiltrateActivity;
import me.zalverel.testing.AppTestCase;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J07: the 竞猜 tab (GuessFragment, IndexFragment's tab 2) lists guessable matches by category with a filter. */
public class GuessHallTest extends AppTestCase {

    /**
     * Holds the last MessageFragmentEvent delivered while this test is registered with EventBus,
     * and is read after the leaderboard click.
     */
    private MessageFragmentEvent routed;

    @Subscribe
    public void onRouted(MessageFragmentEvent event) {
        routed = event;
    }

    @Test
    public void guessTabListsPreMatchInPlayAndParlayMatchesAndOpensESportsAndLeaderboard() {
        login();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuessFragment guess = new GuessFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, guess, "2").commitNow();

        final SoccerMatchFragment soccer = find(guess.getChildFragmentManager(), SoccerMatchFragment.class);
        // Inside the guess tab, the soccer page hides its back button.
        assertEquals(View.GONE, soccer.getView().findViewById(R.id.img_back).getVisibility());
        final ViewPager pager = (ViewPager) soccer.getView().findViewById(R.id.guess_matchlist_contains);
        // The soccer page must end up with exactly three category pages.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        SlidingTabLayout tabs = (SlidingTabLayout) soccer.getView().findViewById(R.id.slidingTab);
        // Each category title starts with its name followed by an opening bracket, ahead of a
        // count that is not checked.
        assertTrue(tabs.getTitleView(0).getText().toString().startsWith("赛前("));
        assertTrue(tabs.getTitleView(1).getText().toString().startsWith("滚球("));
        assertTrue(tabs.getTitleView(2).getText().toString().startsWith("串关("));

        // 赛前: by time, then by league
        final PreMatchFragment pre = waitFor(soccer.getChildFragmentManager(), PreMatchFragment.class);
        final TimeSortFragment byTime = waitFor(pre.getChildFragmentManager(), TimeSortFragment.class);
        final ListView timeEvents = (ListView) byTime.getView().findViewById(R.id.lv_right);
        // The list counts as ready only once its first row carries an event id view.
        waitUntil(() -> timeEvents.getAdapter() != null && timeEvents.getAdapter().getCount() > 0
                && timeEvents.getAdapter().getView(0, null, timeEvents).findViewById(R.id.tvEvent_id) != null);
        String first = ((TextView) timeEvents.getAdapter().getView(0, null, timeEvents).findViewById(R.id.tvEvent_id)).getText().toString();
        // Either 1002 or 1003 may come first in the time-sorted list; the test accepts both.
        assertTrue(first, "1002".equals(first) || "1003".equals(first));
        pre.getView().findViewById(R.id.rbLeagueSort).performClick();
        final LeagueSortFragment byLeague = waitFor(pre.getChildFragmentManager(), LeagueSortFragment.class);
        final ListView leagues = (ListView) byLeague.getView().findViewById(R.id.lv_left);
        // Switching to league sort must show exactly two leagues in the left list.
        waitUntil(() -> leagues.getAdapter() != null && leagues.getAdapter().getCount() == 2);

        // 滚球: the match in play with its score
        pager.setCurrentItem(1);
        final RollBallListFragment inPlay = waitFor(soccer.getChildFragmentManager(), RollBallListFragment.class);
        final ListView live = (ListView) inPlay.getView().findViewById(R.id.lvRollBall);
        waitUntil(() -> live.getAdapter() != null && live.getAdapter().getCount() > 0
                && live.getAdapter().getView(0, null, live).findViewById(R.id.tvEvent_id) != null);
        View row = live.getAdapter().getView(0, null, live);
        // The in-play list's first row must be event 1001.
        assertEquals("1001", ((TextView) row.findViewById(R.id.tvEvent_id)).getText().toString());

        // 串关: betting with fewer than two selections is refused
        pager.setCurrentItem(2);
        final SeriesFragment parlay = waitFor(soccer.getChildFragmentManager(), SeriesFragment.class);
        // Betting with no parlay selections must be refused with the series_hint toast.
        parlay.getView().findViewById(R.id.tvBet).performClick();
        assertEquals(activity.getString(R.string.series_hint), ShadowToast.getTextOfLatestToast());

        // e-sports page and the leaderboard (event 58)
        guess.getView().findViewById(R.id.tvGuessESport).performClick();
        Intent esport = shadowOf(activity).getNextStartedActivity();
        assertEquals("me.zalverel.module.guess.electronic.ElectronicMainActivity", esport.getComponent().getClassName());
        // The e-sports screen is opened with sportFid "2".
        assertEquals("2", esport.getStringExtra("sportFid"));
        // Registration covers only the leaderboard click, so routed can only hold the event that
        // click posted.
        EventBus.getDefault().register(this);
        guess.getView().findViewById(R.id.tvGuessTopSpot).performClick();
        EventBus.getDefault().unregister(this);
        assertEquals(MessageFragmentEvent.TOP_SPOT, routed.event);
    }

    @Test
    public void parlayFilterNarrowsTheListToTheChosenLeague() {
        login();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SeriesFragment parlay = new SeriesFragment();
        Bundle args = new Bundle();
        // The page is configured only through these two arguments, the category id "3" and
        // template "Comb".
        args.putString("id", "3");
        args.putString("category_tpl", "Comb");
        parlay.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, parlay).commitNow();
        final ListView matches = (ListView) parlay.getView().findViewById(R.id.lvRollBall);
        // Before filtering, the rows must show exactly two distinct league names.
        waitUntil(() -> leagues(matches).size() == 2);

        parlay.getView().findViewById(R.id.imgFiltrate).performClick();
        Intent filter = shadowOf(activity).getNextStartedActivityForResult().intent;
        RollSeriesFiltrateActivity screen = Robolectric.buildActivity(RollSeriesFiltrateActivity.class, filter).setup().get();
        final ListView byLetter = (ListView) screen.findViewById(R.id.lv_filtrate);
        waitUntil(() -> byLetter.getAdapter().getCount() > 0);
        // Reset clears any preselection, so only the leagues clicked below are confirmed.
        screen.findViewById(R.id.tv_reset).performClick();
        // Each row of the letter-grouped list may hold a grid of league checkboxes, and rows
        // without one are skipped. Every league whose label starts with 英格兰 is clicked.
        for (int i = 0; i < byLetter.getAdapter().getCount(); i++) {
            GridView grid = (GridView) byLetter.getAdapter().getView(i, null, byLetter).findViewById(R.id.gv);
            for (int j = 0; grid != null && j < grid.getAdapter().getCount(); j++) {
                CheckBox league = (CheckBox) grid.getAdapter().getView(j, null, grid).findViewById(R.id.checkbox);
                if (league.getText().toString().startsWith("英格兰")) {
                    league.performClick();
                }
            }
        }
        screen.findViewById(R.id.tv_confirm).performClick();
        // The filter's result intent is handed to the host under the original request, as if the
        // filter screen had returned.
        shadowOf(activity).receiveResult(filter, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        // After filtering, one league name must remain, and it must start with 英.
        waitUntil(() -> leagues(matches).size() == 1);
        assertTrue(leagues(matches).toString(), leagues(matches).iterator().next().startsWith("英"));
    }

    /** The league names the parlay list's match rows show. */
    private static Set<String> leagues(ListView list) {
        // Every adapter item is inflated, not only the rows on screen. Empty or missing league
        // views are ignored, and the set drops repeated names.
        Set<String> out = new HashSet<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvLeague_name);
            if (name != null && name.getText().length() > 0) {
                out.add(name.getText().toString());
            }
        }
        return out;
    }

    /**
     * Returns the first fragment of the type that already has a view, or null. Fragments without a
     * view yet are not found.
     */
    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    static <T extends Fragment> T waitFor(final FragmentManager fm, final Class<T> type) {
        // Polls until such a fragment exists, then looks it up once more to return it.
        waitUntil(() -> find(fm, type) != null);
        return find(fm, type);
    }
}
