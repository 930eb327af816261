/*
 * Runs the order confirmation screens for three kinds of goods. open starts a confirm activity
 * with goodsId and goodsType extras and returns once its pay button is enabled. pay sleeps just
 * over a second before tapping, and waitForDialog finds a dialog fragment by tag. The
 * physical-good test clears all addresses first, feeds results from the address and coupon screens
 * back through receiveResult, and checks the recomputed totals. The free-good test follows the
 * order dialog to the order detail screen. The ticket test must add and pick a visitor before the
 * pay dialog appears.
 */
package me.zalverel.module.store.goodsDetail.goodsConfirm;

import static me.zalverel.module.store.StoreTest.alertMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.bean.resp.OrderConfirmResp;
import me.zalverel.module.store.StoreTest;
import me.zalverel.module.user.coupon.CouponMainActivity;
import me.zalverel.module.user.myorder.orderdetail.StoreOrderDetailActivity;
import me.zalverel.module.user.personalSetting.addressmanage.AddressManageActivity;
import me.zalverel.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J20: filling the order of a store good and paying for it. */
public class GoodsConfirmTest extends AppTestCase {

    private static <T extends Activity> T open(Class<T> type, int goodsId, int goodsType) {
        Intent intent = new Intent().putExtra("goodsId", goodsId).putExtra("goodsType", goodsType)
                .putExtra("beans", "0").putExtra("price", "");
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // The pay button being enabled is the readiness signal; the activity is returned only
        // after that.
        waitUntil(() -> activity.findViewById(R.id.tvPay).isEnabled());
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void pay(Activity activity) throws InterruptedException {
        // Sleeps 1100 ms of real time before every tap, so two pay taps in one test are always at
        // least 1.1 s apart.
        Thread.sleep(1100);
        activity.findViewById(R.id.tvPay).performClick();
    }

    private static Fragment waitForDialog(FragmentActivity activity, String tag) {
        // The fragment is looked up twice, once inside the wait condition and once for the return
        // value.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void physicalGoodAsksForAddressThenConfirmsCountAndCouponAndOpensPay() throws Exception {
        login();
        StoreTest.clearAddresses();
        GoodsConfirmActivity confirm = open(GoodsConfirmActivity.class, 601, -1);
        // With every address cleared, the no-address panel is visible, and paying brings up the
        // select-address alert instead of an order.
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.ll_notAddress).getVisibility());

        pay(confirm);
        assertEquals("选择收货地址", alertMessage());
        StoreTest.clickAlert(R.id.btnConfirm);
        // Confirming the alert starts AddressManageActivity. That intent is kept so the result can
        // be delivered against it.
        Intent addressIntent = shadowOf(confirm).getNextStartedActivity();
        assertEquals(AddressManageActivity.class.getName(), addressIntent.getComponent().getClassName());

        int addressId = StoreTest.addAddress();
        // The result carries, under "id", the id of an address just added by addAddress, so its
        // consignee appears once the screen applies it.
        shadowOf(confirm).receiveResult(addressIntent, Activity.RESULT_OK, new Intent().putExtra("id", addressId));
        waitUntil(() -> "张三".equals(text(confirm, R.id.tv_consignee)));

        ViewGroup count = confirm.findViewById(R.id.llAddGoods);
        // Tapping the third child of the count row once moves the total from one unit at 99.00 to
        // two units, 2 × 99.00 = 198.00.
        count.getChildAt(2).performClick();
        waitUntil(() -> "¥ 198.00".equals(text(confirm, R.id.tvOrderPrice)));

        confirm.findViewById(R.id.llCoupons).performClick();
        Intent couponIntent = shadowOf(confirm).getNextStartedActivity();
        assertEquals(CouponMainActivity.class.getName(), couponIntent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean> usable =
                (List<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean>) couponIntent.getSerializableExtra("usable");
        shadowOf(confirm).receiveResult(couponIntent, Activity.RESULT_OK,
                new Intent().putExtra("couponId", usable.get(0).getUserCouponId()));
        // 198.00 less the 10.00 coupon gives 188.00, and the pay dialog tagged "general" must show
        // the same amount.
        waitUntil(() -> "¥ 188.00".equals(text(confirm, R.id.tvPayPrice)));
        assertEquals("- ¥10.00", text(confirm, R.id.tvCoupon));

        pay(confirm);
        Fragment payDialog = waitForDialog(confirm, "general");
        assertEquals("¥ 188.00", ((TextView) payDialog.getView().findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void freeGoodIsOrderedAfterItsDialogWithoutPayment() throws Exception {
        login();
        GoodsConfirmActivity confirm = open(GoodsConfirmActivity.class, 605, -2);
        // Good 605 of type -2 costs 0.00, so paying opens the "orderDetail" dialog instead of a
        // payment dialog.
        assertEquals("¥ 0.00", text(confirm, R.id.tvPayPrice));

        pay(confirm);
        Fragment ask = waitForDialog(confirm, "orderDetail");
        ask.getView().findViewById(R.id.tvConfirmRight).performClick();
        // Confirming finishes the screen and starts StoreOrderDetailActivity with an orderId, and
        // the "general" pay dialog is never added.
        waitUntil(() -> confirm.isFinishing());
        Intent next = shadowOf(confirm).getNextStartedActivity();
        assertEquals(StoreOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getStringExtra("orderId"));
        assertNull(confirm.getSupportFragmentManager().findFragmentByTag("general"));
    }

    @Test
    public void ticketNeedsAVisitorPerTicketThenOpensPay() throws Exception {
        login();
        GoodsTicketConfirmActivity ticket = open(GoodsTicketConfirmActivity.class, 603, -3);
        RecyclerView chosen = ticket.findViewById(R.id.visitorRecycler);
        // No visitors are chosen yet, so the first pay is refused with a toast saying the ticket
        // and visitor counts differ.
        assertEquals(0, chosen.getAdapter().getItemCount());

        pay(ticket);
        assertEquals("票数与游客数量不一致", ShadowToast.getTextOfLatestToast());

        ticket.findViewById(R.id.rlVisitorMore).performClick();
        // The select dialog is tagged with the empty string and the edit dialog with "edit"; both
        // are looked up in the activity's support fragment manager.
        SelectVisitorDialog select = (SelectVisitorDialog) waitForDialog(ticket, "");
        select.getView().findViewById(R.id.tvAddVisitor).performClick();
        EditVisitorDialog edit = (EditVisitorDialog) waitForDialog(ticket, "edit");
        ((EditText) edit.getView().findViewById(R.id.etName)).setText("李四");
        ((EditText) edit.getView().findViewById(R.id.etTel)).setText("13700000000");
        ((EditText) edit.getView().findViewById(R.id.etIdCard)).setText("110101199001011234");
        edit.getView().findViewById(R.id.tvSave).performClick();

        // The saved visitor shows up in the select dialog's list; checking its box and confirming
        // leaves exactly one visitor on the ticket screen, matching the one ticket.
        RecyclerView visitors = select.getView().findViewById(R.id.rvVisitor);
        waitUntil(() -> visitors.getAdapter().getItemCount() > 0 && visitors.findViewHolderForAdapterPosition(0) != null);
        visitors.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cbVisitor).performClick();
        select.getView().findViewById(R.id.tvConfirm).performClick();
        waitUntil(() -> chosen.getAdapter().getItemCount() == 1);

        pay(ticket);
        Fragment payDialog = waitForDialog(ticket, "general");
        // Only the currency prefix of the amount is checked here.
        assertTrue(((TextView) payDialog.getView().findViewById(R.id.tv_money)).getText().toString().startsWith("¥"));
    }
}
