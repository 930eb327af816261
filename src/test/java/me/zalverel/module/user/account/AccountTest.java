/*
 * Checks that the diamond and gold-bean ledgers in AccountDetailActivity are filled from the
 * backend and that tapping a record opens its detail fragment. The My page is loaded first so the
 * balances are in place. The activity then opens on pager page 1, where the diamond ledger's
 * header must show the same count the My page showed, formatted by NumberFormatter. Each ledger's
 * first record is tapped and its detail compared with the tapped bean: the diamond one by serial
 * number and, after popping back, the gold-bean one by description.
 */
package me.zalverel.module.user.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.duokong.events.R;

import me.zalverel.bean.resp.FundRecordListResp;
import me.zalverel.module.user.UserFragment;
import me.zalverel.testing.AppTestCase;
import me.zalverel.util.NumberFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J24: 我的 → gold-bean / diamond counters (MainActivity event 10) open the account ledgers. */
public class AccountTest extends AppTestCase {

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(AccountDetailActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }

    /** Waits for the first page of the ledger, taps its first row and returns the record tapped. */
    private static FundRecordListResp.DataBean.RecordListBean tapFirstRecord(Fragment page) {
        // Position 0 of the list adapter is the balance header, so the first record sits at
        // position 1. getItem(1) throws IndexOutOfBoundsException until the first page has loaded,
        // and the poll treats that as not ready yet.
        waitUntil(() -> page.getView() != null);
        ListView list = page.getView().findViewById(R.id.listView);
        waitUntil(() -> {
            try {
                return list.getAdapter().getItem(1) != null;
            } catch (IndexOutOfBoundsException empty) {
                return false;
            }
        });
        FundRecordListResp.DataBean.RecordListBean record = (FundRecordListResp.DataBean.RecordListBean) list.getAdapter().getItem(1);
        // performItemClick runs the list's item-click listener for position 1, passing a freshly
        // built row view.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        return record;
    }

    @Test
    public void ledgersComeFromTheBackendAndARowOpensItsDetail() {
        login();
        // 我的 loads the balances that the ledgers' headers show
        FragmentActivity my = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserFragment user = UserFragment.newInstance();
        my.getSupportFragmentManager().beginTransaction().add(android.R.id.content, user).commitNow();
        final TextView diamonds = user.getView().findViewById(R.id.diamond_count);
        waitUntil(() -> !"0".equals(diamonds.getText().toString()));

        // position 1 selects the diamond page, as asserted right below. balance is passed empty,
        // and the header is still expected to match the count loaded on the My page.
        Intent intent = new Intent().putExtra("position", 1).putExtra("balance", "");
        AccountDetailActivity activity = Robolectric.buildActivity(AccountDetailActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        waitUntil(() -> find(activity, DiamondListFragment.class) != null && find(activity, DiamondListFragment.class).getView() != null);
        ListView ledger = find(activity, DiamondListFragment.class).getView().findViewById(R.id.listView);
        TextView header = ledger.getAdapter().getView(0, null, ledger).findViewById(R.id.tvBalance);
        assertEquals(NumberFormatter.format(diamonds.getText().toString(), false), header.getText().toString());

        FundRecordListResp.DataBean.RecordListBean diamond = tapFirstRecord(find(activity, DiamondListFragment.class));
        waitUntil(() -> find(activity, DiamondDetailFragment.class) != null
                && find(activity, DiamondDetailFragment.class).getView() != null);
        TextView sn = find(activity, DiamondDetailFragment.class).getView().findViewById(R.id.textSnCode);
        assertEquals(diamond.getSn(), sn.getText().toString());
        // Popping the back stack closes the diamond detail before page 0, the gold-bean ledger, is
        // selected.
        activity.getSupportFragmentManager().popBackStackImmediate();

        pager.setCurrentItem(0);
        waitUntil(() -> find(activity, FundRecordListFragment.class) != null);
        FundRecordListResp.DataBean.RecordListBean gold = tapFirstRecord(find(activity, FundRecordListFragment.class));
        waitUntil(() -> find(activity, GoldBeansDetailFragment.class) != null
                && find(activity, GoldBeansDetailFragment.class).getView() != null);
        TextView name = find(activity, GoldBeansDetailFragment.class).getView().findViewById(R.id.textTypeName);
        assertEquals(gold.getDesc(), name.getText().toString());
    }
}
