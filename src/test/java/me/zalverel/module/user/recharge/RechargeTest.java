package me.zalverel.module.user.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.module.pay.PayStatusActivity;
import me.zalverel.module.pay.RechargePayDialog;
import me.zalverel.testing.AppTestCase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

/** J23: diamond recharge through the pay-way dialog; the result page; nothing credited without a paid trade. */
public class RechargeTest extends AppTestCase {

    /** Stands in for MainActivity's router: collects event 25 (PAY_STATUS). */
    public static class PayStatusEvents {
        public final List<JSONObject> events = new ArrayList<>();

        @Subscribe
        public void on(MessageFragmentEvent e) {
            if (e.event == 25) {
                events.add(e.jsonObj);
            }
        }
    }

    private final PayStatusEvents router = new PayStatusEvents();

    @Before
    public void registerRouter() {
        EventBus.getDefault().register(router);
    }

    @After
    public void unpaidAgain() {
        EventBus.getDefault().unregister(router);
        PayTask.setResultStatusForTests(null);
    }

    private static String balance(ActivityController<RechargeActivity> controller) {
        TextView balance = controller.get().findViewById(R.id.tvBalance);
        balance.setText("");
        controller.pause().resume();
        waitUntil(() -> balance.getText().length() > 0);
        return balance.getText().toString();
    }

    /** Picks the first diamond pack, then the pay way at wayPosition (tapped twice: the 1-s guard drops the second). */
    private JSONObject buyFirstPack(RechargeActivity activity, int wayPosition) throws Exception {
        RecyclerView packs = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> packs.getAdapter().getItemCount() == 2);
        RecyclerView.Adapter adapter = packs.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(packs, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        assertEquals("60钻石", ((TextView) holder.itemView.findViewById(R.id.tvDiamond)).getText().toString());
        holder.itemView.performClick();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("diamond") != null);
        RechargePayDialog dialog = (RechargePayDialog) activity.getSupportFragmentManager().findFragmentByTag("diamond");
        ListView ways = dialog.getView().findViewById(R.id.lv_pay);
        assertEquals(3, ways.getAdapter().getCount());
        ways.performItemClick(null, wayPosition, wayPosition);
        ways.performItemClick(null, wayPosition, wayPosition);
        waitUntil(() -> !router.events.isEmpty());
        Thread.sleep(300);
        waitUntil(() -> true);
        assertEquals(1, router.events.size());
        return router.events.get(0);
    }

    /** Opens the result page as MainActivity's event 25 does (JSON keys to extras). */
    private static PayStatusActivity statusPage(JSONObject json) throws Exception {
        Intent intent = new Intent().putExtra("tradeno", json.getString("tradeno")).putExtra("payStatus", json.getString("payStatus"));
        return Robolectric.buildActivity(PayStatusActivity.class, intent).setup().get();
    }

    @Test
    public void unpaidAlipayShowsFailureAndCreditsNothing() throws Exception {
        login();
        ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class).setup();
        String before = balance(controller);

        JSONObject result = buyFirstPack(controller.get(), 0);
        assertEquals("充值失败", result.getString("payStatus"));
        assertTrue(result.getString("tradeno").startsWith("T"));

        PayStatusActivity page = statusPage(result);
        Thread.sleep(600);
        waitUntil(() -> true);
        assertEquals("充值失败", ((TextView) page.findViewById(R.id.tv_payStatus)).getText().toString());
        assertEquals("", ((TextView) page.findViewById(R.id.tv_diamond)).getText().toString());
        assertEquals(before, balance(controller));
    }

    @Test
    public void paidTradeShowsSuccessAndTheNewBalance() throws Exception {
        login();
        PayTask.setResultStatusForTests("9000");
        ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class).setup();
        long before = Long.parseLong(balance(controller));

        JSONObject result = buyFirstPack(controller.get(), 0);
        assertEquals("充值成功", result.getString("payStatus"));
        assertTrue(StubServer.payTrade(result.getString("tradeno")));

        PayStatusActivity page = statusPage(result);
        TextView diamonds = page.findViewById(R.id.tv_diamond);
        waitUntil(() -> diamonds.getText().length() > 0);
        assertEquals("60", diamonds.getText().toString());
        assertEquals("60钻石", ((TextView) page.findViewById(R.id.tv_propname)).getText().toString());
        assertEquals(String.valueOf(before + 60), balance(controller));
    }
}
