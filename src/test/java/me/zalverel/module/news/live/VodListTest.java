/*
 * Drives the video list fragment end to end inside a bare FragmentActivity. It fakes a connected
 * Wi-Fi network, waits for two videos to load, and checks the first row's title and play count. It
 * then checks that tapping play bumps that count and points the shared PlayerManager at video
 * 801's media file, and that expand attaches the full-screen player view while exit detaches it.
 * Last, it checks that share builds a link for the same video and shows a popup. Every step reuses
 * the row view found after loading, so the steps must run in this order.
 */
package me.zalverel.module.news.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.share.ShareContent;

import me.zalverel.module.news.live.player.PlayerManager;
import me.zalverel.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import com.duokong.events.R;

public class VodListTest extends AppTestCase {

    @Test
    public void videoListPlaysInlineAndFullScreenCountsTheClickAndShares() {
        // The network state is set before the fragment is created, so it is already in place when
        // the fragment is attached.
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // NewsFragment's video page (NewsFragmentEvent(1)) holds this one instance
        final VodListFragment vod = new VodListFragment();
        // commitNow attaches the fragment synchronously, so the fragment's dataMaps and view are
        // there to be read on the next lines.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, vod).commitNow();
        settle(() -> vod.dataMaps.size() == 2);
        final RecyclerView list = (RecyclerView) vod.getView().findViewById(R.id.recycleView);
        // Rows may not be laid out yet, so the test waits until position 0 has a bound holder
        // before reading its itemView.
        settle(() -> list.findViewHolderForAdapterPosition(0) != null);
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("英超第10轮集锦", ((TextView) item.findViewById(R.id.item_title)).getText().toString());
        assertEquals("300次播放", ((TextView) item.findViewById(R.id.playViews)).getText().toString());

        item.findViewById(R.id.playView).performClick();
        final TextView views = (TextView) item.findViewById(R.id.playViews);
        // The same TextView is read again after the click: it showed 300 plays before and must
        // show 301 after, so the click was counted.
        settle(() -> "301次播放".equals(views.getText().toString()));
        assertEquals(0, PlayerManager.getInstance().getVideoId());
        // PlayerManager keeps its source in a private field, so it is read through reflection, and
        // its URL must end with the media path for id 801.
        AliyunLocalSource playing = ReflectionHelpers.getField(PlayerManager.getInstance(), "source");
        assertTrue(playing.getSource().endsWith("/media/801.mp4"));

        item.findViewById(R.id.video_expand).performClick();
        // Expand must give fullPlayerView a parent and carry the row's title; exit must remove the
        // view again, leaving getParent() null.
        assertNotNull(vod.fullPlayerView.getParent());
        assertEquals("英超第10轮集锦", ((TextView) vod.fullPlayerView.findViewById(R.id.titleView)).getText().toString());
        vod.fullPlayerView.findViewById(R.id.ll_exit).performClick();
        assertEquals(null, vod.fullPlayerView.getParent());

        item.findViewById(R.id.item_share).performClick();
        // sharePopup is a private field that is only non-null once the share flow has run, so
        // shareContent is read only after it appears; its URL must name the Video type and the
        // same id, 801.
        settle(() -> ReflectionHelpers.getField(vod, "sharePopup") != null);
        ShareContent content = ReflectionHelpers.getField(vod, "shareContent");
        assertTrue(content.getUrl(), content.getUrl().contains("type=Video&id=801"));
        assertTrue(((android.widget.PopupWindow) ReflectionHelpers.getField(vod, "sharePopup")).isShowing());
    }
}
