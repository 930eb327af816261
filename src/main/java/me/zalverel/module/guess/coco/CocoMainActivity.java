/*
 * Shows a back button, a title and a tab strip over a pager of list fragments whose tabs come from
 * the server. Views are bound first, then an adapter is attached to the still-empty fragment and
 * title lists, and only then is the nav request posted. On success, one list fragment per nav
 * entry is added with its "tpl" value as an argument, the tab strip is bound with the entry names,
 * and the adapter is told the data changed. If the response holds no entries, the default title
 * stays and no tabs appear.
 */
package me.zalverel.module.guess.coco;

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

public class CocoMainActivity extends HciActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    /**
     * Filled only in the nav callback through addTab, and handed to the adapter before that, so
     * the pager starts with no pages.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();
    private TabPagerAdapter pagerAdapter;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_main);
        // initView must come before setupPager, which needs viewPager to be non-null, and
        // setupPager before loadNavs, whose callback calls pagerAdapter.
        initView();
        setupPager();
        loadNavs();
    }

    @Override
    protected void initView() {
        super.initView();
        // This is the only view given this activity as click listener here, so onClick can finish
        // without checking which view was tapped.
        findViewById(R.id.img_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.title_coco);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_exchange);
        viewPager = (ViewPager) findViewById(R.id.vp_exchange);
    }


    @Override
    public void onClick(View v) {
        finish();
    }

    private void setupPager() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
    }


    private void loadNavs() {
        MoneyBallParams moneyBallParams = new MoneyBallParams();
        moneyBallParams.setNav_key("coco_sports");
        ApiClient.getInstance().post(this, ApiUrls.CUSTOMER_NAV, moneyBallParams, CustomerNavResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp response) {
                CustomerNavResp customerNavResp = (CustomerNavResp) response;
                // A null data block, a null list or an empty list all leave the screen as initView
                // set it.
                if (customerNavResp.getData() != null && customerNavResp.getData().getNav_list() != null && customerNavResp.getData().getNav_list().size() > 0) {
                    titleView.setText(customerNavResp.getData().getTitle());
                    List<NavDB> navDBs = customerNavResp.getData().getNav_list();
                    String[] titles = new String[navDBs.size()];
                    for (int i = 0; i < navDBs.size(); i++) {
                        NavDB navDB = navDBs.get(i);
                        addTab(new CocoListFragment(), navDB.getName(), navDB.getTpl());
                        titles[i] = navDB.getName();
                    }
                    // The titles array is built in the same order as the fragments, so tab i
                    // labels page i.
                    tabLayout.setViewPager(viewPager, titles);
                    pagerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(int statusCode, String msg) {

            }
        });
    }

    /**
     * The fragment reads its template through the "tpl" argument key, and the fragment and title
     * lists grow together so their indexes stay aligned.
     */
    private void addTab(Fragment fragment, String title, String tpl) {
        Bundle args = new Bundle();
        args.putString("tpl", tpl);
        fragment.setArguments(args);
        fragments.add(fragment);
        tabTitles.add(title);
    }
}
