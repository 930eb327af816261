/*
 * Pages a replaceable fragment list with optional titles; the id and position overrides let a
 * swapped-in list replace the pages shown.
 */
package me.zalverel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的 Fragment 列表 adapter，标题可为 null。
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        setData(fragments, titles);
    }

    public void setData(List<Fragment> fragments, List<String> titles) {
        // A null list becomes empty, so getCount is 0 rather than failing.
        this.fragments = fragments != null ? fragments : new ArrayList<Fragment>();
        this.titles = titles;
        notifyDataSetChanged();
    }

    public void setFragments(List<Fragment> fragments, List<String> titles) {
        setData(fragments, titles);
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags stored fragments by this id; an identity-based id gives a new
        // fragment at an old position its own entry instead of reusing the old one.
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int index = fragments.indexOf(object);
        // POSITION_NONE makes the ViewPager drop a page whose fragment left the list on
        // notifyDataSetChanged.
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles shorter than the fragment list give null for the extra pages.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
