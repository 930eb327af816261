/*
 * Shows the expert page: a plan list whose header holds an ad banner carousel and a grid of up to
 * seven experts. On first view creation every part is filled from locally stored rows, and then
 * refreshLayout.updateListener() is called, the same call that any posted RefreshEvent makes. A
 * refresh resets page to 1 and starts the plan and banner AsyncTasks at the same time. The plan
 * task, once it ends, chains a recommended-experts task. All results are written on the UI thread
 * into the lists that the adapters share by reference. Banner clicks are routed by their link text
 * into EventBus events or a goods detail screen.
 */
package me.zalverel.module.news.expert;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.duokong.events.R;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.api.BannerApi;
import me.zalverel.api.Expert;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.db.BannerInfoDB;
import me.zalverel.bean.event.RefreshEvent;
import me.zalverel.bean.expert.ExpertInfoDB;
import me.zalverel.bean.expert.ExpertPlanInfoDB;
import me.zalverel.bean.req.BannerReq;
import me.zalverel.bean.req.CurrentFragmentEvent;
import me.zalverel.bean.req.ExpertListReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.store.goodsDetail.GoodsDetailActivity;
import me.zalverel.util.AppUtil;
import me.zalverel.util.GlideBannerLoader;
import me.zalverel.util.SpUtils;
import me.zalverel.hci.HciApplication;
import me.zalverel.views.CustomGridView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家
 */
public class ExpertFragment extends BaseFragment implements OnBannerListener {

    /**
     * Kept across onCreateView calls, so the layout is inflated and initView runs only the first
     * time the view is created.
     */
    private View rootView;
    private Banner banner;
    private MaterialRefreshLayout refreshLayout;
    private ListView listView;
    private ExpertPlanAdapter planAdapter;
    /**
     * Replaced in initView by the stored rows and then handed to planAdapter, so later results
     * must be added to this same instance for the adapter to see them.
     */
    private List<ExpertPlanInfoDB> planList = new ArrayList<>();
    private CustomGridView gridView;
    private ExpertGridAdapter gridAdapter;
    /**
     * Shared by reference with gridAdapter and never holds more than seven entries.
     */
    private List<ExpertInfoDB> expertList = new ArrayList<>();

    /**
     * Built in parallel with adNames and bannerList: index i in each refers to the same banner,
     * which is what OnBannerClick relies on.
     */
    private List<String> adCodes = new ArrayList<>();
    private List<String> adNames = new ArrayList<>();
    private View headerView;
    private SpUtils prefs;
    /**
     * Reset to 1 on every refresh, and load-more is turned off, so in practice only the first page
     * of pageSize rows is ever requested.
     */
    private int page = 1;
    private final int pageSize = 10;
    /**
     * Selects the banner set both from the local table and from the ad request.
     */
    private int bannerType = 4;
    private List<BannerInfoDB> bannerList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used in onRefresh and showExperts to read uid and token, which default to an empty
        // string.
        prefs = SpUtils.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_news_expert, container, false);
            initView();
        }
        // Registration happens on each new view, because onDestroyView unregisters while the
        // cached rootView is reused.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    /**
     * Order matters: the header is added before setAdapter, which older ListView versions require.
     * Cached data is in place before the refresh is triggered at the end.
     */
    @Override
    protected void initView() {
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.expert_refresh);
        refreshLayout.setLoadMore(false);
        refreshLayout.setMaterialRefreshListener(new RefreshListener());

        listView = (ListView) rootView.findViewById(R.id.lv_expert);
        // Stored plan rows are shown at once so the list is not blank while the network request
        // runs.
        planList = ExpertPlanInfoDB.getDBList(HciApplication.getAppContext(), page, pageSize);
        planAdapter = new ExpertPlanAdapter(getActivity(), planList,-1,-1);
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.news_expert_header, listView, false);
        listView.addHeaderView(headerView);
        listView.setAdapter(planAdapter);

        banner = (Banner) headerView.findViewById(R.id.banner_expert);
        gridView = (CustomGridView) headerView.findViewById(R.id.gv_expert);

        List<ExpertInfoDB> dbExperts = ExpertInfoDB.getDBList(HciApplication.getAppContext());
        // With 10 stored experts, only the first 7 are kept, so the grid shows 7 experts plus its
        // "more" cell.
        if (dbExperts != null && dbExperts.size() > 7) {
            expertList.addAll(dbExperts.subList(0, 7));
        } else if (dbExperts != null) {
            expertList.addAll(dbExperts);
        }
        gridAdapter = new ExpertGridAdapter(getContext(), expertList);
        gridView.setAdapter(gridAdapter);

        banner.setOnBannerListener(this);
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR_TITLE_INSIDE);
        banner.setImageLoader(new GlideBannerLoader()); //图片加载
        // Each slide stays on screen for 8000 ms before the carousel moves on.
        banner.setDelayTime(8000); //间隔时间
        banner.setIndicatorGravity(BannerConfig.CENTER);

        // Stored banners fill the carousel first; BannerTask replaces them later only if it
        // returns rows.
        setBanners(BannerInfoDB.getDBList(HciApplication.getAppContext(), bannerType));
        refreshLayout.updateListener();
    }

    /**
     * i indexes bannerList. The size check covers a carousel that has no data behind it.
     */
    @Override
    public void OnBannerClick(int i) {
        if (bannerList.size() == 0) {
            return;
        }
        BannerInfoDB bannerInfo = bannerList.get(i);
        String adLink = bannerInfo.getAdLink();
        String adHerf = bannerInfo.getAdHref();
        // Links containing "http" open a web page. All other links are matched by the text in
        // adHref.
        if (adLink.contains("http")) {    //外链
            if (adLink.equals("") || adLink.equals("#")) return;
            // The payload is sent as a JSON string with location, title and a fixed style of
            // "default".
            JSONObject params = new JSONObject();
            try {
                params.put("location", adLink);
                params.put("title", bannerInfo.getAdTitle());
                params.put("style", "default");
                EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.AD_WEB, params.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (adHerf.contains("moneyball")) {
            if (adHerf.contains("store")) {
                if (adHerf.contains("list")) {
                    // A store list link switches to another fragment by posting
                    // CurrentFragmentEvent with the value 3.
                    EventBus.getDefault().post(new CurrentFragmentEvent(3));
                } else if (adHerf.contains("details") && adHerf.contains("=")) {
                    // The text after the first "=" is taken as the id. For example,
                    // "store/details?id=42" gives "42", which is parsed to 42. Text that is not a
                    // number makes the method return without opening anything.
                    String goodsId = adHerf.substring(adHerf.indexOf("=") + 1);
                    Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
                    try {
                        intent.putExtra("goodsId", Integer.valueOf(goodsId));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return;
                    }
                    intent.putExtra("goodsType", -1);
                    startActivity(intent);
                }
            } else if (adHerf.contains("guess")) {
                if (adHerf.contains("details") && adHerf.contains("=")) {
                    // Unlike the goods id, the match id is not parsed and is passed on as text.
                    String matchId = adHerf.substring(adHerf.indexOf("=") + 1);
                    openCompetition(matchId);
                }
            }
        }
    }

    /**
     * Posts a MATCH_DETAIL event whose payload is the JSONObject itself, not its string form as
     * the web link uses.
     */
    private void openCompetition(String competitionId) {
        try {
            JSONObject object = new JSONObject();
            object.put("competitionId", competitionId);
            EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.MATCH_DETAIL, object));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty list is ignored, so a failed fetch leaves the previous banners showing.
     * Otherwise bannerList is replaced, and the image and title lists are rebuilt in the same
     * order before the carousel restarts.
     */
    public void setBanners(List<BannerInfoDB> bannerInfos) {
        if (bannerInfos != null && bannerInfos.size() > 0) {
            this.bannerList = bannerInfos;
            adCodes.clear();
            adNames.clear();
            for (int i = 0; i < bannerInfos.size(); i++) {
                adCodes.add(bannerInfos.get(i).getAdCode());
                adNames.add(bannerInfos.get(i).getAdName());
            }
            banner.setImages(adCodes);
            banner.setBannerTitles(adNames);
            banner.start();
        }
    }

    /**
     * Handles pull-to-refresh. The load-more callback does nothing because initView turns
     * load-more off.
     */
    class RefreshListener extends MaterialRefreshListener {
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            String uid = (String) prefs.get("uid", "");
            String token = (String) prefs.get("token", "");
            page = 1;
            // The plan task and the banner task run independently, so either may finish first.
            new ExpertListTask().execute(new ExpertListReq(uid, token, page, pageSize));
            new BannerTask().execute(new BannerReq(bannerType, AppUtil.getAppVersion(getContext())));
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
        }
    }

    /**
     * Any posted RefreshEvent runs the refresh layout's update again, the same step initView ends
     * with.
     */
    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        refreshLayout.updateListener();
    }

    @Override
    public void onDestroyView() {
        // Only the EventBus registration is dropped here. rootView and the lists stay, ready for
        // the next onCreateView.
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //获取 专家方案列表 AsyncTask
    class ExpertListTask extends AsyncTask<ExpertListReq, Integer, List<ExpertPlanInfoDB>> {
        @Override
        protected List<ExpertPlanInfoDB> doInBackground(ExpertListReq... params) {
            return loadExperts(params);
        }

        @Override
        protected void onPostExecute(List<ExpertPlanInfoDB> experts) {
            showExperts(experts);
        }

        protected List<ExpertPlanInfoDB> loadExperts(ExpertListReq... params) {
            return Expert.getInstance().homepage(params[0]);
        }

        /**
         * A null result keeps the current rows. On page 1 the list is cleared before the new rows
         * are appended, so a refresh replaces the list rather than extending it.
         */
        protected void showExperts(List<ExpertPlanInfoDB> experts) {
            if (experts != null) {
                if (page == 1)
                    planList.clear();

                planList.addAll(experts);
                planAdapter.notifyDataSetChanged();
            }
            // Only page 1 ends the refresh spinner, and that page is the only one a refresh
            // requests.
            if (page == 1)
                refreshLayout.finishRefresh();

            String uid = (String) prefs.get("uid", "");
            String token = (String) prefs.get("token", "");
            // Runs whether or not the plan request succeeded, so the expert grid is refreshed only
            // after the plan request ends.
            new UserInfoTask().execute(new UserReq(uid, token));
        }
    }

    //获取 热门专家列表 AsyncTask
    class UserInfoTask extends AsyncTask<UserReq, Integer, List<ExpertInfoDB>> {
        @Override
        protected List<ExpertInfoDB> doInBackground(UserReq... params) {
            return loadRecommended(params);
        }

        @Override
        protected void onPostExecute(List<ExpertInfoDB> experts) {
            showRecommended(experts);
        }

        protected List<ExpertInfoDB> loadRecommended(UserReq... params) {
            return Expert.getInstance().wellknow(params[0]);
        }

        /**
         * A null or empty result leaves the grid as it was. Otherwise the list is replaced and
         * capped at seven, as in initView.
         */
        protected void showRecommended(List<ExpertInfoDB> experts) {
            if (experts != null && experts.size() > 0) {
                expertList.clear();
                if (experts.size() > 7) {
                    List<ExpertInfoDB> list = experts.subList(0,7);
                    expertList.addAll(list);
                } else {
                    expertList.addAll(experts);
                }
                gridAdapter.notifyDataSetChanged();
            }
        }
    }

    class BannerTask extends AsyncTask<BannerReq, Integer, List<BannerInfoDB>> {
        @Override
        protected List<BannerInfoDB> doInBackground(BannerReq... params) {
            return loadBanners(params);
        }

        @Override
        protected void onPostExecute(List<BannerInfoDB> banners) {
            showBanners(banners);
        }

        protected List<BannerInfoDB> loadBanners(BannerReq... params) {
            // The request carries bannerType and the app version. Its result goes through
            // setBanners, which ignores null or empty lists.
            return BannerApi.getInstance().getAd(params[0]);
        }

        protected void showBanners(List<BannerInfoDB> banners) {
            setBanners(banners);
        }
    }
}
