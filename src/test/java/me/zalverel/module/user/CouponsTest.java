/*
 * Checks the coupon screen in two modes. In the plain mode it lists the user's coupons under three
 * status tabs and opens a detail fragment for one of them. In choose mode it is started with
 * usable and invalid lists taken from an order confirm, and returns the ticked coupon's id as its
 * result. Helpers find the RecyclerView inside fragments of the support FragmentManager. Tabs,
 * fragments and rows fill asynchronously, so each step polls until the views it reads are bound.
 */
package me.zalverel.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.duokong.events.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

import me.zalverel.api.OrderDetail;
import me.zalverel.bean.req.OrderConfirmReq;
import me.zalverel.bean.resp.OrderConfirmResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.user.coupon.CouponDetailFragment;
import me.zalverel.module.user.coupon.CouponListFragment;
import me.zalverel.module.user.coupon.CouponMainActivity;
import me.zalverel.module.user.coupon.UsableCouponFragment;
import me.zalverel.testing.AppTestCase;
import me.zalverel.util.GsonConverter;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J30: my coupons (event 109 opens CouponMainActivity) and the choose mode of an order confirm (request 4113). */
public class CouponsTest extends AppTestCase {

    /** The list of the first shown fragment of the given class (and status tab, for CouponListFragment). */
    static RecyclerView list(CouponMainActivity activity, Class<?> type, int status) {
        // Fragments are checked in the manager's order. One with null arguments matches any
        // status, and one whose view is not yet created is skipped. The null return when nothing
        // matches is what the callers' waitUntil loops on.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null
                    && (f.getArguments() == null || f.getArguments().getInt("status") == status)) {
                return f.getView().findViewById(R.id.coupon_list);
            }
        }
        return null;
    }

    static String text(RecyclerView list, int position, int id) {
        // Throws a NullPointerException if the holder at that position is not laid out, so callers
        // wait for it first.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void couponsAreCountedByStatusAndOneOpensItsDetail() {
        Accounts.register("13711110021", PASSWORD);
        CouponMainActivity coupons = Robolectric.buildActivity(CouponMainActivity.class).setup().get();
        SlidingTabLayout tabs = coupons.findViewById(R.id.tab_coupon);
        // The tab titles and the first row come from the backend, so the wait covers three tabs,
        // the status-0 list, its first holder and that holder's title view.
        waitUntil(() -> tabs.getTabCount() == 3 && list(coupons, CouponListFragment.class, 0) != null
                && list(coupons, CouponListFragment.class, 0).findViewHolderForAdapterPosition(0) != null
                && list(coupons, CouponListFragment.class, 0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvCouponTitle) != null);
        // Each tab title carries the count for its status; the new account is expected to have one
        // unused coupon and none in the other two tabs.
        assertEquals("未使用(1)", tabs.getTitleView(0).getText().toString());
        assertEquals("已使用(0)", tabs.getTitleView(1).getText().toString());
        assertEquals("已失效(0)", tabs.getTitleView(2).getText().toString());
        RecyclerView unused = list(coupons, CouponListFragment.class, 0);
        assertEquals("满50减10", text(unused, 0, R.id.tvCouponTitle));

        unused.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_coupon_detail).performClick();
        // Commits the fragment transaction queued by the click, so findFragmentById finds the
        // detail fragment in main_container.
        coupons.getSupportFragmentManager().executePendingTransactions();
        Fragment detail = coupons.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(detail instanceof CouponDetailFragment);
        assertEquals("商城优惠券", ((TextView) detail.getView().findViewById(R.id.coupon_productName)).getText().toString());
    }

    @Test
    public void chooseModeReturnsTheTickedCouponToTheOrder() {
        Accounts.register("13711110022", PASSWORD);
        // The confirm answer is a map; encoding it with GsonConverter and decoding it with Gson
        // turns it into OrderConfirmResp, with typed coupon lists.
        OrderConfirmResp confirm = new Gson().fromJson(GsonConverter.getInstance().encode(
                OrderDetail.getInstance().confirm(new OrderConfirmReq(601, 0, 1, -1))), OrderConfirmResp.class);
        List<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean> usable = confirm.getData().getUserCoupon().getUsableList();
        // Both lists go in as Serializable extras under "invalid" and "usable"; with them the
        // activity opens in choose mode, which the title check confirms.
        Intent intent = new Intent(HciApplication.getAppContext(), CouponMainActivity.class)
                .putExtra("invalid", (Serializable) confirm.getData().getUserCoupon().getInvalidList())
                .putExtra("usable", (Serializable) usable);
        CouponMainActivity choose = Robolectric.buildActivity(CouponMainActivity.class, intent).setup().get();
        assertEquals("请选择优惠券", ((TextView) choose.findViewById(R.id.tvTitle)).getText().toString());
        waitUntil(() -> list(choose, UsableCouponFragment.class, 0) != null
                && list(choose, UsableCouponFragment.class, 0).findViewHolderForAdapterPosition(0) != null);
        RecyclerView list = list(choose, UsableCouponFragment.class, 0);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The checkbox is read again from a freshly fetched holder, since the row may be rebound
        // after the click.
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null
                && ((CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.activity)).isChecked());

        choose.findViewById(R.id.tvConfirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        // getIntExtra falls back to 0, so this passes only if couponId holds the first usable
        // coupon's userCouponId (or both are 0).
        assertEquals(usable.get(0).getUserCouponId(), shadowOf(choose).getResultIntent().getIntExtra("couponId", 0));
        assertTrue(choose.isFinishing());
    }
}
