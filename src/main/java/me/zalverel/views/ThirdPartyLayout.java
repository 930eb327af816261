/*
 * Shows navigation entries in pages of four inside a ViewPager, with a DotView indicator kept in
 * step. findViews registers this layout as the page listener, and onPageSelected moves the checked
 * dot to the new page. setNavList splits the list into ThirdPartyFragment pages, each given its
 * slice through arguments, resets the dots to the first page and installs a fresh adapter.
 */
package me.zalverel.views;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.duokong.events.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.TabPagerAdapter;
import me.zalverel.bean.db.NavDB;
import me.zalverel.module.user.ThirdPartyFragment;

public class ThirdPartyLayout extends RelativeLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private DotView dotView;

    public ThirdPartyLayout(Context context) {
        this(context, null);
    }

    public ThirdPartyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThirdPartyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_third_party, this, true);
        findViews();
    }

    private void findViews() {
        viewPager = (ViewPager) findViewById(R.id.vp);
        dotView = (DotView) findViewById(R.id.dv);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        dotView.setCheckDot(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setNavList(List<NavDB> navList, FragmentManager fragmentManager) {
        // A null manager, or a null or empty list, leaves the pager and dots unchanged.
        if (fragmentManager == null) {
            return;
        }
        if (navList != null && navList.size() > 0) {
            List<Fragment> fragments = new ArrayList<>();
            // count is the zero-based index of the last page and itemCount the page total, e.g. 10
            // entries give count 2 and 3 pages covering [0,4), [4,8) and [8,10); the last slice
            // ends at the list size so a short final page works.
            int count = (navList.size() - 1) / 4;
            int itemCount = count + 1;

            dotView.setDots(itemCount);
            dotView.setCheckDot(0);
            for (int i = 0; i < itemCount; i++) {
                ThirdPartyFragment fragment = new ThirdPartyFragment();
                // The slice is copied into an ArrayList, which is Serializable, before being
                // stored under the dataList key; the cast below relies on that copy.
                List<NavDB> navlis = new ArrayList<>();
                navlis.addAll(navList.subList(i * 4, i == count ? navList.size() : (i + 1) * 4));
                Bundle bundle = new Bundle();
                bundle.putSerializable("dataList", (Serializable) navlis);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
            // A new adapter is built on every call, replacing the previous pages.
            TabPagerAdapter drawerFragmentPagerAdapter = new TabPagerAdapter(fragmentManager, fragments, null);
            viewPager.setAdapter(drawerFragmentPagerAdapter);
            drawerFragmentPagerAdapter.notifyDataSetChanged();
        }
    }
}
