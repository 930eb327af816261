/*
 * Places real orders through ApiClient, then checks that the My Guess screens list them and open
 * the matching detail activities. Helpers build single options and a two-leg parlay, post them and
 * block until the callback succeeds. find searches the fragment tree, tabList hosts a status-tab
 * page, and detail launches the activity a row tap started and returns its view tree. The tests
 * cover the pre-match list, EventBus router events handled by MainActivity, share mode with the
 * server stopped, the in-play and parlay lists, and five-row paging of the in-play list.
 */
package me.zalverel.module.user.myguess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.req.CombRequest;
import me.zalverel.bean.req.InplayParmas;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.hci.MainActivity;
import me.zalverel.module.user.myguess.guessDetail.MyGuessDetailActivity;
import me.zalverel.module.user.myguess.guessDetail.MyGuessRollDetailActivity;
import me.zalverel.module.user.myguess.guessDetail.MyGuessSeriesDetailActivity;
import me.zalverel.module.user.myguess.list.GuessStatusPagerAdapter;
import me.zalverel.module.user.myguess.list.MyGuessPagerAdapter;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.module.user.Accounts;
import me.zalverel.testing.AppTestCase;
import me.zalverel.util.ApiUrls;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** J12: 我的竞猜 lists the user's own orders (pre-match, in play, parlay) and each opens its detail. */
public class MyGuessTest extends AppTestCase {

    /**
     * Builds a single-bet option for one event and option id, with a fixed sp of Windrawwin and a
     * stake of "100". The detail screens are later checked to contain that amount.
     */
    private static InplayParmas.OptionBean option(String eventId, String opId, String op) {
        InplayParmas.OptionBean o = new InplayParmas.OptionBean();
        o.setEvent_id(eventId);
        o.setOp_id(opId);
        o.setOp(op);
        o.setSp("Windrawwin");
        o.setHeader("");
        o.setAmount("100");
        return o;
    }

    /** Places an order through the REST bet endpoint the bet slips post to. */
    private static <M extends me.zalverel.bean.req.BaseParams> void bet(String url, M params) {
        // A one-element array lets the anonymous callback set a flag that the waitUntil lambda can
        // read, since captured locals must be effectively final.
        final boolean[] done = new boolean[1];
        ApiClient.getInstance().post(new Object(), url, params, BaseResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                done[0] = true;
            }

            @Override
            public void onFail(int code, String msg) {
                // A failed request raises an AssertionError carrying the server's message.
                throw new AssertionError(msg);
            }
        });
        waitUntil(() -> done[0]);
    }

    private static void single(String url, InplayParmas.OptionBean o) {
        // Wraps one option in an InplayParmas with a fresh UserReq context and posts it to the
        // given endpoint, e.g. BET_URL or ROLL_BALL_BET.
        InplayParmas p = new InplayParmas();
        p.setCtx(new UserReq());
        List<InplayParmas.OptionBean> ops = new ArrayList<>();
        ops.add(o);
        p.setOp_list(ops);
        bet(url, p);
    }

    private static CombRequest.OptionBean leg(String eventId, String opId) {
        // Builds a parlay leg. Unlike option, it carries no amount, because parlay() sets the
        // stake per combination.
        CombRequest.OptionBean o = new CombRequest.OptionBean();
        o.setEvent_id(eventId);
        o.setOp_id(opId);
        o.setOp("wd_ho");
        o.setSp("Windrawwin");
        o.setHeader("");
        return o;
    }

    private static void parlay() {
        CombRequest r = new CombRequest();
        r.setCtx(new UserReq());
        List<CombRequest.OptionBean> legs = new ArrayList<>();
        legs.add(leg("1002", "100201"));
        legs.add(leg("1003", "100301"));
        r.setOp_list(legs);
        List<CombRequest.CombSpBean> combs = new ArrayList<>();
        // The single combination entry carries the stake of "100" that the series detail is later
        // checked for.
        combs.add(new CombRequest.CombSpBean("2to1", "100", ""));
        r.setComb_sp_list(combs);
        bet(ApiUrls.SERIES_BET, r);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return (T) f;
            }
            T inner = f.getView() == null ? null : find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View detail(Class<? extends Activity> type, Intent started) {
        // Fails first if the tap started a different screen. Otherwise it builds that activity
        // from the started intent and returns its decor view for text lookups.
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get().getWindow().getDecorView();
    }

    /** Hosts the list page of a status tab (as its pager adapter makes it) and waits for its rows. */
    private static RecyclerView tabList(Fragment page, FragmentActivity host) {
        // commitNow attaches the page synchronously so its view exists. The wait also requires
        // laid-out children, because callers tap getChildAt(0).
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.rvGuess);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void preMatchListShowsOwnOrdersAndOpensTheirDetail() {
        login();
        // Places a pre-match bet on option 100202 of event 1002 before the screen opens, so the
        // list fetched on create can include it.
        single(ApiUrls.BET_URL, option("1002", "100202", "wd_do"));
        ActivityController<MyGuessMainActivity> controller = Robolectric.buildActivity(MyGuessMainActivity.class).setup();
        MyGuessMainActivity main = controller.get();
        waitUntil(() -> find(main.getSupportFragmentManager(), MyGuessListFragment.class) != null);
        ListView list = (ListView) find(main.getSupportFragmentManager(), MyGuessListFragment.class).getView().findViewById(R.id.listView);
        // The list must hold at least three rows before the first row's match area is tapped.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);

        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_match).performClick();
        View placed = detail(MyGuessDetailActivity.class, shadowOf(main).getNextStartedActivity());
        // The detail fills in asynchronously; the order number appearing marks that its data has
        // arrived.
        waitUntil(() -> text(placed, R.id.textGuessOrderSn).length() > 0);
        assertEquals("平局(3.30)", text(placed, R.id.textGuess));
        assertTrue(text(placed, R.id.textBetInputGold).contains("100"));
        controller.destroy();
    }

    @Test
    public void routerEventsOpenTheListAndTheSeedOrderDetailWhoseContinueGoesToTheApp() throws Exception {
        login();
        ActivityController<MainActivity> appController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity app = appController.get();
        // MainActivity reacts to MessageFragmentEvent posts. Code 15 must start
        // MyGuessMainActivity, and code 8 with an orderSn and newEditionApi false must open
        // MyGuessDetailActivity for that order.
        EventBus.getDefault().post(new MessageFragmentEvent(15));
        assertEquals(MyGuessMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        EventBus.getDefault().post(new MessageFragmentEvent(8, new JSONObject().put("orderSn", "G90002").put("newEditionApi", false)));
        View won = detail(MyGuessDetailActivity.class, shadowOf(app).getNextStartedActivity());
        waitUntil(() -> "G90002".equals(text(won, R.id.textGuessOrderSn)));
        // No bet is placed for G90002 in this test, so its multiplier, score, stake and win are
        // fixed expected values.
        assertEquals("2.00", text(won, R.id.textMulti));
        assertEquals("2:2", text(won, R.id.textMatchResult));
        assertTrue(text(won, R.id.textBetInputGold).contains("100"));
        assertTrue(text(won, R.id.textWinValue).contains("200"));
        won.findViewById(R.id.textGoOn).performClick();
        // The continue button's context is the detail activity itself. Tapping it must start
        // MainActivity and finish the detail.
        Activity wonActivity = (Activity) won.findViewById(R.id.textGoOn).getContext();
        assertEquals("me.zalverel.hci.MainActivity", shadowOf(wonActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(wonActivity.isFinishing());
        // Taking MainActivity through pause, stop and destroy ends its lifecycle before the next
        // test.
        appController.pause().stop().destroy();
    }

    @Test
    public void shareModeSelectsOrdersAndWithoutShareDataShowsTheDialog() {
        login();
        ActivityController<MyGuessMainActivity> controller = Robolectric.buildActivity(MyGuessMainActivity.class).setup();
        MyGuessMainActivity main = controller.get();
        try {
            waitUntil(() -> find(main.getSupportFragmentManager(), MyGuessListFragment.class) != null);
            ListView list = (ListView) find(main.getSupportFragmentManager(), MyGuessListFragment.class).getView().findViewById(R.id.listView);
            waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
            // Opening the right-hand menu and tapping the share counter enters share mode, shown
            // by the share hint. A row tap then selects that order and raises the counter to 1.
            main.findViewById(R.id.viewRightMenu).performClick();
            main.findViewById(R.id.ll_shareCount).performClick();
            assertEquals(View.VISIBLE, main.findViewById(R.id.ll_shareHint).getVisibility());

            list.getAdapter().getView(0, null, list).findViewById(R.id.ll_match).performClick();
            assertEquals("1", text(main.getWindow().getDecorView(), R.id.tv_shareCount));
            // Stopping the server makes the next share request fail, so tapping the counter again
            // must show the networkErrorPrompt dialog. The finally block restarts the server and
            // destroys the activity even if an assertion fails.
            StubServer.stop();
            main.findViewById(R.id.ll_shareCount).performClick();
            waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertEquals(main.getString(R.string.networkErrorPrompt),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvContent)).getText().toString());
        } finally {
            StubServer.start();
            controller.destroy();
        }
    }

    @Test
    public void inPlayAndParlayListsOpenTheirDetails() {
        login();
        // One in-play bet and one parlay are placed first, so both tab lists have a row to tap.
        single(ApiUrls.ROLL_BALL_BET, option("1001", "100101", "wd_ho"));
        parlay();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // getItem(0) yields the first page each pager adapter would show, here the in-play status
        // list. The page is hosted directly rather than through a ViewPager.
        RecyclerView inPlay = tabList(new GuessStatusPagerAdapter(host, host.getSupportFragmentManager()).getItem(0), host);
        inPlay.getChildAt(0).findViewById(R.id.ll_match).performClick();
        View roll = detail(MyGuessRollDetailActivity.class, shadowOf(host).getNextStartedActivity());
        waitUntil(() -> text(roll, R.id.tvOpOdds).length() > 0);
        assertTrue(text(roll, R.id.tvOpOdds).contains("1.65"));

        // The parlay list page is added to the same container as the in-play page, and its row
        // uses llMatch rather than ll_match.
        RecyclerView parlays = tabList(new MyGuessPagerAdapter(host, host.getSupportFragmentManager()).getItem(0), host);
        parlays.getChildAt(0).findViewById(R.id.llMatch).performClick();
        View series = detail(MyGuessSeriesDetailActivity.class, shadowOf(host).getNextStartedActivity());
        waitUntil(() -> text(series, R.id.tvOrderSn).length() > 0);
        assertTrue(text(series, R.id.textBetInputGold).contains("100"));
        // Tapping share on the series detail must open a popup window, which is found through the
        // application shadow.
        series.findViewById(R.id.viewShare).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void inPlayListLoadsFiveOrdersAPageThenTheRest() {
        // A freshly registered account, so the in-play list holds exactly the six orders placed
        // here.
        Accounts.register("13755550001", "pass123");
        for (int k = 0; k < 6; k++) {
            single(ApiUrls.ROLL_BALL_BET, option("1001", "100101", "wd_ho"));
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment page = new GuessStatusPagerAdapter(host, host.getSupportFragmentManager()).getItem(0);
        final RecyclerView inPlay = tabList(page, host);
        // The first load shows only five of the six orders.
        assertEquals(5, inPlay.getAdapter().getItemCount());
        ((com.cjj.MaterialRefreshLayout) page.getView().findViewById(R.id.viewRefresh)).autoRefreshLoadMore();
        // the sixth order, then the no-more row
        waitUntil(() -> inPlay.getAdapter().getItemCount() == 7);
    }
}
