/*
 * Supplies the account detail tabs to a ViewPager. The constructor picks two or three titles from
 * the stored "cocoBound" flag, and getCount follows the title count. getItem builds the fragment
 * for each position and passes the balance only to the third.
 */
package me.zalverel.module.user.account.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.duokong.events.R;

import me.zalverel.module.user.account.CocoListFragment;
import me.zalverel.module.user.account.DiamondListFragment;
import me.zalverel.module.user.account.FundRecordListFragment;
import me.zalverel.util.SpUtils;

public class AccountPagerAdapter extends FragmentPagerAdapter {

	private String[] titles;
	private String balance;

	public AccountPagerAdapter(Context context, FragmentManager fm, String balance) {
		super(fm);
		// Only the exact stored value "1" enables the third tab; calling equals on the literal
		// also handles a null result.
		if ("1".equals(SpUtils.getInstance().get("cocoBound", ""))) {
			titles =new String[] { context.getString(R.string.accountDetail_tab2),
					context.getString(R.string.accountDetail_tab1),
					context.getString(R.string.accountDetail_tab3) };
		} else {
			titles =new String[] { context.getString(R.string.accountDetail_tab2),
					context.getString(R.string.accountDetail_tab1) };
		}
		this.balance = balance;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		// Position 0 is the fund record list, 1 the diamond list and 2 the list that takes the
		// balance; because getCount is at most the title count, position 2 is requested only when
		// the third tab exists.
		if (position == 0) {
			FundRecordListFragment accountFragment = new FundRecordListFragment();
			accountFragment.setArguments(new Bundle());
			fragment = accountFragment;
			return fragment;
		} else if (position == 1) {
			DiamondListFragment accountFragment = new DiamondListFragment();
			accountFragment.setArguments(new Bundle());
			fragment = accountFragment;
			return fragment;
		} else if (position == 2) {
			CocoListFragment accountFragment = new CocoListFragment();
			Bundle bundle = new Bundle();
			// The balance captured in the constructor goes under "balance", the only argument any
			// tab receives.
			bundle.putString("balance", this.balance);
			accountFragment.setArguments(bundle);
			fragment = accountFragment;
			return fragment;
		}
		// Positions outside 0 to 2 fall back to a diamond list.
		return new DiamondListFragment();
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// position must be below getCount(), since titles has exactly that many entries.
		return titles[position];
	}

}
