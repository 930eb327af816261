/*
 * Shows the league filter screen as three tabbed pages in a ViewPager: all leagues, hot leagues
 * and leagues by area. The date and over flag from the launching intent are copied into each
 * page's arguments. initViews must run before initViewPager because addFragment reads those
 * fields. Custom tab views track which tab is selected and switch the page, and the back button
 * closes the screen.
 */
package me.zalverel.module.competition.soccer;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.FiltratePagerAdapter;
import me.zalverel.hci.HciActivity;
import me.zalverel.util.StatusBarUtil2;

public class FiltrateActivity extends HciActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private String TAG = "FiltrateActivity";
    private String date;
    private int over;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtrate);
        StatusBarUtil2.setTransparent(this);
        // Views and intent extras must be ready before the pages are built.
        initViews();
        initViewPager();
    }

    private void initViewPager() {
        fragments.clear();
        titles.clear();
        // Tab titles are kept in the same order as the fragments, so index i gives the title for
        // page i.
        addFragment(new AllFiltrateFragment(), "全部");
        addFragment(new CompetitionFiltrateFragment(), "热门");
        addFragment(new AreaFiltrateFragment(), "地区");
        FiltratePagerAdapter adapter = new FiltratePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        adapter.setData(fragments, titles);
        // The custom tabs are set up after the adapter gets its data, so the page count covers all
        // three pages.
        initTabs(adapter);
    }

    private void initViews() {
        date = getIntent().getStringExtra("date");
        // A missing over extra gives -1, which AllFiltrateFragment treats like any value other
        // than 1.
        over = getIntent().getIntExtra("over", -1);
        Log.e(TAG, date);
        findViewById(R.id.img_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.soccer_filtrate);
        tabLayout = (TabLayout) findViewById(R.id.tab_filtrate);
        viewPager = (ViewPager) findViewById(R.id.vp_filtrate);
    }

    private void addFragment(Fragment fragment, String title) {
        Bundle arg = new Bundle();
        arg.putString("date", date);
        arg.putInt("over", over);
        fragment.setArguments(arg);
        fragments.add(fragment);
        titles.add(title);
    }

    //设置自定义tab样式
    private void initTabs(FiltratePagerAdapter adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.tab_item);
            // Only the first tab starts marked selected, matching the page the pager shows first.
            if (i == 0) tab.getCustomView().findViewById(R.id.tab_text).setSelected(true);
            ((TextView) tab.getCustomView().findViewById(R.id.tab_text)).setText(titles.get(i));
        }
        // Selecting a tab marks its text selected and moves the pager to the same position;
        // unselecting clears the mark.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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

    @Override
    public void onClick(View v) {
        // Only the back image registers this listener, so any click here closes the screen.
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
