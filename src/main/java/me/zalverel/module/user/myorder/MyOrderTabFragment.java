/*
 * Shows one status page of the order screen with its own inner tab strip and ViewPager, whose
 * sub-tabs come from the server. The status read from the arguments in onCreate is copied into
 * every child OrderListFragment, together with the URL of that child's nav entry. onCreateView
 * inflates and wires the views once per instance. On every call it then sets a fresh adapter over
 * the shared fragments list and requests the navigation again. When the response arrives, the list
 * is refilled, the adapter is notified, and the tab strip is rebuilt with the nav names as titles.
 */
package me.zalverel.module.user.myorder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duokong.events.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.TabPagerAdapter;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.bean.db.NavDB;
import me.zalverel.bean.req.MoneyBallParams;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.CustomerNavResp;
import me.zalverel.util.ApiUrls;

/**
 * 我的订单界面
 */

public class MyOrderTabFragment extends Fragment implements OnTabSelectListener {
    private int status;
    private View rootView;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private TabPagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null and hold a "status" int, as addTab in
        // MyOrderMainActivity supplies.
        status = this.getArguments().getInt("status");
        fragments = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView stays in the field after the view is destroyed, so a later onCreateView reuses
        // the inflated tree and skips initViews.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_order_list, container, false);
            initViews();
        }
        initAdapter();
        loadNavs();
        return rootView;
    }

    private void initAdapter() {
        // The child fragment manager is used because these pages are nested inside this fragment;
        // titles are null here and are given to the tab strip once the navs load.
        adapter = new TabPagerAdapter(getChildFragmentManager(), fragments, null);
        viewPager.setAdapter(adapter);
    }


    private void initViews() {
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.slidingTabMyOrder);
        tabLayout.setOnTabSelectListener(this);
        viewPager = (ViewPager) rootView.findViewById(R.id.vpMyOrder);
    }

    private void loadNavs(){
        MoneyBallParams params = new MoneyBallParams();
        params.setNav_key("myorder");
        ApiClient.getInstance().post(this, ApiUrls.CUSTOMER_NAV, params, CustomerNavResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp result) {
                CustomerNavResp navsResp = (CustomerNavResp) result;
                if (null != navsResp && null != navsResp.getData()) {
                    List<NavDB> navList = navsResp.getData().getNav_list();
                    // A missing or empty nav list returns early and leaves any earlier pages in
                    // place.
                    if(null == navList || navList.size() == 0){
                        return;
                    }
                    // Clearing first stops pages from piling up when loadNavs runs again on a
                    // recreated view; pages and titles are filled at the same index.
                    fragments.clear();
                    String[] titles = new String[navList.size()];
                    for(int i = 0;i < navList.size();i++){
                        NavDB navDB = navList.get(i);
                        addSubTab(new OrderListFragment(), navDB.getUrl());
                        titles[i] = navDB.getName();
                    }
                    adapter.notifyDataSetChanged();
                    // Titles are passed directly because the adapter was built without them; for
                    // example, two nav entries give two tabs named from navList[0] and navList[1].
                    tabLayout.setViewPager(viewPager,titles);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {

            }
        });
    }


    @Override
    public void onTabSelect(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }


    private void addSubTab(Fragment fragment, String subTab) {
        Bundle bundle = new Bundle();
        bundle.putInt("status",status);
        bundle.putString("subtab", subTab);
        fragment.setArguments(bundle);
        fragments.add(fragment);
    }
}
