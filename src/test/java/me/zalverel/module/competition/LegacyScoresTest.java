/*
 * Robolectric test of the older live-score list and its league filter. InstantScoreMainFragment is
 * hosted in a bare activity, and the test waits for the live page to show a team. The filter
 * screen is then opened for a result, one league is chosen on its second page, and that result is
 * fed back to the host. The test then waits until the live list no longer shows a team in its
 * first row.
 */
package me.zalverel.module.competition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.Arrays;

import me.zalverel.hci.HciApplication;
import me.zalverel.module.competition.soccer.FiltrateActivity;
import me.zalverel.module.competition.soccer.InstantScoreMainFragment;
import me.zalverel.module.competition.soccer.LiveScoreFragment;
import me.zalverel.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.StubServer;

/** J06, older lists: InstantScoreMainFragment (hprose competition_*) and its league filter (FiltrateActivity). */
public class LegacyScoresTest extends AppTestCase {

    private AppCompatActivity activity;

    @Test
    public void leagueFilterNarrowsTheLiveList() {
        // The MQTT address must be set before the fragment is created, so that it connects to
        // StubServer's port.
        HciApplication.cachedExtra = "tcp://127.0.0.1:" + StubServer.MQTT_PORT;
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        InstantScoreMainFragment scores = new InstantScoreMainFragment();
        // commitNow attaches the fragment synchronously. Idling the looper afterwards lets its
        // child pages create their views before they are searched.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, scores).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment livePage = null;
        // If several LiveScoreFragment children exist, the last one listed is used. If none
        // exists, livePage stays null and the next line fails.
        for (Fragment f : scores.getChildFragmentManager().getFragments()) {
            if (f instanceof LiveScoreFragment) {
                livePage = f;
            }
        }
        ListView live = (ListView) livePage.getView().findViewById(R.id.match_list_contains);
        // The list counts as loaded only once its first row carries a non-empty team name.
        waitUntil(() -> legacyRowTeam(live) != null);

        activity.findViewById(R.id.img_screen).performClick();
        Intent filter = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The filter request must carry the extra "over" set to 0; -1 here would mean the extra is
        // missing.
        assertEquals(0, filter.getIntExtra("over", -1));
        FiltrateActivity leagues = Robolectric.buildActivity(FiltrateActivity.class, filter).setup().get();
        ((ViewPager) leagues.findViewById(R.id.vp_filtrate)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The second fragment in the filter activity's manager is taken as the page just selected,
        // so this relies on the order in which pages were added.
        Fragment hot = leagues.getSupportFragmentManager().getFragments().get(1);
        GridView grid = (GridView) hot.getView().findViewById(R.id.gv_filtrate);
        waitUntil(() -> grid.getAdapter().getCount() > 0);
        // Reset first, so the confirmed result holds only the league clicked below and none
        // preselected.
        hot.getView().findViewById(R.id.tv_reset).performClick();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with no convertView, and its checkbox is
            // clicked when its label starts with 西班牙甲.
            CheckBox league = (CheckBox) grid.getAdapter().getView(i, null, grid).findViewById(R.id.checkbox);
            if (league.getText().toString().startsWith("西班牙甲")) {
                league.performClick();
            }
        }
        hot.getView().findViewById(R.id.tv_confirm).performClick();
        assertTrue(leagues.isFinishing());
        Intent chosen = shadowOf(leagues).getResultIntent();
        // Exactly one competition id, 2, must come back; any preselected league left over would
        // add more ids.
        assertEquals(Arrays.asList(2), chosen.getIntegerArrayListExtra("competitions"));

        // The filter result is delivered to the host activity under the original request intent,
        // as if the filter screen had returned normally.
        shadowOf(activity).receiveResult(filter, Activity.RESULT_OK, chosen);
        // Narrowing succeeded when the first row has no team name left, or the list is empty.
        waitUntil(() -> legacyRowTeam(live) == null);
    }

    /**
     * Returns null when there is no adapter, no rows, no t1_name view, or empty text; otherwise
     * returns the first row's team name.
     */
    private static String legacyRowTeam(ListView list) {
        if (list.getAdapter() == null || list.getAdapter().getCount() == 0) {
            return null;
        }
        TextView team = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.t1_name);
        return team == null || team.getText().length() == 0 ? null : team.getText().toString();
    }

}
