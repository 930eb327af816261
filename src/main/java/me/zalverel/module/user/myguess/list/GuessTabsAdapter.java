/*
 * A four-page pager of MyGuessListFragment pages. Each page is created lazily with an int "status"
 * argument from 0 to 3 that equals its tab position. getFragments exposes the cached array, whose
 * slots stay null until their page is requested.
 */
package me.zalverel.module.user.myguess.list;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.duokong.events.R;

import me.zalverel.module.user.myguess.MyGuessListFragment;

public class GuessTabsAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private int[] statuses;
    private Fragment[] fragments;

    public GuessTabsAdapter(Context context, FragmentManager fm) {
        super(fm);
        titles = new String[]{context.getString(R.string.guessList_tab1),
                context.getString(R.string.guessList_tab2),
                context.getString(R.string.guessList_tab3),
                context.getString(R.string.guessList_tab4)};
        // statuses[i] equals i for every tab.
        statuses = new int[]{0, 1, 2, 3};
        fragments = new Fragment[titles.length];
    }

    @Override
    public Fragment getItem(int position) {
        // Created once per position; later calls return the cached fragment.
        if (fragments[position] == null) {
            fragments[position] = new MyGuessListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("status", statuses[position]);
            fragments[position].setArguments(bundle);
        }
        return fragments[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /**
     * Returns the internal array itself, so callers see fragments created later and null for pages
     * never requested.
     */
    public Fragment[] getFragments() {
        return fragments;
    }

}
