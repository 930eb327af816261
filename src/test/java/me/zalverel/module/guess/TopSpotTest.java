/*
 * A Robolectric test of the leaderboard pager. It first places a 200 gold-bean guess directly
 * through ApiClient so the logged-in user has ranking data, then hosts TopSpotPagerFragment in a
 * bare activity and checks three of its pages. Pages are switched by tapping radio buttons. Each
 * page's list is found by class among the pager's child fragments through page and listOf, then
 * waitForRanking waits on it before row 1 is read with textAt.
 */
package me.zalverel.module.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.req.InplayParmas;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.BetResultResp;
import me.zalverel.module.guess.soccer.topspot.BaseTopSpotFragment;
import me.zalverel.module.guess.soccer.topspot.TopSpotOneFragment;
import me.zalverel.module.guess.soccer.topspot.TopSpotPagerFragment;
import me.zalverel.module.guess.soccer.topspot.TopSpotThreeFragment;
import me.zalverel.module.guess.soccer.topspot.TopSpotTwoFragment;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.testing.AppTestCase;
import me.zalverel.util.ApiUrls;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J11: the guess leaderboard (MainActivity event 58 shows TopSpotPagerFragment) with its three ranking types. */
public class TopSpotTest extends AppTestCase {

    @Test
    public void leaderboardShowsTheThreeRankingTypes() {
        login();
        // The result flag is a one-element array so that the anonymous callback can set it.
        final boolean[] placed = {false};
        InplayParmas params = new InplayParmas();
        params.setCtx(new UserReq());
        // A single option on competition 1002 with op_id 100201 and an amount of 200, the stake
        // the profit assertion below counts on.
        InplayParmas.OptionBean op = new InplayParmas.OptionBean();
        op.setEvent_id("1002");
        op.setOp_id("100201");
        op.setOp("wd_ho");
        op.setSp("Windrawwin");
        op.setHeader("");
        op.setAmount("200");
        List<InplayParmas.OptionBean> ops = new ArrayList<>();
        ops.add(op);
        params.setOp_list(ops);
        // onFail does nothing, so a failed placement shows up only as waitUntil never seeing
        // placed[0] become true.
        ApiClient.getInstance().post(this, ApiUrls.placeBetUrl, params, BetResultResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                placed[0] = true;
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
        waitUntil(() -> placed[0]);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TopSpotPagerFragment pager = new TopSpotPagerFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pager).commitNow();
        final ViewPager viewPager = (ViewPager) pager.getView().findViewById(R.id.vp_topRate);
        assertEquals("命中率", ((TextView) pager.getView().findViewById(R.id.tv_title)).getText().toString());

        // 盈利榜 (rankType 1): the user who placed the guess, with the stake
        final ListView profit = listOf(pager, TopSpotOneFragment.class);
        waitForRanking(profit);
        assertEquals("测试用户", textAt(profit, 1, R.id.tv_nickname));
        // Commas are stripped before parsing because the total may be formatted with separators;
        // it must be at least 200 because it includes the stake above.
        assertTrue(Integer.parseInt(textAt(profit, 1, R.id.tv_total_gold_beans).replace(",", "")) >= 200);
        // The return must be digits followed by %, and the text itself is passed as the failure
        // message.
        assertTrue(textAt(profit, 1, R.id.tv_return_par), textAt(profit, 1, R.id.tv_return_par).matches("\\d+%"));

        // 连红榜 (rankType 4): gold-bean balance after the stake was debited
        pager.getView().findViewById(R.id.rb_topRate3).performClick();
        // rb_topRate3 selects page index 2 and rb_topRate2 index 1, so the pages are visited out
        // of order.
        assertEquals(2, viewPager.getCurrentItem());
        final ListView beans = listOf(pager, TopSpotThreeFragment.class);
        waitForRanking(beans);
        assertEquals("测试用户", textAt(beans, 1, R.id.tv_nickname));
        assertTrue(textAt(beans, 1, R.id.tv_gold_beans).length() > 0);

        // 命中榜 (rankType 3): number of guesses
        pager.getView().findViewById(R.id.rb_topRate2).performClick();
        assertEquals(1, viewPager.getCurrentItem());
        final ListView hits = listOf(pager, TopSpotTwoFragment.class);
        waitForRanking(hits);
        // The guess count must be at least 1, counting the guess placed above.
        assertTrue(Integer.parseInt(textAt(hits, 1, R.id.tv_guess_num)) >= 1);
    }

    /** Each rank adapter shows one placeholder row (empty nickname) until its ranking arrives. */
    private static void waitForRanking(final ListView list) {
        // A list counts as loaded once it has more than one row and row 1 has a nickname; textAt
        // rebuilds that row from the adapter on every check.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1
                && textAt(list, 1, R.id.tv_nickname).length() > 0);
    }

    /**
     * Waits until the pager's child fragment manager holds a page of the given class with a view,
     * then returns its lv_topSpot list; a page appears only after the ViewPager creates it, hence
     * the wait after each tab switch.
     */
    private static ListView listOf(final TopSpotPagerFragment pager, final Class<? extends BaseTopSpotFragment> type) {
        waitUntil(() -> page(pager, type) != null && page(pager, type).getView() != null);
        return (ListView) page(pager, type).getView().findViewById(R.id.lv_topSpot);
    }

    /**
     * Returns the first child fragment that is an instance of type, or null; isInstance also
     * matches subclasses.
     */
    private static Fragment page(TopSpotPagerFragment pager, Class<? extends BaseTopSpotFragment> type) {
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Builds a new row view for the position from the adapter instead of reading an attached
     * child, so rows that are not on screen can be read; the view with the given id must be a
     * TextView.
     */
    private static String textAt(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
