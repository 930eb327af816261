/*
 * Covers the store tab and goods detail, and holds static helpers that other store tests reuse.
 * The address helpers call the backend directly. addresses reads the list, clearAddresses deletes
 * every entry, and addAddress saves a default address and returns the last listed id; each request
 * goes through post, which waits until either callback fires. alertMessage and clickAlert read and
 * press the latest dialog. The first test mounts StoreFragment in Host, checks the tabs, banner
 * and first category's goods, and captures the event a tap posts, then opens detail screens
 * directly with openDetail. The second test checks that a good without stock cannot be bought.
 */
package me.zalverel.module.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.duokong.events.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.TabPagerAdapter;
import me.zalverel.api.User;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.req.AddressInfoReq;
import me.zalverel.bean.req.MoneyBallParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.AddressListResp;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.module.store.goodsDetail.GoodsDetailActivity;
import me.zalverel.module.store.goodsDetail.goodsConfirm.GoodsConfirmActivity;
import me.zalverel.module.store.list.StoreListFragment;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.testing.AppTestCase;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.GsonConverter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J19: the store tab and goods detail; also the address and dialog helpers of the store's other tests. */
public class StoreTest extends AppTestCase {

    /** Plain activity hosting the store tab when its tab host (IndexFragment) is not at hand. */
    public static class Host extends AppCompatActivity {
    }

    public static List<AddressListResp.DataBean> addresses() {
        // The addresslist result is encoded with GsonConverter and parsed back with Gson, so it is
        // read as an AddressListResp; a null data list becomes an empty list, so callers can loop
        // over it without null checks.
        AddressListResp resp = new Gson().fromJson(GsonConverter.getInstance().encode(
                User.getInstance().addresslist(new UserReq())), AddressListResp.class);
        return resp.getData() == null ? new ArrayList<AddressListResp.DataBean>() : resp.getData();
    }

    public static void clearAddresses() {
        // Deletes run one at a time, each waited on, so when the loop ends every listed address
        // has had a delete request answered, either by success or by failure.
        for (AddressListResp.DataBean address : addresses()) {
            MoneyBallParams params = new MoneyBallParams();
            params.setAddress_id(String.valueOf(address.getId()));
            post(ApiUrls.DELETE_ADDRESS, params);
        }
    }

    /** Adds a default address and returns its id. */
    public static int addAddress() {
        AddressInfoReq address = new AddressInfoReq();
        address.setConsignee("张三");
        address.setMobile("13900000000");
        address.setAddress("体育路1号");
        address.setIs_default("1");
        MoneyBallParams params = new MoneyBallParams();
        params.setAddress(address);
        post(ApiUrls.EDIT_ADDRESS, params);
        // The id comes from the last entry of the re-read list, so this relies on the new address
        // being listed last; if the list is empty, get(-1) throws IndexOutOfBoundsException.
        List<AddressListResp.DataBean> list = addresses();
        return list.get(list.size() - 1).getId();
    }

    private static void post(String url, MoneyBallParams params) {
        // Both callbacks set the flag, so the wait ends however the backend answers, and the
        // outcome is never checked here.
        final boolean[] done = {false};
        ApiClient.getInstance().post(new Object(), url, params, BaseResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                done[0] = true;
            }

            @Override
            public void onFail(int code, String data) {
                done[0] = true;
            }
        });
        waitUntil(() -> done[0]);
    }

    /** Message of the latest MyAlertDialog, or null. */
    public static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when there is no dialog, when it is hidden, or when it has no tvContent
        // view, so callers can compare against an expected message without guarding first.
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.tvContent) == null) {
            return null;
        }
        return ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString();
    }

    public static void clickAlert(int buttonId) {
        // Requires a dialog to have been shown that contains buttonId; otherwise getLatestDialog
        // or findViewById yields null and the click throws NullPointerException.
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    /** Stands in for MainActivity's event router: keeps the events the store posts. */
    public static class Router {
        final List<MessageFragmentEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(MessageFragmentEvent event) {
            events.add(event);
        }
    }

    static GoodsDetailActivity openDetail(int goodsId, int goodsType) {
        // Only goodsId and goodsType vary; title, beans and priceStr are fixed placeholder extras.
        // A non-empty stock text is taken as the sign that the detail data has been filled in.
        Intent intent = new Intent().putExtra("goodsId", goodsId).putExtra("goodsType", goodsType)
                .putExtra("title", "商品").putExtra("beans", "0").putExtra("priceStr", "");
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        TextView stock = detail.findViewById(R.id.tvStoreCount);
        waitUntil(() -> stock.getText().length() > 0);
        return detail;
    }

    @Test
    public void storeTabListsGoodsByCategoryAndOpensTheirDetail() throws Exception {
        login();
        Router router = new Router();
        // The router is registered before StoreFragment is added, so the event from tapping a good
        // is kept; finally unregisters it even if an assertion fails.
        EventBus.getDefault().register(router);
        try {
            Host host = Robolectric.buildActivity(Host.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new StoreFragment()).commitNow();

            SlidingTabLayout tabs = host.findViewById(R.id.tabStore);
            // The tab titles load after the fragment is attached, so the test waits for three
            // categories before reading titles 0 and 2.
            waitUntil(() -> tabs.getTabCount() == 3);
            assertEquals("实物", tabs.getTitleView(0).getText().toString());
            assertEquals("门票", tabs.getTitleView(2).getText().toString());
            Banner banner = host.findViewById(R.id.banner);
            waitUntil(() -> banner.getViewPager().getAdapter() != null && banner.getViewPager().getAdapter().getCount() > 0);

            ViewPager pager = host.findViewById(R.id.vpStore);
            // getItem(0) is the first category's list page, and its view only exists once the
            // pager has created it, hence the wait before reading rvStore.
            StoreListFragment first = (StoreListFragment) ((TabPagerAdapter) pager.getAdapter()).getItem(0);
            waitUntil(() -> first.getView() != null);
            RecyclerView goods = first.getView().findViewById(R.id.rvStore);
            waitUntil(() -> goods.getAdapter().getItemCount() == 2 && goods.findViewHolderForAdapterPosition(0) != null);
            RecyclerView.ViewHolder scarf = goods.findViewHolderForAdapterPosition(0);
            assertEquals("球队纪念围巾", ((TextView) scarf.itemView.findViewById(R.id.tvName)).getText().toString());
            assertEquals("¥99.00", ((TextView) scarf.itemView.findViewById(R.id.tvPrice)).getText().toString());

            scarf.itemView.performClick();
            // The tap is checked only through the posted event: exactly one, with code 78 and
            // goodsId 601 in its JSON. The detail screen is then opened directly below.
            assertEquals(1, router.events.size());
            JSONObject goodsJson = router.events.get(0).jsonObj;
            assertEquals(78, router.events.get(0).event);
            assertEquals(601, goodsJson.getInt("goodsId"));
        } finally {
            EventBus.getDefault().unregister(router);
        }

        GoodsDetailActivity detail = openDetail(601, -1);
        assertEquals("¥99.00", ((TextView) detail.findViewById(R.id.tvShopPrice)).getText().toString());
        assertEquals("库存: 50件", ((TextView) detail.findViewById(R.id.tvStoreCount)).getText().toString());
        TextView buy = detail.findViewById(R.id.tvBuy);
        assertTrue(buy.isEnabled());
        buy.performClick();
        // Buy is enabled for a good with 50 in stock, and tapping it starts GoodsConfirmActivity
        // with the same goodsId, 601.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(GoodsConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(601, next.getIntExtra("goodsId", 0));

        // A good of type -2 is opened the same way and shows its own price, 15.00, and stock, 100.
        GoodsDetailActivity card = openDetail(602, -2);
        assertEquals("¥15.00", ((TextView) card.findViewById(R.id.tvShopPrice)).getText().toString());
        assertEquals("库存: 100件", ((TextView) card.findViewById(R.id.tvStoreCount)).getText().toString());
    }

    @Test
    public void goodsWithoutStockCannotBeBought() {
        login();
        // Good 604 has no stock, so the buy button shows the no-stock text and is disabled.
        GoodsDetailActivity detail = openDetail(604, -1);
        TextView buy = detail.findViewById(R.id.tvBuy);
        assertEquals("暂无库存", buy.getText().toString());
        assertFalse(buy.isEnabled());
    }
}
