/*
 * Hosts a two-tab filter screen. It reads an event-status list and a category id from the
 * launching intent and passes both as arguments to each tab's fragment. The fragments are shown in
 * a ViewPager linked to a TabLayout, whose tabs get custom views that follow the selection.
 * initViews must run before setupTabs, because addFragment reads the intent values and setupTabs
 * and bindTabs use the views it finds.
 */
package me.zalverel.module.guess.soccer.rollball_series.filter;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.FiltratePagerAdapter;
import me.zalverel.hci.HciActivity;
import me.zalverel.util.ActivityStyle;

/**
 * 滚球系列筛选赛事
 */
public class RollSeriesFiltrateActivity extends HciActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String categoryId;
    private List<Fragment> fragments = new ArrayList<>();

    private List<String> titles = new ArrayList<>();
    private String tag = RollSeriesFiltrateActivity.class.getSimpleName();
    private List<String> eventStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_filtrate);
        ActivityStyle.apply(this);
        initViews();
        setupTabs();

    }

    private void setupTabs() {
        // Clearing both lists first keeps fragments and titles the same length and in the same
        // order, so index i names the fragment at page i, and a repeat call adds no duplicates.
        fragments.clear();
        titles.clear();
        addFragment(new RollSeriesAllFiltrateFragment(),"全部");
        addFragment(new AreaFiltrateFragment(),"地区");
        FiltratePagerAdapter pagerAdapter = new FiltratePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter.setData(fragments,titles);
        bindTabs(pagerAdapter);
    }

    private void initViews() {
        eventStatus = getIntent().getStringArrayListExtra("event_status");
        categoryId = getIntent().getStringExtra("category_id");
        findViewById(R.id.img_back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.soccer_filtrate);
        tabLayout = (TabLayout) findViewById(R.id.tab_filtrate);
        viewPager = (ViewPager) findViewById(R.id.vp_filtrate);
    }

    /**
     * Every fragment gets the same two arguments, read from the intent in initViews.
     */
    private void addFragment(Fragment fragment, String title) {
        Bundle bundle = new Bundle();
        // getStringArrayListExtra returns an ArrayList, so this cast holds; if the extra is
        // absent, null is stored.
        bundle.putStringArrayList("event_status", (ArrayList<String>) eventStatus);
        bundle.putString("category_id", categoryId);
        fragment.setArguments(bundle);
        fragments.add(fragment);
        titles.add(title);
    }

    /**
     * Expects one tab per adapter page, created by setupWithViewPager, and a title at the same
     * index.
     */
    private void bindTabs(FiltratePagerAdapter pagerAdapter) {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.tab_item);
            // The first tab is marked selected here because the listener below is attached only
            // after the initial selection has happened.
            if (i == 0) {
                tab.getCustomView().findViewById(R.id.tab_text).setSelected(true);
            }
            TextView title = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
            title.setText(titles.get(i));
        }
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            // The selected flag on the tab text lets its layout show the active state, and the
            // pager follows the tapped tab.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    tab.getCustomView().findViewById(R.id.tab_text).setSelected(true);
                    viewPager.setCurrentItem(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    tab.getCustomView().findViewById(R.id.tab_text).setSelected(false);
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * The back image is the only view given this listener, so any click closes the screen.
     */
    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
