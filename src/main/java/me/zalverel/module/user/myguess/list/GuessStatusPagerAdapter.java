/*
 * A four-page pager whose pages are RollGuessListFragment instances. Each fragment is created on
 * first request and given an "orderStatus" string list in its arguments. The titles come from four
 * string resources, and the fragment array is sized from them.
 */
package me.zalverel.module.user.myguess.list;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.module.user.myguess.RollGuessListFragment;

public class GuessStatusPagerAdapter extends FragmentPagerAdapter {
    private String[] titles;
    private Fragment[] fragments;

    public GuessStatusPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        titles = new String[]{context.getString(R.string.guessList_tab1),
                context.getString(R.string.guessList_tab2),
                context.getString(R.string.guessList_tab3),
                context.getString(R.string.guessList_tab4)};
        fragments = new Fragment[titles.length];
    }

    @Override
    public Fragment getItem(int position) {
        // Cached in the array, so each page's fragment and arguments are built only once per
        // adapter instance.
        if (fragments[position] == null) {
            fragments[position] = new RollGuessListFragment();
            List<String> orderStatus = new ArrayList<>();
            Bundle bundle = new Bundle();

            // Page 0 passes the codes "0" through "5". Pages 1, 2 and 3 pass only "0", "1" and "2"
            // respectively. A position outside 0-3 fails on the array access before reaching this
            // switch.
            switch (position){
                case 0:
                    orderStatus.add("0");
                    orderStatus.add("1");
                    orderStatus.add("2");
                    orderStatus.add("3");
                    orderStatus.add("4");
                    orderStatus.add("5");
                    break;
                case 1:
                    orderStatus.add("0");
                    break;
                case 2:
                    orderStatus.add("1");
                    break;
                case 3:
                    orderStatus.add("2");
                    break;
            }

            // The cast holds because the list was created as an ArrayList above.
            bundle.putStringArrayList("orderStatus",(ArrayList<String>) orderStatus);
            fragments[position].setArguments(bundle);
        }
        return fragments[position];
    }

    @Override
    public int getCount() {
        // Always four, matching the titles built in the constructor.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }


}
