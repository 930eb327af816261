/*
 * Hosts NewsFragment in a bare FragmentActivity and checks that the home tab loads four list rows,
 * the hot match and banners. It then checks that tapping an article row posts an open event to
 * MainActivity's router, and that a NewsFragmentEvent switches the news pager. The second test
 * opens NewsDetailActivity for article 301. Following the author first sends a guest to login,
 * then succeeds once logged in.
 */
package me.zalverel.module.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.duokong.events.R;
import com.youth.banner.Banner;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.NewsFragmentEvent;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.news.newsDetail.NewsDetailActivity;
import me.zalverel.testing.AppTestCase;
import me.zalverel.util.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J13: the home tab's news feed and the native article page. */
public class NewsTest extends AppTestCase {

    @Test
    public void homeTabShowsBannersHotMatchAndNewsThenOpensTheArticle() {
        SpUtils.getInstance().put("isPass", true);
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, NewsFragment.newInstance()).commitNow();
        waitUntil(() -> activity.findViewById(R.id.lv_top) != null);
        final ListView list = (ListView) activity.findViewById(R.id.lv_top);
        final Banner banner = (Banner) activity.findViewById(R.id.banner);
        final TextView homeTeam = (TextView) activity.findViewById(R.id.tv_homeTeam);
        // All three loads are awaited together because they arrive separately; reading earlier
        // could see an empty adapter, a blank team name or an empty banner.
        waitUntil(() -> list.getAdapter().getCount() == 4 && homeTeam.length() > 0
                && banner.getViewPager().getAdapter() != null && banner.getViewPager().getAdapter().getCount() > 0);

        // The catcher must exist before the click, since EventBus delivers only to subscribers
        // registered when the event is posted.
        EventCatcher catcher = new EventCatcher();
        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_top_i).performClick();
        MessageFragmentEvent open = catcher.first();
        // Clicking row 1 is expected to post event 3 whose data holds an article detail path.
        assertEquals(3, open.event);
        assertTrue(open.data.contains("/informaDetail?articleId="));

        // Posting on the default bus reaches the fragment, which must move vp_news to the posted
        // index; the assert right after relies on delivery on the posting thread.
        EventBus.getDefault().post(new NewsFragmentEvent(3));
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.vp_news)).getCurrentItem());
    }

    @Test
    public void articlePageFollowsItsAuthorOnceLoggedIn() {
        Intent intent = new Intent(HciApplication.getAppContext(), NewsDetailActivity.class).putExtra("articleid", "301");
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        final TextView title = (TextView) activity.findViewById(R.id.textNewsTitle);
        final TextView follow = (TextView) activity.findViewById(R.id.textGuanZhu);
        waitUntil(() -> title.length() > 0);
        assertEquals("曼联主场迎战切尔西", title.getText().toString());
        assertEquals("+ 关注", follow.getText().toString());

        follow.performClick();
        // Without a session, following opens an activity whose class name contains Login.
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().contains("Login"));

        // Logging in while the page is open is enough: the same button then completes the follow.
        login();
        follow.performClick();
        waitUntil(() -> "已关注".equals(follow.getText().toString()));
    }
}
