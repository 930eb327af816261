/*
 * Robolectric tests drive the diamond and gold-bean recharge screens against the stub backend.
 * Each test reads the shown balance, picks a pack and a pay way, then checks the pay-status
 * payload, the result page and the balance after. A PayStatusEvents subscriber is registered on
 * the default EventBus before each test and removed after it, so it only sees that test's
 * payloads. The after-hook also resets the PayTask status, so a "9000" set by one test never
 * reaches the next. The two dialog tests mark the trade paid through StubServer.payTrade, and the
 * quick-pay test marks it paid through the H5 notify URL.
 */
package me.zalverel.module.user.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.duokong.events.R;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.TabPagerAdapter;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.module.pay.PayStatusActivity;
import me.zalverel.module.pay.RechargePayDialog;
import me.zalverel.module.pay.WebPayActivity;
import me.zalverel.module.user.UserFragment;
import me.zalverel.testing.AppTestCase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/** J23: diamond and gold-bean recharge through the pay-way dialog and the H5 pay page; the result page; nothing credited without a paid trade. */
public class RechargeTest extends AppTestCase {

    /** Stands in for MainActivity's router: collects event 25 (PAY_STATUS). */
    public static class PayStatusEvents {
        /**
         * Holds the JSON of each event-25 post in arrival order. JUnit builds a fresh test
         * instance per method, so this list starts empty in every test.
         */
        public final List<JSONObject> events = new ArrayList<>();

        @Subscribe
        public void on(MessageFragmentEvent e) {
            // Other router events that the flow may post are ignored, so the size checks count
            // only pay results.
            if (e.event == 25) {
                events.add(e.jsonObj);
            }
        }
    }

    private final PayStatusEvents router = new PayStatusEvents();

    @Before
    public void registerRouter() {
        // Registered before the activity is built, so no payload posted during the test can be
        // missed.
        EventBus.getDefault().register(router);
    }

    @After
    public void unpaidAgain() {
        EventBus.getDefault().unregister(router);
        // Clears any status a test forced on PayTask, so the next test starts on the unpaid path
        // unless it sets one itself.
        PayTask.setResultStatusForTests(null);
    }

    /**
     * Returns the balance text after a forced reload. The pause/resume cycle is what refills the
     * view, and the wait ends only when the new text has arrived.
     */
    private static String balance(ActivityController<? extends Activity> controller) {
        TextView balance = controller.get().findViewById(R.id.tvBalance);
        // Emptying the view first stops the wait below from passing at once on the stale value.
        balance.setText("");
        controller.pause().resume();
        waitUntil(() -> balance.getText().length() > 0);
        return balance.getText().toString();
    }

    /** Picks the first diamond pack: the pay ways of its dialog. */
    private static ListView payWays(RechargeActivity activity) {
        RecyclerView packs = activity.findViewById(R.id.recyclerView);
        // The stub serves exactly two diamond packs, so a count of two means the list has loaded.
        waitUntil(() -> packs.getAdapter().getItemCount() == 2);
        RecyclerView.Adapter adapter = packs.getAdapter();
        // Creates and binds a holder for row 0 by hand, so the click goes through the same
        // listener a laid-out row would have.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(packs, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        assertEquals("60钻石", ((TextView) holder.itemView.findViewById(R.id.tvDiamond)).getText().toString());
        holder.itemView.performClick();
        // The dialog is added asynchronously under the tag "diamond", so the code polls until the
        // fragment exists.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("diamond") != null);
        RechargePayDialog dialog = (RechargePayDialog) activity.getSupportFragmentManager().findFragmentByTag("diamond");
        ListView ways = dialog.getView().findViewById(R.id.lv_pay);
        // Four pay ways are expected. The tests use position 0 for the Alipay path and position 2
        // for quick pay.
        assertEquals(4, ways.getAdapter().getCount());
        return ways;
    }

    /** Buys the first diamond pack with the pay way at wayPosition (tapped twice: the 1-s guard drops the second). */
    private JSONObject buyFirstPack(RechargeActivity activity, int wayPosition) throws Exception {
        ListView ways = payWays(activity);
        ways.performItemClick(null, wayPosition, wayPosition);
        // The repeat tap falls inside the 1-second guard. Exactly one payload must follow, or the
        // size check fails.
        ways.performItemClick(null, wayPosition, wayPosition);
        waitUntil(() -> !router.events.isEmpty());
        // Gives a second, wrongly accepted tap time to post its own event before the count is
        // checked.
        Thread.sleep(300);
        waitUntil(() -> true);
        assertEquals(1, router.events.size());
        return router.events.get(0);
    }

    /** Opens the result page as MainActivity's event 25 does (JSON keys to extras). */
    private static PayStatusActivity statusPage(JSONObject json) throws Exception {
        // Copies only tradeno and payStatus into extras, mirroring what the router passes to the
        // result page.
        Intent intent = new Intent().putExtra("tradeno", json.getString("tradeno")).putExtra("payStatus", json.getString("payStatus"));
        return Robolectric.buildActivity(PayStatusActivity.class, intent).setup().get();
    }

    @Test
    public void unpaidAlipayShowsFailureAndCreditsNothing() throws Exception {
        login();
        ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class).setup();
        // Kept as text because this test only compares the before and after strings.
        String before = balance(controller);

        JSONObject result = buyFirstPack(controller.get(), 0);
        assertEquals("充值失败", result.getString("payStatus"));
        assertTrue(result.getString("tradeno").startsWith("T"));

        PayStatusActivity page = statusPage(result);
        // Lets the page finish its trade lookup. For an unpaid trade the diamond field must still
        // be empty afterwards.
        Thread.sleep(600);
        waitUntil(() -> true);
        assertEquals("充值失败", ((TextView) page.findViewById(R.id.tv_payStatus)).getText().toString());
        assertEquals("", ((TextView) page.findViewById(R.id.tv_diamond)).getText().toString());
        assertEquals(before, balance(controller));
    }

    @Test
    public void paidTradeShowsSuccessAndTheNewBalance() throws Exception {
        login();
        // "9000" makes PayTask report success to the app. The stub still treats the trade as
        // unpaid until payTrade is called.
        PayTask.setResultStatusForTests("9000");
        ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class).setup();
        long before = Long.parseLong(balance(controller));

        JSONObject result = buyFirstPack(controller.get(), 0);
        assertEquals("充值成功", result.getString("payStatus"));
        // Marks the trade paid on the stub, and payTrade returns true. Only after this does the
        // result page show an amount.
        assertTrue(StubServer.payTrade(result.getString("tradeno")));

        PayStatusActivity page = statusPage(result);
        TextView diamonds = page.findViewById(R.id.tv_diamond);
        waitUntil(() -> diamonds.getText().length() > 0);
        // 60 comes from the first pack, 60钻石. The balance must therefore rise by exactly 60, e.g.
        // 100 to 160.
        assertEquals("60", diamonds.getText().toString());
        assertEquals("60钻石", ((TextView) page.findViewById(R.id.tv_propname)).getText().toString());
        assertEquals(String.valueOf(before + 60), balance(controller));
    }

    @Test
    public void quickPayOpensThePayPageAndPayingThereCreditsTheDiamonds() throws Exception {
        login();
        ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class).setup();
        long before = Long.parseLong(balance(controller));
        // Quick pay does not post event 25. It starts WebPayActivity with a trade type and a
        // gateway URL.
        payWays(controller.get()).performItemClick(null, 2, 2);
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can still
        // take it afterwards.
        settle(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        Intent pay = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(WebPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("trade.llpay.wappay", pay.getStringExtra("tradeType"));

        WebPayActivity page = Robolectric.buildActivity(WebPayActivity.class, pay).setup().get();
        // The X5 WebView is a private field "webView" of the fragment in R.id.webPay. Its
        // underlying android WebView is inspected through the Robolectric shadow.
        WebView web = ReflectionHelpers.getField(page.getSupportFragmentManager().findFragmentById(R.id.webPay), "webView");
        String url = shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
        assertEquals(pay.getStringExtra("url"), url);
        assertTrue(get(url).contains("确认支付"));
        get(url.replace("/pay/gateway", "/pay/notify") + "&status=ok"); // the page's 确认支付 link
        // Finishing the pay page and then reloading the balance checks that the notify call alone
        // credited the 60 diamonds.
        page.finish();
        assertEquals(String.valueOf(before + 60), balance(controller));
    }

    @Test
    public void myTabsBeansItemSellsGoldBeanPacksAndAPaidOneCreditsGoldBeans() throws Exception {
        login();
        PayTask.setResultStatusForTests("9000");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserFragment my = UserFragment.newInstance();
        // commitNow makes the fragment's view exist right away, so the pager can be looked up on
        // the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, my).commitNow();
        ViewPager strip = my.getView().findViewById(R.id.vp);
        // The first tab's fragment view is created later than the adapter, so the code waits for
        // both.
        waitUntil(() -> strip.getAdapter() != null && ((TabPagerAdapter) strip.getAdapter()).getItem(0).getView() != null);
        RecyclerView items = ((TabPagerAdapter) strip.getAdapter()).getItem(0).getView().findViewById(R.id.thirdPartyRecycler);
        // Row 1 of the third-party list is the gold-bean entry, as the label check confirms.
        RecyclerView.ViewHolder beansItem = items.getAdapter().onCreateViewHolder(items, items.getAdapter().getItemViewType(1));
        items.getAdapter().onBindViewHolder(beansItem, 1);
        assertEquals("金豆充值", ((TextView) beansItem.itemView.findViewById(R.id.tvPartyName)).getText().toString());
        beansItem.itemView.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(BeansRechargeActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<BeansRechargeActivity> controller = Robolectric.buildActivity(BeansRechargeActivity.class, next).setup();
        long before = Long.parseLong(balance(controller));
        BeansRechargeActivity beans = controller.get();
        RecyclerView packs = beans.findViewById(R.id.recyclerView);
        // Two gold-bean packs are expected, and the first is checked to be 20金豆.
        waitUntil(() -> packs.getAdapter().getItemCount() == 2);
        RecyclerView.ViewHolder pack = packs.getAdapter().onCreateViewHolder(packs, packs.getAdapter().getItemViewType(0));
        packs.getAdapter().onBindViewHolder(pack, 0);
        assertEquals("20金豆", ((TextView) pack.itemView.findViewById(R.id.tvBeans)).getText().toString());
        // tvRecharge buys the current pack. The +20 checked at the end shows it was the first one.
        beans.findViewById(R.id.tvRecharge).performClick();
        // The gold-bean dialog is found under the tag "beans", not "diamond".
        waitUntil(() -> beans.getSupportFragmentManager().findFragmentByTag("beans") != null);
        RechargePayDialog dialog = (RechargePayDialog) beans.getSupportFragmentManager().findFragmentByTag("beans");
        ((ListView) dialog.getView().findViewById(R.id.lv_pay)).performItemClick(null, 0, 0);
        waitUntil(() -> !router.events.isEmpty());
        assertEquals("充值成功", router.events.get(0).getString("payStatus"));
        assertTrue(StubServer.payTrade(router.events.get(0).getString("tradeno")));
        // 20 comes from the 20金豆 pack, credited only after payTrade succeeded.
        assertEquals(String.valueOf(before + 20), balance(controller));
    }

    /**
     * Fetches a URL and returns its whole body as UTF-8 text. The "\\A" delimiter matches only at
     * the start of input, so next() returns everything. An empty body makes next() throw
     * NoSuchElementException. Try-with-resources closes the scanner and its stream.
     */
    private static String get(String url) throws Exception {
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }
}
