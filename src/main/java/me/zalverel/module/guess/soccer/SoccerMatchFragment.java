/*
 * Shows a sport's match categories as tabs. It posts the sport fid to the category list endpoint,
 * builds one child fragment per returned category (chosen by its template), and places them in a
 * ViewPager bound to a SlidingTabLayout. The fragment stays registered with EventBus from onCreate
 * to onDestroy to receive refresh, tab-select and back-stack events. The inflated root view is
 * kept when the view is recreated, but the pager adapter is rebuilt each time. Categories are
 * re-requested only on an explicit refresh, on the first load, or while the error view is showing.
 */
package me.zalverel.module.guess.soccer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;
import com.flyco.tablayout.SlidingTabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.TabPagerAdapter;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.bean.db.BannerInfoDB;
import me.zalverel.bean.event.MatchCurrentItemEvent;
import me.zalverel.bean.event.MatchMainEvent;
import me.zalverel.bean.event.MatchMainRefreshEvent;
import me.zalverel.bean.req.CurrentFragmentEvent;
import me.zalverel.bean.req.MatchCategoryParams;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.EventCategoryListResp;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.guess.soccer.list.PreMatchFragment;
import me.zalverel.module.guess.soccer.rollball_series.RollBallListFragment;
import me.zalverel.module.guess.soccer.rollball_series.SeriesFragment;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SoccerMatchFragment extends BaseFragment implements View.OnClickListener {
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;
    private EventCategoryListResp categoryResp;
    private TextView titleView;
    private View rootView;
    private View networkNullView, loadingLayout;

    /**
     * Tab index requested through the "index" argument; -1 means none. The first successful
     * category load consumes it.
     */
    private int pendingIndex;
    private String sportFid;
    private String title;
    private ImageView loadingImage;

    protected ArrayList<String> bannerUrls = new ArrayList<>();
    /**
     * Stays -1 until onDestroy runs; loadData only compares it with -1 to tell a first load from a
     * later one.
     */
    private long lastDestroyTime = -1;

    private List<BannerInfoDB> bannerData = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments Bundle.
        pendingIndex = getArguments().getInt("index", -1);
        sportFid = getArguments().getString("sportFid");
        title = getArguments().getString("title");
        // The guard avoids a second registration, which EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated and wired only once; a recreated view reuses rootView and the view
        // fields set in initView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_match_main, container, false);
            initView();
        }
        setupPager();
        loadData(false);
        return rootView;
    }

    /**
     * Each child receives its tab position, category id, template, the sport fid under the key
     * "sportFId", and this fragment's banner URL list and banner data.
     */
    private void addCategoryFragment(List<Fragment> fragments, Fragment fragment, String id, int index, String category_tpl, String sportFid) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("id", id);
        bundle.putString("sportFId", sportFid);
        bundle.putString("category_tpl", category_tpl);
        bundle.putStringArrayList("banner", bannerUrls);
        // The cast is needed because putSerializable takes a Serializable while the field is
        // declared as a List; the object stored there is an ArrayList.
        bundle.putSerializable("bannerData", (Serializable) bannerData);
        fragment.setArguments(bundle);
        fragments.add(fragment);
    }


    //刷新
    @Subscribe
    public void refreshEvent(MatchMainRefreshEvent event) {
        loadData(event.isRefresh());
    }

    private void loadData(boolean refresh) {
        // A refresh always sends a request, hiding the error view first. Otherwise a request goes
        // out only on a first load, or when the previous attempt left the error view visible.
        if (refresh) {
            networkNullView.setVisibility(View.GONE);
            requestCategories(refresh);
        } else if (lastDestroyTime == -1 || networkNullView.getVisibility() == View.VISIBLE) {
            requestCategories(refresh);
        }
    }

    private void requestCategories(final boolean refresh) {
        // This fragment is passed to postWithDialog, and onDestroy later hands the same object to
        // cancelByTag. The request body is MatchCategoryParams built from sportFid, and the reply
        // is parsed as EventCategoryListResp.
        ApiClient.getInstance().postWithDialog(getContext(), R.string.load_pay, false, false, this, ApiUrls.EVENT_CATEGORY_LIST,
                new MatchCategoryParams(sportFid), EventCategoryListResp.class, new ApiCallback() {
                    @Override
                    public void onSuccess(final BaseResp baseResp) {
                        EventCategoryListResp response = (EventCategoryListResp) baseResp;
                        handleCategoryResponse(response, refresh);
                    }

                    @Override
                    public void onFail(int statusCode, String errorMsg) {
                        //加载失败的布局
                        networkNullView.setVisibility(View.VISIBLE);
                        LogUtil.error("statusCode=" + statusCode + "  ,error_msg=" + errorMsg);
                    }
                }
        );

    }

    private void setupPager() {
        // A new TabPagerAdapter on the child fragment manager replaces any previous adapter each
        // time the view is created.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    @Subscribe
    public void currentItemEvecnt(MatchCurrentItemEvent event) {
        viewPager.setCurrentItem(event.getIndex());
    }

    @Override
    protected void initView() {
        loadingLayout = rootView.findViewById(R.id.ll_loading);
        loadingImage = (ImageView) rootView.findViewById(R.id.loading);
        networkNullView = rootView.findViewById(R.id.viewNetworkNull);
        rootView.findViewById(R.id.img_back).setOnClickListener(this);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        // Falls back to a fixed title string when no "title" argument was given.
        titleView.setText(TextUtils.isEmpty(title) ? "足球竞猜" : title);
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.slidingTab);
        viewPager = (ViewPager) rootView.findViewById(R.id.guess_matchlist_contains);
        rootView.findViewById(R.id.imgRefresh).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                getActivity().finish();
                break;
            case R.id.imgRefresh:
                loadData(true);
                break;
        }
    }


    @Subscribe
    public void popBackStackEvent(MatchMainEvent event) {
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
            EventBus.getDefault().post(new CurrentFragmentEvent(event.getIndex()));
        }
    }


    private void handleCategoryResponse(EventCategoryListResp response, boolean refresh) {
        categoryResp = response;
        networkNullView.setVisibility(View.GONE);
        // The status is compared as the string "200". Any other status, or a null response, shows
        // the error view instead of tabs.
        if (response != null && response.getStatus().equals("200")) {
            showCategories(categoryResp.getData().getCategory_list());
        } else {
            networkNullView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 生成对应的fragment 加到viewpager 中
     */
    private void showCategories(List<EventCategoryListResp.DataBean.CategoryListBean> categoryList) {
        // A null or empty list leaves the current tabs and adapter unchanged.
        if (categoryList != null && categoryList.size() > 0) {
            ArrayList<Fragment> fragments = new ArrayList<>();
            String[] titles = new String[categoryList.size()];
            for (int i = 0; i < categoryList.size(); i++) {
                EventCategoryListResp.DataBean.CategoryListBean categoryBean = categoryList.get(i);
                // A tab title is the category name followed by its event total in parentheses;
                // e.g. name "Today" with total 12 gives "Today(12)".
                titles[i] = categoryBean.getCategory_name() + "(" + categoryBean.getEvent_total() + ")";
                // The templates "Pre", "Inplay" and "Comb" each select their own list fragment.
                // Any other value, including null, falls back to GuessStatusListFragment.
                if ("Pre".equals(categoryBean.getCategory_tpl())) {
                    addCategoryFragment(fragments, new PreMatchFragment(), categoryBean.getCategory_id(), i, categoryBean.getCategory_tpl(), categoryBean.getSport_fid());

                } else if ("Inplay".equals(categoryBean.getCategory_tpl())) {
                    addCategoryFragment(fragments, new RollBallListFragment(), categoryBean.getCategory_id(), i, categoryBean.getCategory_tpl(), categoryBean.getSport_fid());
                } else if ("Comb".equals(categoryBean.getCategory_tpl())) {
                    addCategoryFragment(fragments, new SeriesFragment(), categoryBean.getCategory_id(), i, categoryBean.getCategory_tpl(), categoryBean.getSport_fid());
                }else {
                    addCategoryFragment(fragments, new GuessStatusListFragment(), categoryBean.getCategory_id(), i, categoryBean.getCategory_tpl(), categoryBean.getSport_fid());
                }
            }
            // The adapter is filled before the pending index is applied and before the tab layout
            // is bound, so both see the new page count.
            pagerAdapter.setFragments(fragments, null);
            pagerAdapter.notifyDataSetChanged();
            if (pendingIndex != -1) {
                viewPager.setCurrentItem(pendingIndex);
                // Reset so that later reloads do not jump back to this tab.
                pendingIndex = -1;
            }
            tabLayout.setViewPager(viewPager, titles);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recording the destruction makes a later loadData(false) on this instance count as a
        // repeat load rather than a first load.
        lastDestroyTime = System.currentTimeMillis();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        // Cancels any request still outstanding that was tagged with this fragment.
        myOkHttp.cancelByTag(this);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
