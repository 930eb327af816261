/*
 * Splits a navigation list into pages of six entries, hands each slice to a CocoStoreFragment
 * through its arguments, and shows the fragments in a pager with a dot row underneath. The pager's
 * page-selected callback keeps the checked dot in step with the visible page.
 */
package me.zalverel.views;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.TabPagerAdapter;
import me.zalverel.bean.db.NavDB;
import me.zalverel.module.competition.fragment.CocoStoreFragment;

/**
 * COCO 商城入口：导航按每页 PAGE_SIZE 个分页显示（CocoStoreFragment），下方圆点指示当前页。
 */
public class CocoStoreLayout extends LinearLayout {
    private static final int PAGE_SIZE = 6;
    private CustomViewPager viewPager;
    private DotView dotView;

    public CocoStoreLayout(Context context) {
        this(context, null);
    }

    public CocoStoreLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CocoStoreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        viewPager = new CustomViewPager(context);
        // The pager is created in code, so it is given a generated id; fragment pages are attached
        // to their container by id.
        viewPager.setId(generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        dotView = new DotView(context);
        addView(dotView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                dotView.setCheckDot(position);
            }
        });
    }

    public void loadNavPages(List<NavDB> navList, FragmentManager fragmentManager) {
        // Empty or missing input returns early and leaves any earlier pages in place.
        if (navList == null || navList.isEmpty() || fragmentManager == null) {
            return;
        }
        List<Fragment> fragments = new ArrayList<>();
        for (int start = 0; start < navList.size(); start += PAGE_SIZE) {
            // The slice is copied into an ArrayList so it can be stored as a Serializable under
            // "dataList". E.g. 13 entries give slices 0-5, 6-11 and 12, so three pages and three
            // dots.
            ArrayList<NavDB> page = new ArrayList<>(navList.subList(start, Math.min(start + PAGE_SIZE, navList.size())));
            Bundle bundle = new Bundle();
            bundle.putSerializable("dataList", page);
            CocoStoreFragment fragment = new CocoStoreFragment();
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        dotView.setDots(fragments.size());
        dotView.setCheckDot(0);
        viewPager.setAdapter(new TabPagerAdapter(fragmentManager, fragments, null));
    }
}
