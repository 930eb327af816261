/*
 * Creates orders through the API for a new account, then checks them in the order screens.
 * placeOrders registers, saves a default address and places an add2 order. It acts on that order
 * and generates a second, free card order, returning both ids. orders() goes through two
 * ViewPagers, status tabs and then kind sub-tabs, and returns the list in the chosen page. Detail
 * activities are built from the Intents the list starts, or from hand-built ones with the same
 * extras. The Router records the MessageFragmentEvent values posted while it is registered.
 */
package me.zalverel.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.duokong.events.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.adapter.TabPagerAdapter;
import me.zalverel.api.OrderDetail;
import me.zalverel.api.User;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.req.AddressInfoReq;
import me.zalverel.bean.req.CreateOrderReq;
import me.zalverel.bean.req.MoneyBallParams;
import me.zalverel.bean.req.OrderGenerateReq;
import me.zalverel.bean.req.OrderOperationReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.AddressListResp;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.user.myorder.MyOrderMainActivity;
import me.zalverel.module.user.myorder.orderdetail.CocoOrderDetailActivity;
import me.zalverel.module.user.myorder.orderdetail.StoreOrderDetailActivity;
import me.zalverel.module.x5.X5PopActivity;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.testing.AppTestCase;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J29: 我的订单 (event 26 opens MyOrderMainActivity): orders by status and kind, the detail of each kind, confirm receipt, logistics. */
public class MyOrdersTest extends AppTestCase {

    /** Stands in for MainActivity's event router: keeps the events the detail pages post. */
    public static class Router {
        final List<MessageFragmentEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(MessageFragmentEvent event) {
            events.add(event);
        }
    }

    static int addAddress() {
        AddressInfoReq address = new AddressInfoReq();
        address.setConsignee("李四");
        address.setMobile("13900000001");
        address.setAddress("体育路2号");
        address.setIs_default("1");
        MoneyBallParams params = new MoneyBallParams();
        params.setAddress(address);
        // A one-element array lets the anonymous callback set the flag, since a captured local
        // must be effectively final.
        final boolean[] done = {false};
        ApiClient.getInstance().post(new Object(), ApiUrls.EDIT_ADDRESS, params, BaseResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                done[0] = true;
            }

            @Override
            public void onFail(int code, String data) {
                done[0] = true;
            }
        });
        // Success and failure both end the wait, so a failed save shows up only when the address
        // list is read below.
        waitUntil(() -> done[0]);
        AddressListResp list = new Gson().fromJson(GsonConverter.getInstance().encode(
                User.getInstance().addresslist(new UserReq())), AddressListResp.class);
        // On a new account the list holds just the address saved here, so index 0 is its id.
        return list.getData().get(0).getId();
    }

    /** A fresh account with a COCO exchange paid in gold beans (待发货) and a free virtual card (待收货): {cocoId, cardId}. */
    @SuppressWarnings("unchecked")
    static int[] placeOrders(String phone) {
        Accounts.register(phone, PASSWORD);
        String uid = String.valueOf(SpUtils.getInstance().get("uid", ""));
        String token = String.valueOf(SpUtils.getInstance().get("token", ""));
        // The address id comes from addAddress; the other numbers are passed to the request as
        // written.
        HashMap<String, Object> coco = OrderDetail.getInstance().add2(new CreateOrderReq(uid, token, addAddress(), 701, 1, 1));
        // Casting to Number accepts whichever numeric type the decoded map holds. The key here is
        // "orderid", while generate's answer uses "orderId".
        int cocoId = ((Number) ((Map<String, Object>) coco.get("data")).get("orderid")).intValue();
        // The action on the new order must report a true status.
        assertTrue((Boolean) OrderDetail.getInstance().action(new OrderOperationReq(uid, token, cocoId)).get("status"));
        HashMap<String, Object> card = OrderDetail.getInstance().generate(new OrderGenerateReq(605, 0, 0, 1, -2));
        int cardId = ((Number) ((Map<String, Object>) card.get("data")).get("orderId")).intValue();
        return new int[]{cocoId, cardId};
    }

    /** The order list under status tab and kind sub-tab (sub-tabs come from the backend's myorder nav). */
    static ListView orders(MyOrderMainActivity main, int statusTab, int kindTab) {
        ViewPager statuses = main.findViewById(R.id.vp_myOrder);
        // The status page is selected before its fragment is taken. The wait lasts until that
        // fragment's sub-pager has its four kind pages.
        statuses.setCurrentItem(statusTab);
        Fragment tab = ((TabPagerAdapter) statuses.getAdapter()).getItem(statusTab);
        waitUntil(() -> tab.getView() != null
                && ((ViewPager) tab.getView().findViewById(R.id.vpMyOrder)).getAdapter().getCount() == 4);
        ViewPager kinds = tab.getView().findViewById(R.id.vpMyOrder);
        kinds.setCurrentItem(kindTab);
        Fragment list = ((TabPagerAdapter) kinds.getAdapter()).getItem(kindTab);
        waitUntil(() -> list.getView() != null);
        return list.getView().findViewById(R.id.lv_myOrder);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static Intent open(Activity from, View row) {
        row.findViewById(R.id.llMyOrder).performClick();
        // There is no wait, so the Intent is null unless the click started the activity
        // synchronously.
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void ordersAreListedByStatusAndKindAndOpenTheDetailForTheirType() {
        int[] ids = placeOrders("13711110011");
        MyOrderMainActivity main = Robolectric.buildActivity(MyOrderMainActivity.class).setup().get();

        ListView all = orders(main, 0, 0);
        // As in the ticket test, the expected row count is one more than the orders placed.
        waitUntil(() -> all.getAdapter().getCount() == 3);
        View card = all.getAdapter().getView(0, null, all);
        View coco = all.getAdapter().getView(1, null, all);
        assertEquals("新人体验卡", text(card, R.id.tvGoodsName));
        assertEquals("待收货", text(card, R.id.tvOrderStatusName));
        assertEquals("积分兑换-运动水杯", text(coco, R.id.tvGoodsName));
        assertEquals("待发货", text(coco, R.id.tvOrderStatusName));

        // The card row opens the store detail, passing the id as a string and the status "6".
        Intent store = open(main, card);
        assertEquals(StoreOrderDetailActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(String.valueOf(ids[1]), store.getStringExtra("orderId"));
        assertEquals("6", store.getStringExtra("orderStatus"));
        Intent cocoDetail = open(main, coco);
        assertEquals(CocoOrderDetailActivity.class.getName(), cocoDetail.getComponent().getClassName());
        assertEquals(String.valueOf(ids[0]), cocoDetail.getStringExtra("orderId"));

        // Status tab 1 holds only the add2 order, and kind sub-tab 3 under status 0 lists it too.
        ListView toShip = orders(main, 1, 0);
        waitUntil(() -> toShip.getAdapter().getCount() == 2);
        assertEquals("积分兑换-运动水杯", text(toShip.getAdapter().getView(0, null, toShip), R.id.tvGoodsName));
        ListView exchanges = orders(main, 0, 3);
        waitUntil(() -> exchanges.getAdapter().getCount() == 2);
        assertEquals("积分兑换-运动水杯", text(exchanges.getAdapter().getView(0, null, exchanges), R.id.tvGoodsName));

        // Built from the Intent the list started, so the detail gets the same extras; in this
        // status the confirm bar llConfirm is hidden.
        CocoOrderDetailActivity detail = Robolectric.buildActivity(CocoOrderDetailActivity.class, cocoDetail).setup().get();
        waitUntil(() -> "待发货".equals(text(detail.getWindow().getDecorView(), R.id.tvOrderStatusName)));
        assertEquals("积分兑换-运动水杯", text(detail.getWindow().getDecorView(), R.id.tvGoodsName));
        assertEquals(View.GONE, detail.findViewById(R.id.llConfirm).getVisibility());
    }

    @Test
    public void confirmingReceiptShowsTheBackendsAnswerAndTheLogisticsOpenTheirPage() throws Exception {
        int[] ids = placeOrders("13711110012");
        Intent intent = new Intent(HciApplication.getAppContext(), StoreOrderDetailActivity.class)
                .putExtra("orderId", String.valueOf(ids[1])).putExtra("orderStatus", "6").putExtra("orderStatusName", "待收货");
        StoreOrderDetailActivity detail = Robolectric.buildActivity(StoreOrderDetailActivity.class, intent).setup().get();
        // A second page for the same order is opened before any confirm, so it still shows the old
        // status for the repeat confirm below.
        StoreOrderDetailActivity stale = Robolectric.buildActivity(StoreOrderDetailActivity.class, intent).setup().get();
        View page = detail.getWindow().getDecorView();
        // Waits for both pages to show their status and for the logistics line to be filled.
        waitUntil(() -> "待收货".equals(text(page, R.id.tvOrderStatusName)) && text(page, R.id.tvAcceptStation).length() > 0
                && "待收货".equals(text(stale.getWindow().getDecorView(), R.id.tvOrderStatusName)));
        assertEquals("新人体验卡", text(page, R.id.tvGoodsName));
        assertEquals("¥0.00", text(page, R.id.tvShippingPrice));
        assertEquals("您的快件已发出", text(page, R.id.tvAcceptStation));
        assertEquals("确认收货", text(page, R.id.tvConfirm));

        detail.findViewById(R.id.rlExpress).performClick();
        Intent logistics = shadowOf(detail).getNextStartedActivity();
        assertEquals(X5PopActivity.class.getName(), logistics.getComponent().getClassName());
        // The logistics page gets a json extra whose location is the logistics path carrying this
        // order's id.
        assertEquals("/order/logisticsinfo?orderid=" + ids[1], new JSONObject(logistics.getStringExtra("json")).getString("location"));

        Router router = new Router();
        // Registered only around the confirm steps; the finally block removes it even when an
        // assertion fails.
        EventBus.getDefault().register(router);
        try {
            detail.findViewById(R.id.tvConfirm).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
            waitUntil(() -> "已完成".equals(text(page, R.id.tvOrderStatusName)));
            assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, detail.findViewById(R.id.llConfirm).getVisibility());
            // The accepted confirm posts exactly one event, 555, whose jsonObj carries the order
            // id.
            assertEquals(1, router.events.size());
            assertEquals(555, router.events.get(0).event);
            assertEquals(String.valueOf(ids[1]), router.events.get(0).jsonObj.getString("orderId"));

            // The stale page still offers confirm; the backend refuses it with a toast, and no
            // further event is posted.
            stale.findViewById(R.id.tvConfirm).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
            waitUntil(() -> "订单尚未发货".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(1, router.events.size());
        } finally {
            EventBus.getDefault().unregister(router);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aTicketOrderOpensTheTicketDetail() {
        Accounts.register("13711110013", PASSWORD);
        // The visitor id from addticketaddress goes into the visitor list passed to generate,
        // together with the trip date.
        Object visitor = User.getInstance().addticketaddress(new me.zalverel.bean.req.AddTicketAddressReq(0, "王五", "13900000002", "110101199001011234")).get("data");
        List<Integer> visitors = new ArrayList<>();
        visitors.add(((Number) visitor).intValue());
        HashMap<String, Object> ticket = OrderDetail.getInstance().generate(new OrderGenerateReq(603, 0, 0, 1, -3, visitors, "", "2026-12-20"));
        String ticketId = String.valueOf(((Map<String, Object>) ticket.get("data")).get("orderId"));
        MyOrderMainActivity main = Robolectric.buildActivity(MyOrderMainActivity.class).setup().get();

        ListView all = orders(main, 0, 0);
        waitUntil(() -> all.getAdapter().getCount() == 2);
        Intent detail = open(main, all.getAdapter().getView(0, null, all));
        assertEquals(me.zalverel.module.user.myorder.orderdetail.TicketsOrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // Both sides are compared as strings, so the extra's stored type does not matter.
        assertEquals(ticketId, String.valueOf(detail.getExtras().get("orderId")));
        Activity tickets = Robolectric.buildActivity(me.zalverel.module.user.myorder.orderdetail.TicketsOrderDetailsActivity.class, detail).setup().get();
        waitUntil(() -> "中超主场门票".equals(text(tickets.getWindow().getDecorView(), R.id.tvGoodsName)));
        // The trip time shown must be the date given to generate, and the visitor list's first row
        // must show the visitor added above.
        assertEquals("2026-12-20", text(tickets.getWindow().getDecorView(), R.id.tvTripTime));
        ListView visitorRows = tickets.findViewById(R.id.lvVisitorInfo);
        assertEquals("王五", text(visitorRows.getAdapter().getView(0, null, visitorRows), R.id.tvName));
    }
}
