/*
 * Shows the order-history screen: a title bar whose back button closes the activity, and a sliding
 * tab strip bound to a ViewPager with four MyOrderTabFragment pages. All pages share one fragment
 * class and differ only by the "status" int that addTab puts in their arguments. The lists
 * fragments and titles are filled together by addTab and must keep the same length and order,
 * because both go to the pager adapter. An EventBus subscriber handles OrderEvent: WEB opens
 * X5PopActivity with the event JSON, and H_PUSH adds an X5PopFragment over the container with
 * slide animations and a back-stack entry.
 */
package me.zalverel.module.user.myorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.duokong.events.R;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.TabPagerAdapter;
import me.zalverel.util.StatusBarUtil2;
import me.zalverel.hci.HciActivity;
import me.zalverel.module.x5.X5PopActivity;
import me.zalverel.module.x5.X5PopFragment;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 */

public class MyOrderMainActivity extends HciActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private Bundle bundle = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_order_main);
        StatusBarUtil2.setStatusBar(this);
        // initView must run before initTabs, because initTabs uses the viewPager and tabLayout
        // fields that initView assigns.
        initView();
        initTabs();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.title_ExchangeHistory);
        findViewById(R.id.ivBack).setOnClickListener(this);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_myOrder);
        viewPager = (ViewPager) findViewById(R.id.vp_myOrder);
    }

    private void initTabs() {
        // Status values are 0, 1, 2 and 4, for All, Awaiting shipment, Awaiting receipt and
        // Completed; the order of these calls is the order of the pages and their titles.
        addTab(new MyOrderTabFragment(), 0, "全部");
        addTab(new MyOrderTabFragment(), 1, "待发货");
        addTab(new MyOrderTabFragment(), 2, "待收货");
        addTab(new MyOrderTabFragment(), 4, "已完成");

        // The adapter must be set before setViewPager, which builds the tabs from the pager's
        // adapter.
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, titles));
        tabLayout.setViewPager(viewPager);
    }

    private void addTab(Fragment fragment, int status, String title) {
        // Each call makes a new Bundle, so every fragment keeps its own status; a single shared
        // Bundle would leave every page with the last value written.
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        fragment.setArguments(bundle);
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivBack) {
            finish();
        }
    }


    @Subscribe
    public void MyOrderEvent(OrderEvent event) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (event.getType()) {

            case WEB:
                Intent intent = new Intent(this, X5PopActivity.class);
                intent.putExtra("json", event.json);
                startActivity(intent);
                break;

            case H_PUSH:
                String location = "";
                try {
                    // Malformed JSON is only logged; location stays empty and the fragment is
                    // still added.
                    JSONObject json = new JSONObject(event.json);
                    location = json.getString("location");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                X5PopFragment mBaseFragment = new X5PopFragment();
                Bundle bundle = new Bundle();
                bundle.putString("json", event.json);
                mBaseFragment.setArguments(bundle);
                replaceFragment(transaction, mBaseFragment);
                break;

        }

    }

    /**
     * The fragment is added into fl_my_order rather than replacing it, and is put on the back
     * stack so Back removes it again; the four animations are for enter, exit, pop-enter and
     * pop-exit.
     */
    protected void replaceFragment(FragmentTransaction mFragment, Fragment baseFragment) {
        mFragment.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter,
                R.anim.fragment_slide_right_exit);
        mFragment.add(R.id.fl_my_order, baseFragment);
        mFragment.addToBackStack(null);
        mFragment.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
