/*
 * Builds the store screen: a header carousel of ads, a tab strip of product categories, and a
 * pager of list pages under a pull-to-refresh layout. On the first view creation it wires the
 * widgets and starts two background loads. One load fills the carousel through setBanners. The
 * other, StoreNavLoadTask, adds one StoreListFragment per category through addTab and then rebinds
 * the pager and tab strip. Refresh gestures are posted on the default EventBus tagged with the
 * selected tab index, and storeListEvent ends them. The fragment stays registered on that bus from
 * onCreate until onDestroy.
 */
package me.zalverel.module.store;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.duokong.events.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.jpush.Analytics;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.TabPagerAdapter;
import me.zalverel.api.BannerApi;
import me.zalverel.api.Goods;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.store.list.StoreListFragment;
import me.zalverel.module.store.goodsDetail.GoodsDetailActivity;
import me.zalverel.task.CallbackLoadTask;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.db.BannerInfoDB;
import me.zalverel.bean.event.StoreListDataEvent;
import me.zalverel.bean.req.BannerReq;
import me.zalverel.bean.req.CurrentFragmentEvent;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.StoreNavResp;
import me.zalverel.util.AppBarStateListener;
import me.zalverel.util.AppUtil;
import me.zalverel.util.GlideBannerLoader;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.ScreenUtil;
import me.zalverel.util.StatusBarUtil2;
import me.zalverel.views.CustomViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城页面.
 */

public class StoreFragment extends BaseFragment implements OnBannerListener {
    /**
     * Cached across view recreation, so the inflate, wiring and nav load in onCreateView run only
     * once per fragment instance.
     */
    private View rootView;
    private MaterialRefreshLayout refreshLayout;
    private Banner banner;
    private SlidingTabLayout tabLayout;
    private CustomViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private View statusBar;

    //tab
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Kept parallel to fragments: position i of the pager shows fragments[i] under titles[i].
     */
    private List<String> titles = new ArrayList<>();

    //当前的tab
    private int currentIndex = 0;

    /**
     * Parallel to adCodes and adNames. Carousel position i maps back to banners[i] when a click
     * arrives.
     */
    private List<BannerInfoDB> banners = new ArrayList<>();
    private List<String> adCodes = new ArrayList<>();
    private List<String> adNames = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard makes a repeated onCreate harmless, since registering the same subscriber
        // twice would throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls reuse the existing view tree, so tabs and banners are not requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_store, container, false);
            initViews();
            loadNav();
        }

        // Runs on every view creation with a fresh adapter over the same lists. A recreated view
        // shows the tabs already built, or none yet if the nav load has not returned.
        initPager();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Notched screens get top padding equal to the status bar height so content sits below it.
        // Each branch applies a different window flag.
        if (ScreenUtil.isNotchScreen(getContext())) {
            rootView.setPadding(0, StatusBarUtil2.getStatusBarHeight(getContext()), 0, 0);
            StatusBarUtil2.setWindowFlag(getActivity(), 8192);

        } else {
            StatusBarUtil2.setWindowFlag(getActivity(), 256);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initPager() {
        // The child fragment manager scopes the tab pages to this fragment rather than the
        // activity.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        pagerAdapter.setFragments(fragments, titles);
    }

    private void loadNav() {
        // Passes a one-element UserReq array; the task reads only the first element.
        new StoreNavLoadTask(getContext(), StoreFragment.this).execute(new UserReq[]{new UserReq()});
    }

    private void initViews() {
        statusBar = rootView.findViewById(R.id.statusBar);
        TextView title = (TextView) rootView.findViewById(R.id.tv_title);
        title.setText(R.string.store);

        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.refreshStore);
        banner = (Banner) rootView.findViewById(R.id.banner);
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.tabStore);
        viewPager = (CustomViewPager) rootView.findViewById(R.id.vpStore);
        AppBarLayout appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appBarLayout);

        // Pull-to-refresh is allowed only while the app bar is fully expanded. This keeps a
        // downward drag inside a collapsed or moving header from starting a refresh.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout1, AppBarStateListener.State state) {
                if (state == AppBarStateListener.State.EXPANDED) {
                    //展开状态
                    refreshLayout.setRefreshable(true);
                } else if (state == AppBarStateListener.State.COLLAPSED) {
                    //折叠状态
                    refreshLayout.setRefreshable(false);
                    statusBar.setVisibility(View.VISIBLE);
                    // Sets a fixed height of 15 pixels on the strip's layout params, shown with a
                    // white background while collapsed.
                    statusBar.getLayoutParams().height = 15;
                    statusBar.setBackgroundResource(R.color.white);
                } else {
                    //中间状态
                    refreshLayout.setRefreshable(false);
                    statusBar.setVisibility(View.GONE);
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Remembered so refresh and load-more events target the page the user is on.
                currentIndex = position;
                HashMap<String, String> map = new HashMap<>();
                // Sends the position as a string in the analytics map; selecting the third tab,
                // for example, sends store_index "2".
                map.put("store_index", "" + position);
                Analytics.onEvent(getContext(), "store_tab", map);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Posts to the bus rather than calling a page directly. The list page for
                // currentIndex reacts, and the boolean separates refresh (true) from load more
                // (false).
                EventBus.getDefault().post(new StoreListDataEvent(currentIndex, true));
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                EventBus.getDefault().post(new StoreListDataEvent(currentIndex, false));
            }
        });

        initBanner();
    }

    private void initBanner() {
        // Asks for banners with request value 8 and the app channel. The result lands in
        // setBanners on the main thread.
        new BannerLoadTask().execute(new BannerReq[]{new BannerReq(8, AppUtil.getChannel(getContext()))});
        banner.setOnBannerListener(this);
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR_TITLE_INSIDE);
        banner.setImageLoader(new GlideBannerLoader());
        banner.setDelayTime(8000);
        banner.setIndicatorGravity(BannerConfig.CENTER);
        // Starts the carousel with no images; setBanners restarts it once data arrives.
        banner.start(); //启动轮播

    }

    /**
     * Null or empty input is ignored, so a failed load keeps whatever banners were shown before.
     */
    public void setBanners(List<BannerInfoDB> banners) {
        if (banners != null && banners.size() > 0) {
            // Stores the caller's list itself. The two lists below are rebuilt from it so index i
            // in each matches banners[i], and adCode serves as the image source.
            this.banners = banners;

            adCodes.clear();
            adNames.clear();

            for (int i = 0; i < banners.size(); i++) {
                adCodes.add(banners.get(i).getAdCode());
                adNames.add(banners.get(i).getAdName());
            }

            //设置图片集合
            banner.setImages(adCodes);
            //设置标题集合
            banner.setBannerTitles(adNames);
            banner.start();
        }
    }

    @Override
    public void OnBannerClick(int position) {
        // A click can come from the empty carousel started in initBanner before any banners are
        // loaded.
        if (banners.size() == 0) {
            return;
        }

        BannerInfoDB banner = banners.get(position);
        String adLink = banner.getAdLink();
        String adHref = banner.getAdHref();

        // A link containing "http" takes priority: it is sent as an ad web page event whose
        // payload is the JSON text with location, title and style "default". Otherwise adHref is
        // parsed as an in-app route.
        if (adLink.contains("http")) {
            //http 的情况下，优先打开外链
            if (adLink.equals("") || adLink.equals("#")) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("location", adLink);
                jsonObject.put("title", banner.getAdTitle());
                jsonObject.put("style", "default");
                EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.AD_WEB, jsonObject.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            if (adHref.contains("moneyball")) {
                //moneyball://store/list ->商城
                //moneyball://store/details?id=2 -> 商品详情
                //moneyball://guess/details?id=1324 -> 赛程详情
                if (adHref.contains("store")) {
                    if (adHref.contains("list")) {
                        //强制转跳到商城首页
                        EventBus.getDefault().post(new CurrentFragmentEvent(3));
                    } else if (adHref.contains("details")) {
                        if (adHref.contains("=")) {
                            String id_ = adHref.substring(adHref.indexOf("=") + 1);

                            int goodsId;
                            try {
                                goodsId = Integer.valueOf(id_);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                return;
                            }

                            Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
                            intent.putExtra("goodsId", goodsId);
                            // Sends a goodsType of -1 together with the parsed id for every
                            // banner-opened product.
                            intent.putExtra("goodsType", -1);
                            startActivity(intent);
                        }
                    }
                } else if (adHref.contains("guess")) {
                    if (adHref.contains("details")) {
                        if (adHref.contains("=")) {
                            // Unlike the store route, the id after '=' is not parsed: "…?id=1324"
                            // forwards the string "1324" as is.
                            String id_ = adHref.substring(adHref.indexOf("=") + 1);

                            //转跳赛程详情
                            requestGuessDetail(id_);
                        }
                    }
                }
            }
        }
    }

    private void requestGuessDetail(String id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("competitionId", id);
            // Posts the JSONObject itself, while the ad web event in OnBannerClick posts its text
            // form.
            EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.MATCH_DETAIL, jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each page receives its category id and tab position as arguments. Only the backing lists
     * change, so the caller must push them to the adapter afterwards.
     */
    private void addTab(Fragment fragment, String title, int id, int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("index", index);
        fragment.setArguments(bundle);

        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the fragment keeps receiving bus events
        // while its view is destroyed and recreated.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void storeListEvent(StoreListDataEvent event) {
        // The event index doubles as a command: only the two control values act here, and any
        // other index is left for the list pages.
        switch (event.getIndex()) {
            case StoreListDataEvent.CLOSE_ALL:
                refreshLayout.finishRefreshing();
                refreshLayout.finishRefreshLoadMore();
                break;
            case StoreListDataEvent.LOADMORE_STATUS:
                // For this command the boolean carries whether load more should be enabled, not a
                // refresh flag.
                refreshLayout.setLoadMore(event.isRefresh());
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any running spinner so it is not still showing when the user returns.
        refreshLayout.finishRefreshLoadMore();
        refreshLayout.finishRefresh();
    }

    /**
     * 获取banner广告数据
     */
    class BannerLoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because initBanner passes a BannerReq array, which the varargs call
            // forwards as the params array itself.
            return loadBanners((BannerReq[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread, so setBanners may touch the carousel views.
            onBannersLoaded((List<BannerInfoDB>) o);
        }

        protected List<BannerInfoDB> loadBanners(BannerReq... reqs) {
            // Only the first request is used.
            return BannerApi.getInstance().getAd(reqs[0]);
        }

        protected void onBannersLoaded(List<BannerInfoDB> list) {
            setBanners(list);
        }
    }

    /**
     * 商城分类 nav.
     * 获取成功后，刷新列表
     */

    public static class StoreNavLoadTask extends CallbackLoadTask {
        /**
         * A weak reference lets the fragment be collected while the load is still running;
         * dispatchResult then finds null and does nothing.
         */
        private WeakReference<StoreFragment> fragmentRef;

        public StoreNavLoadTask(Context context, StoreFragment fragment) {
            super(context, R.string.load_pay, true, true);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadNav((UserReq[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            dispatchResult((HashMap<String, Object>) result);
        }

        protected HashMap<String, Object> loadNav(UserReq... reqs) {
            try {
                // Waits 100 ms before the request; if interrupted it logs and continues with the
                // request.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return Goods.getInstance().nav(reqs[0]);
        }

        @Override
        protected void dispatchResult(final HashMap result) {
            // The base class runs its own result handling first, before any tab work here.
            super.dispatchResult(result);

            StoreFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // The tab strip turns white whatever the result, including null or empty data.
            fragment.tabLayout.setBackgroundResource(R.color.white);

            if (result != null) {
                // Round-trips the response map through JSON text so Gson can bind it to the typed
                // response.
                StoreNavResp nav = new Gson().fromJson(GsonConverter.getInstance().encode(result), StoreNavResp.class
                );
                List<StoreNavResp.DataBean> navList = nav.getData();
                if (navList == null || navList.size() == 0) {
                    return;
                }

                String[] tabTitles = new String[navList.size()];

                for (int i = 0; i < navList.size(); i++) {
                    // Each category becomes a page whose arguments hold its id and its position i,
                    // in the order returned.
                    fragment.addTab(new StoreListFragment(), navList.get(i).getName(), navList.get(i).getId(), i);
                    tabTitles[i] = navList.get(i).getName();
                }
                // The adapter was built over the lists before this load finished, so it is given
                // them again to pick up the new pages.
                fragment.pagerAdapter.setFragments(fragment.fragments, fragment.titles);

                // Titles are passed explicitly so the strip labels match the nav order, e.g. two
                // categories give two tabs bound to pages 0 and 1.
                fragment.tabLayout.setViewPager(fragment.viewPager, tabTitles);
            }

        }
    }

}
