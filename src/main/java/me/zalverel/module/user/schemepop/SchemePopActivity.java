/*
 * Hosts two tabs, a scheme list and PropListFragment, in a ViewPager linked to a SlidingTabLayout,
 * with a back button that closes the screen. onCreate must call initViews before setupPager,
 * because setupPager uses the pager and tab layout views that initViews looks up.
 */
package me.zalverel.module.user.schemepop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.duokong.events.R;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.TabPagerAdapter;
import me.zalverel.util.StatusBarUtil2;

public class SchemePopActivity extends AppCompatActivity  implements View.OnClickListener{

    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();
    /**
     * Handed to the tab layout separately from tabTitles, which goes to the pager adapter; both
     * must list the tabs in the same order.
     */
    private String[] titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme_pop);
        StatusBarUtil2.setTranslucent(this);
        initViews();
        setupPager();
    }

    private void setupPager() {
        titles = new String[]{"方案","道具"};
        addTab(new SchemeListFragment(), "方案");
        addTab(new PropListFragment(), "道具");

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager, titles);
    }

    /**
     * Keeps fragments and tabTitles index-aligned, so tab i shows title i.
     */
    private void addTab(Fragment fragment, String title) {
        fragments.add(fragment);
        tabTitles.add(title);
    }

    private void initViews() {
        findViewById(R.id.ivBack).setOnClickListener(this);
        ((TextView)findViewById(R.id.tvTitle)).setText(R.string.title_myFangAn);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_schemePop);
        viewPager = (ViewPager) findViewById(R.id.vp_schemePop);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the back button is registered with this listener, so any other id falls through
            // and does nothing.
            case R.id.ivBack:
                finish();
                break;
        }
    }
}
