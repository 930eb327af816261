package me.zalverel.adapter;

import android.support.v4.app.FragmentManager;

/**
 * 筛选页的 Fragment 列表 adapter，即 TabPagerAdapter。
 */
public class FiltratePagerAdapter extends TabPagerAdapter {

    public FiltratePagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
