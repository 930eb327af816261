/*
 * Supplies four tabs, each a MyGuessListFragment2 created on first request and cached. Each
 * fragment gets an "orderStatus" string list that selects which order statuses it lists. Tab
 * titles come from four string resources, and the tab count follows the number of titles.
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

import me.zalverel.module.user.myguess.MyGuessListFragment2;

public class MyGuessPagerAdapter extends FragmentPagerAdapter{

    private int[] tabIds;
    private String[] titles;
    private Fragment[] fragments;

    public MyGuessPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        titles = new String[] {
                context.getString(R.string.guessList_tab1),
                context.getString(R.string.guessList_tab2),
                context.getString(R.string.guessList_tab3),
                context.getString(R.string.guessList_tab4)
        };
        tabIds = new int[] {0, 1, 2, 3};
        fragments = new Fragment[4];
    }

    @Override
    public Fragment getItem(int position) {
        // Fragments are cached in the array, so each position is created and given arguments only
        // once.
        if (fragments[position] == null){
            fragments[position] = new MyGuessListFragment2();
            List<String> status = new ArrayList<>();
            Bundle b = new Bundle();
            // Tab 0 gets "0" through "5", tab 1 gets "0", tab 2 gets "1" and tab 3 gets "2"; any
            // other position would keep an empty list.
            switch (position){
                case 0:
                    for (int i=0;i<6;i++)
                        status.add(i+"");
                    break;
                case 1:
                    status.add("0");
                    break;
                case 2:
                    status.add("1");
                    break;
                case 3:
                    status.add("2");
                    break;
                default:
                    break;
            }
            // The cast holds because status was created as an ArrayList.
            b.putStringArrayList("orderStatus", (ArrayList<String>) status);
            fragments[position].setArguments(b);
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
}
