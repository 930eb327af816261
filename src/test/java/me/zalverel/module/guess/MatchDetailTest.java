/*
 * Robolectric tests of the match detail screens against a test backend. The soccer test also
 * points the MQTT client at StubServer. It checks the header score and six tabs. It checks the
 * video tab's two streams: the first opens LiveRoomActivity, and the second plays in the header on
 * Wi-Fi. It checks entering and leaving full screen, a score pushed over MQTT, following and the
 * share popup. The e-sport test checks the four tabs, the home team name and that the property row
 * keeps its width when the header refreshes. Private fields are read through ReflectionHelpers to
 * check state the views do not show.
 */
package me.zalverel.module.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.duokong.events.R;
import com.flyco.tablayout.SlidingTabLayout;

import me.zalverel.bean.resp.EventInfoResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.guess.soccer.matchdetail.MatchDetailNewEditionActivity;
import me.zalverel.module.guess.soccer.matchdetail.tab.GuessTabsFragment;
import me.zalverel.testing.AppTestCase;
import me.zalverel.util.DensityUtils;

import java.time.Duration;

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
        // Sets the extra the app reads before the activity starts, so its MQTT client connects to
        // StubServer's local port.
        HciApplication.cachedExtra = "tcp://127.0.0.1:" + StubServer.MQTT_PORT;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchDetailNewEditionActivity.class);
        intent.putExtra("sportFid", "1");
        intent.putExtra("competitionId", "1001");
        intent.putExtra("statusCode", 1);
        final MatchDetailNewEditionActivity activity = Robolectric.buildActivity(MatchDetailNewEditionActivity.class, intent).setup().get();

        final TextView score = (TextView) activity.findViewById(R.id.tv_score);
        // The header first shows the backend's score, "1 - 0".
        waitUntil(() -> "1 - 0".equals(score.getText().toString()));
        assertTrue(((TextView) activity.findViewById(R.id.tv_teamNameLeft)).getText().length() > 0);
        final SlidingTabLayout tabs = (SlidingTabLayout) activity.findViewById(R.id.tl_match);
        // Six tabs, with guessing (竞猜) first and selected on open.
        waitUntil(() -> tabs.getTabCount() == 6);
        assertEquals("竞猜", tabs.getTitleView(0).getText().toString());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp);
        assertEquals(0, pager.getCurrentItem());
        GuessHallTest.waitFor(activity.getSupportFragmentManager(), GuessTabsFragment.class);

        // the video tab lists the match's live streams from the backend
        pager.setCurrentItem(2);
        final me.zalverel.module.guess.live.GuessLiveFragment videos = GuessHallTest.waitFor(activity.getSupportFragmentManager(), me.zalverel.module.guess.live.GuessLiveFragment.class);
        // The video tab lists the match's two streams once its adapter has loaded.
        waitUntil(() -> videos.getView() != null && ((android.widget.ListView) videos.getView().findViewById(R.id.lvVideo)).getAdapter().getCount() == 2);
        android.widget.ListView lives = (android.widget.ListView) videos.getView().findViewById(R.id.lvVideo);
        assertEquals("主播解说", ((TextView) lives.getAdapter().getView(0, null, lives).findViewById(R.id.tvTitle)).getText().toString());
        // the anchor's stream opens its live room, a video stream plays in the header
        lives.performItemClick(lives.getAdapter().getView(0, null, lives), 0, 0);
        assertEquals("me.zalverel.module.news.live.LiveRoomActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A connected Wi-Fi network is set before the second stream is tapped, so that tap runs on
        // Wi-Fi.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        lives.performItemClick(lives.getAdapter().getView(1, null, lives), 1, 1);
        waitUntil(() -> activity.findViewById(R.id.flGussLive) != null && activity.findViewById(R.id.flGussLive).getVisibility() == android.view.View.VISIBLE);
        // Reads the player singleton's private localSource; its URL ends with the match id's
        // playlist, "/media/1001.m3u8".
        com.aliyun.vodplayer.media.AliyunLocalSource playing = ReflectionHelpers.getField(
                me.zalverel.module.guess.soccer.matchdetail.player.MatchDetailPlayer.getInstance(), "localSource");
        assertTrue(playing.getSource().endsWith("/media/1001.m3u8"));
        // full screen and back through its own exit button
        activity.findViewById(R.id.video_expand).performClick();
        assertTrue(activity.isFullScreen());
        ((android.view.View) ReflectionHelpers.getField(activity, "fullView")).findViewById(R.id.viewExitFull).performClick();
        assertTrue(!activity.isFullScreen());

        // live score over MQTT
        waitUntil(() -> com.mqtt.MqttClient.getInstance(activity).isConnected());
        // published until it lands: the connection may be up before the match topic's subscription is
        waitUntil(() -> {
            // Publishes a new score for match "1001", which the header should show as "2 - 0". It
            // is sent again on every poll, because a message sent before the topic subscription
            // exists is lost.
            StubServer.setScore("1001", 2, 0, 55, "1");
            // The pause gives the broker time to deliver, and idling the main looper then runs the
            // posted UI update.
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return "2 - 0".equals(score.getText().toString());
        });

        // follow
        activity.findViewById(R.id.viewGuanZhu).performClick();
        // After the follow tap, the private eventInfo is replaced by one whose follow status is
        // "1".
        waitUntil(() -> "1".equals(((EventInfoResp.DataBean) ReflectionHelpers.getField(activity, "eventInfo")).getFollow_status()));

        // share
        activity.findViewById(R.id.viewShare).performClick();
        // The share popup is created lazily, so the test waits for the field before checking that
        // it is showing.
        waitUntil(() -> ReflectionHelpers.getField(activity, "shareDialog") != null);
        assertTrue(((PopupWindow) ReflectionHelpers.getField(activity, "shareDialog")).isShowing());
    }

    @Test
    public void eSportDetailShowsItsHeaderAndTabs() {
        // Runs without logging in; the e-sport detail loads its header and tabs regardless.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), me.zalverel.module.guess.electronic.detail.ElectronicMatchDetailNewEditionActivity.class);
        intent.putExtra("competitionId", "2001");
        intent.putExtra("sportFId", "2");
        intent.putExtra("matchType", "1");
        final android.app.Activity activity = Robolectric.buildActivity(me.zalverel.module.guess.electronic.detail.ElectronicMatchDetailNewEditionActivity.class, intent).setup().get();
        final SlidingTabLayout tabs = (SlidingTabLayout) activity.findViewById(R.id.tl_match);
        // Four tabs, with live (直播) at index 1 and exchange (兑换) at index 3.
        waitUntil(() -> tabs.getTabCount() == 4);
        assertEquals("直播", tabs.getTitleView(1).getText().toString());
        assertEquals("兑换", tabs.getTitleView(3).getText().toString());
        waitUntil(() -> "JDG".equals(((TextView) activity.findViewById(R.id.tv_teamNameLeft)).getText().toString()));

        // two properties take two 80dp cells, and keep them when the header refreshes on the server's next_update
        final View properties = activity.findViewById(R.id.rvProperty);
        // Two properties at 80 dp each give a width of dp2px(160).
        assertEquals(DensityUtils.dp2px(activity, 160f), properties.getLayoutParams().width);
        final Object shown = ReflectionHelpers.getField(activity, "eventInfo");
        // Advancing the main looper 60 s lets the header refresh scheduled from next_update run.
        // The wait that follows compares identity, so a new eventInfo object must have been
        // assigned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitUntil(() -> ReflectionHelpers.getField(activity, "eventInfo") != shown);
        assertEquals(DensityUtils.dp2px(activity, 160f), properties.getLayoutParams().width);
    }
}
