/*
 * Shows an exchange screen whose tabs come from a server navigation request. onCreate finds the
 * views, binds a pager adapter to the shared fragment and title lists while they are still empty,
 * then posts the request. On success each nav item appends a fragment and its name to those lists,
 * the tab strip is bound to the pager, and the adapter is notified. The server's title replaces
 * the resource title.
 */
package me.zalverel.module.guess.exchange;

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
import me.zalverel.bean.db.NavDB;
import me.zalverel.bean.req.MoneyBallParams;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.CustomerNavResp;
import me.zalverel.hci.HciActivity;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;

public class ExchangeMainActivity extends HciActivity implements View.OnClickListener{
    /**
     * Shared with pagerAdapter; addTab appends to both lists, keeping them equal in length and
     * index-aligned.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    private TabPagerAdapter pagerAdapter;
    private TextView titleView;

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_main);
        // Order matters: setupPager needs viewPager from initView, and the loadNavs callback needs
        // pagerAdapter from setupPager.
        initView();
        setupPager();
        loadNavs();
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.ivBack).setOnClickListener(this);
        titleView = findViewById(R.id.tvTitle);
        titleView.setText(R.string.title_exchange);
        tabLayout = findViewById(R.id.tab_exchange);
        viewPager = findViewById(R.id.vp_exchange);
    }

    /*****************************************************************************
     * 模块功能方法区
     *****************************************************************************/
    @Override
    public void onClick(View v) {
        // Only ivBack registers this listener, so any click closes the screen.
        finish();
    }

    private void setupPager(){
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
    }

    private void loadNavs(){
        MoneyBallParams request = new MoneyBallParams();
        request.setNav_key("beans_lucky_dip");
        ApiClient.getInstance().post(this, ApiUrls.CUSTOMER_NAV, request, CustomerNavResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                CustomerNavResp dataResp = (CustomerNavResp) resp;
                // If any level is null nothing changes: the resource title stays and no tabs
                // appear.
                if(dataResp != null && dataResp.getData() != null && dataResp.getData().getNav_list() != null){
                    titleView.setText(dataResp.getData().getTitle());
                    List<NavDB> navDBList = dataResp.getData().getNav_list();
                    // This local array shadows the titles field; with two nav items it has length
                    // 2 and holds the same names addTab adds to the field.
                    String[] titles = new String[navDBList.size()];
                    for (int index =0; index < navDBList.size(); index++){
                        NavDB nav = navDBList.get(index);
                        addTab(new ExchangeListFragment(), nav.getName(), nav.getTpl());
                        titles[index] = nav.getName();
                    }

                    tabLayout.setViewPager(viewPager, titles);
                    pagerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {

            }
        });
    }

    private void addTab(Fragment fragment, String title, String tpl){
        Bundle args = new Bundle();
        // Each fragment gets its nav template under the "tpl" argument key.
        args.putString("tpl", tpl);
        fragment.setArguments(args);
        fragments.add(fragment);
        titles.add(title);
    }
}
