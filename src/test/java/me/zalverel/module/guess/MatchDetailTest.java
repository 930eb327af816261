package me.zalverel.module.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.duokong.events.R;
import com.flyco.tablayout.SlidingTabLayout;

import me.zalverel.bean.resp.EventInfoResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.guess.soccer.matchdetail.MatchDetailNewEditionActivity;
import me.zalverel.module.guess.soccer.matchdetail.tab.GuessTabsFragment;
import me.zalverel.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/** J08: the soccer match detail as MainActivity's router opens it (event 7, sportFid "1"). */
public class MatchDetailTest extends AppTestCase {

    @Test
    public void detailShowsHeaderTabsLiveScoreAndFollowsAndShares() {
        login();
        HciApplication.cachedExtra = "tcp://127.0.0.1:" + StubServer.MQTT_PORT;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchDetailNewEditionActivity.class);
        intent.putExtra("sportFid", "1");
        intent.putExtra("competitionId", "1001");
        intent.putExtra("statusCode", 1);
        final MatchDetailNewEditionActivity activity = Robolectric.buildActivity(MatchDetailNewEditionActivity.class, intent).setup().get();

        final TextView score = (TextView) activity.findViewById(R.id.tv_score);
        waitUntil(() -> "1 - 0".equals(score.getText().toString()));
        assertTrue(((TextView) activity.findViewById(R.id.tv_teamNameLeft)).getText().length() > 0);
        final SlidingTabLayout tabs = (SlidingTabLayout) activity.findViewById(R.id.tl_match);
        waitUntil(() -> tabs.getTabCount() == 7);
        assertEquals("竞猜", tabs.getTitleView(0).getText().toString());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp);
        assertEquals(0, pager.getCurrentItem());
        GuessHallTest.waitFor(activity.getSupportFragmentManager(), GuessTabsFragment.class);

        // live score over MQTT
        waitUntil(() -> com.mqtt.MqttClient.getInstance(activity).isConnected());
        // published until it lands: the connection may be up before the match topic's subscription is
        waitUntil(() -> {
            StubServer.setScore("1001", 2, 0, 55, "1");
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return "2 - 0".equals(score.getText().toString());
        });

        // follow
        activity.findViewById(R.id.viewGuanZhu).performClick();
        waitUntil(() -> "1".equals(((EventInfoResp.DataBean) ReflectionHelpers.getField(activity, "eventInfo")).getFollow_status()));

        // share
        activity.findViewById(R.id.viewShare).performClick();
        waitUntil(() -> ReflectionHelpers.getField(activity, "shareDialog") != null);
        assertTrue(((PopupWindow) ReflectionHelpers.getField(activity, "shareDialog")).isShowing());
    }
}
