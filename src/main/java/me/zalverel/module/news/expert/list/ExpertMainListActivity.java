/*
 * Android screen that shows four expert lists as swipeable pages under a sliding tab strip, with a
 * back icon that closes it. onCreate binds the views first, then attaches a pager adapter over the
 * shared fragment and title lists while they are still empty, then fills those lists and refreshes
 * the adapter.
 */
package me.zalverel.module.news.expert.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.duokong.events.R;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.TabPagerAdapter;
import me.zalverel.hci.HciActivity;
import me.zalverel.module.news.expert.list.all.AllExpertFragment;
import me.zalverel.module.news.expert.list.attention.AttentionExpertFragment;
import me.zalverel.module.news.expert.list.fragment.ExpertListFragment;
import me.zalverel.module.news.expert.list.hot.HotTopFragment;

public class ExpertMainListActivity extends HciActivity implements View.OnClickListener {
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Shared with the pager adapter, so these must stay the same list objects, with index i of
     * each list describing the same page.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private TabPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_list);
        initView();
        // Must follow initView, which assigns viewPager.
        setupPager();
        initTabs();
    }

    //添加选项
    protected void initTabs() {
        super.initView();
        addTab(new AllExpertFragment(), "全部");
        addTab(new ExpertListFragment(), "命中率榜");
        addTab(new HotTopFragment(), "人气榜");
        addTab(new AttentionExpertFragment(), "关注");
        // Tab labels are passed separately and must follow the addTab order, so tab 1 "命中率榜"
        // selects ExpertListFragment.
        tabLayout.setViewPager(viewPager,new String[]{"全部","命中率榜","人气榜","关注"});
        // Called after the lists are filled, because the adapter was attached while they were
        // empty.
        pagerAdapter.refresh();
    }

    //添加Fragment和标题
    private void addTab(Fragment fragment, String title){
        fragments.add(fragment);
        titles.add(title);
    }

    private void setupPager(){
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.ivBack).setOnClickListener(this);
        TextView mTitle = (TextView) findViewById(R.id.tvTitle);
        mTitle.setText(R.string.expert_list);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_expertList);
        viewPager = (ViewPager) findViewById(R.id.vp_expertList);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            // Only the back icon is handled; other clicks do nothing.
            case R.id.ivBack:
                finish();
                break;
        }
    }
}
