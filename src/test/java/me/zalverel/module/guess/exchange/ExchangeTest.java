/*
 * Walks the gold-bean lucky dip from the tabbed list through detail and confirmation to a win, and
 * checks that a draw without enough beans ends at MainActivity after a shortage alert. The confirm
 * helper opens ExchangeConfirmActivity for a goods id and returns only after the goods remark text
 * has loaded, so both tests act on a filled page. Delivery addresses come from StoreTest. The
 * first test clears them to reach the no-address toast, then adds one and feeds its id back as the
 * address picker's result.
 */
package me.zalverel.module.guess.exchange;

import static me.zalverel.module.store.StoreTest.alertMessage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.duokong.events.R;
import com.flyco.tablayout.SlidingTabLayout;

import me.zalverel.adapter.TabPagerAdapter;
import me.zalverel.hci.MainActivity;
import me.zalverel.module.store.StoreTest;
import me.zalverel.module.user.myorder.MyOrderMainActivity;
import me.zalverel.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J21: the gold-bean lucky dip. */
public class ExchangeTest extends AppTestCase {

    /**
     * The id extra is the only input. A non-empty tv_goodsRemark is taken as the sign that the
     * goods details have arrived.
     */
    private static ExchangeConfirmActivity confirm(String goodsId) {
        ExchangeConfirmActivity confirm = Robolectric.buildActivity(ExchangeConfirmActivity.class,
                new Intent().putExtra("id", goodsId)).setup().get();
        TextView name = confirm.findViewById(R.id.tv_goodsRemark);
        waitUntil(() -> name.getText().length() > 0);
        return confirm;
    }

    @Test
    public void luckyDipListsGoodsAndDrawsOneWithGoldBeans() {
        login();
        // Clearing addresses makes the first confirm take the no-address branch.
        StoreTest.clearAddresses();
        ExchangeMainActivity main = Robolectric.buildActivity(ExchangeMainActivity.class).setup().get();
        SlidingTabLayout tabs = main.findViewById(R.id.tab_exchange);
        // The tab layout is filled after loading, so the test waits for its single tab before
        // reading the pager's first page.
        waitUntil(() -> tabs.getTabCount() == 1);
        assertEquals("幸运抽奖", ((TextView) main.findViewById(R.id.tvTitle)).getText().toString());
        ViewPager pager = main.findViewById(R.id.vp_exchange);
        // The page fragment is taken from the adapter, and its view is awaited before its list is
        // read.
        ExchangeListFragment page = (ExchangeListFragment) ((TabPagerAdapter) pager.getAdapter()).getItem(0);
        waitUntil(() -> page.getView() != null);
        ListView list = page.getView().findViewById(R.id.lv_exchange);
        // Row 0 must hold a real item before its name is checked.
        waitUntil(() -> list.getAdapter().getCount() >= 2 && list.getAdapter().getItem(0) != null);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("幸运抽奖-球衣", ((TextView) first.findViewById(R.id.tv_goodsName)).getText().toString());
        first.findViewById(R.id.ll_exchange).performClick();
        Intent detailIntent = shadowOf(main).getNextStartedActivity();
        assertEquals("702", detailIntent.getStringExtra("id"));

        ExchangeDetailActivity detail = Robolectric.buildActivity(ExchangeDetailActivity.class, detailIntent).setup().get();
        TextView draw = detail.findViewById(R.id.tv_exchange);
        waitUntil(() -> "立即抽奖".equals(draw.getText().toString()));
        assertEquals("剩余 5 份", ((TextView) detail.findViewById(R.id.tv_storeCount)).getText().toString());
        draw.performClick();
        Intent confirmIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ExchangeConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());

        ExchangeConfirmActivity confirm = confirm(confirmIntent.getStringExtra("id"));
        confirm.findViewById(R.id.tv_confirmExchange).performClick();
        // The refusal toast is asserted right after the click, without waiting.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        // addAddress returns the new address's id, which is handed back as the RESULT_OK result of
        // the picker that ll_notAddress starts, as the picker itself would.
        int addressId = StoreTest.addAddress();
        confirm.findViewById(R.id.ll_notAddress).performClick();
        shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("id", addressId));
        TextView consignee = confirm.findViewById(R.id.tv_consignee);
        // The consignee must show the expected name once the returned address is applied, and only
        // then is confirm pressed again.
        waitUntil(() -> "张三".equals(consignee.getText().toString()));
        confirm.findViewById(R.id.tv_confirmExchange).performClick();
        waitUntil(() -> "恭喜您中奖了！".equals(alertMessage()));
        StoreTest.clickAlert(R.id.btnConfirm);
        assertEquals(MyOrderMainActivity.class.getName(),
                shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawWithoutEnoughBeansPromptsRecharge() {
        login();
        // An address is added only when none exists, so the confirm gets past the no-address check
        // to the bean check.
        if (StoreTest.addresses().isEmpty()) {
            StoreTest.addAddress();
        }
        // The test expects drawing goods 703 to fail on the gold-bean balance.
        ExchangeConfirmActivity confirm = confirm("703");
        TextView consignee = confirm.findViewById(R.id.tv_consignee);
        // Waits for an address to be shown on the page before confirming.
        waitUntil(() -> consignee.getText().length() > 0);
        confirm.findViewById(R.id.tv_confirmExchange).performClick();
        waitUntil(() -> "金豆不足".equals(alertMessage()));
        StoreTest.clickAlert(R.id.btnConfirm);
        // Confirming the shortage alert must open MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
    }
}
