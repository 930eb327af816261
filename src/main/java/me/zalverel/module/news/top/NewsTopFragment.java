/*
 * Shows one news category as a pull-to-refresh list with paged loading. The category -1 also gets
 * a header with a banner carousel and a hot-match card. initView first fills the list and banners
 * from the local DB, then calls autoRefresh, which runs onRefresh. onRefresh resets the page to 1
 * and starts AsyncTasks whose results come back on the main thread through showNews, setBanners
 * and showHotMatch. The fragment and its adapter share the same newsList object, and the header
 * and banner click handlers share one lastClickTime. The fragment registers for EventBus events in
 * onCreateView and unregisters in onDestroyView.
 */
package me.zalverel.module.news.top;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.duokong.events.R;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.api.BannerApi;
import me.zalverel.api.Match;
import me.zalverel.api.NewsMain;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.NewsListBean;
import me.zalverel.bean.db.BannerInfoDB;
import me.zalverel.bean.event.RefreshEvent;
import me.zalverel.bean.news.NewsDataInfoDB;
import me.zalverel.bean.req.BannerReq;
import me.zalverel.bean.req.CurrentFragmentEvent;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.HotMatchData;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.news.adapter.NewsListAdapter;
import me.zalverel.hci.HciApplication;
import me.zalverel.util.AppUtil;
import me.zalverel.util.GlideBannerLoader;
import me.zalverel.util.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsTopFragment extends BaseFragment implements View.OnClickListener, com.youth.banner.listener.OnBannerListener {

    private NewsListAdapter adapter;
    private ListView listView;
    private View rootView;
    private Banner banner;
    private MaterialRefreshLayout refreshLayout;
    /**
     * The category comes from the "cateId" argument and stays 0 when no arguments are given. The
     * value -1 enables the header, the banner and the hot-match requests.
     */
    private int cateId;
    private String tag = "NewsTopFragment";

    private View headerView;
    private LinearLayout hotMatchLayout;
    private TextView tvCount, tvLeagueName;
    private ImageView imgHomeIcon, imgAwayIcon;
    private TextView tvHomeTeam, tvItemNum, tvAwayTeam, tvStartDate;
    private HotMatchData hotMatch;
    private SpUtils sp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = SpUtils.getInstance();
        Bundle bundle = getArguments();
        if (bundle != null) {
            cateId = bundle.getInt("cateId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news_top, container, false);
        initView();
        // Registering the same subscriber twice makes EventBus throw, so the check guards against
        // onCreateView running again for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    /**
     * These lists run parallel to banners, so index i in each refers to the same ad.
     */
    private List<String> bannerCodes = new ArrayList<>();
    private List<String> bannerNames = new ArrayList<>();
    /**
     * This is the page of the last request. It is reset to 1 on refresh and incremented before
     * each load-more request.
     */
    private int page = 1;
    /**
     * The page size serves both as the request size and as the threshold in showNews for deciding
     * whether more pages may exist.
     */
    private final int pageSize = 20;
    /**
     * After initView this same list object is held by the adapter, so showNews changes it in place
     * and only needs to notify.
     */
    private List<NewsDataInfoDB> newsList = new ArrayList<>();
    private int bannerPosition = 1;

    @Override
    protected void initView() {
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.top_refresh);
        refreshLayout.setMaterialRefreshListener(new TopRefreshListener());

        listView = (ListView) rootView.findViewById(R.id.lv_top);
        // The cached first page is shown at once, before the network refresh that autoRefresh
        // starts below.
        newsList = NewsDataInfoDB.getDBList(HciApplication.getAppContext(), cateId, 1, pageSize);
        adapter = new NewsListAdapter(getContext(), newsList);
        listView.setAdapter(adapter);
        // The header views and banner fields exist only for this category. bindHotMatch,
        // setBanners and showHotMatch use them, and those calls are only reached when cateId is
        // -1.
        if (cateId == -1) {
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.news_top_header, listView, false);
            listView.addHeaderView(headerView);
            banner = (Banner) headerView.findViewById(R.id.banner);

            headerView.findViewById(R.id.viewOtherMatch).setOnClickListener(this);
            hotMatchLayout = (LinearLayout) headerView.findViewById(R.id.ll_HotMatch);
            hotMatchLayout.setOnClickListener(this);
            tvCount = (TextView) headerView.findViewById(R.id.tv_count);
            tvLeagueName = (TextView) headerView.findViewById(R.id.tv_leagueShortName);
            imgHomeIcon = (ImageView) headerView.findViewById(R.id.img_homeTeamIcon);
            imgAwayIcon = (ImageView) headerView.findViewById(R.id.img_awayTeamIcon);
            tvHomeTeam = (TextView) headerView.findViewById(R.id.tv_homeTeam);
            tvItemNum = (TextView) headerView.findViewById(R.id.tv_itemNum);
            tvAwayTeam = (TextView) headerView.findViewById(R.id.tv_awayTeam);
            tvStartDate = (TextView) headerView.findViewById(R.id.tv_startDate);

            banner.setOnBannerListener(this);
            banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR_TITLE_INSIDE);
            //设置图片加载器
            banner.setImageLoader(new GlideBannerLoader());
            banner.setDelayTime(8000);
            banner.setIndicatorGravity(BannerConfig.CENTER);
            // Cached banners are shown before the fresh request. A null or empty cache leaves the
            // carousel unstarted.
            setBanners(BannerInfoDB.getDBList(HciApplication.getAppContext(), bannerPosition));
        }
        refreshLayout.autoRefresh();
    }

    /**
     * This fills the hot-match card from one record. Team icons are loaded only while the fragment
     * still has a context, for example when a late task result arrives after detach.
     */
    private void bindHotMatch(HotMatchData hot) {
        tvCount.setText("共" + hot.getCount() + "场竞猜");
        tvLeagueName.setText(hot.getLeagueShortName());
        if(getContext() != null) {
            Glide.with(getContext()).load(hot.getHomeTeamIcon()).into(imgHomeIcon);
            Glide.with(getContext()).load(hot.getAwayTeamIcon()).into(imgAwayIcon);
        }
        tvHomeTeam.setText(hot.getHomeTeam());
        tvAwayTeam.setText(hot.getAwayTeam());
        tvItemNum.setText("共" + hot.getItemNum() + "种玩法");
        tvStartDate.setText(hot.getStartDate());
    }

    /**
     * This single timestamp is shared by onClick and OnBannerClick, so a tap on any of the three
     * targets blocks the others for 500 ms.
     */
    private long lastClickTime = -1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewOtherMatch:
                // A tap within 500 ms of the last accepted one is dropped. For example, with
                // lastClickTime at 2000, a tap at 2400 is ignored and a tap at 2600 is accepted.
                if (lastClickTime > 0 && (lastClickTime + 500) >= System.currentTimeMillis()) {
                    //点击过快
                } else {
                    lastClickTime = System.currentTimeMillis();
                    // The event asks the host to switch to the fragment with index 2.
                    EventBus.getDefault().post(new CurrentFragmentEvent(2));
                }
                break;
            case R.id.ll_HotMatch:
                if (lastClickTime > 0 && (lastClickTime + 500) >= System.currentTimeMillis()) {
                    //点击过快
                } else {
                    lastClickTime = System.currentTimeMillis();
                    try {
                        JSONObject jo = new JSONObject();
                        // This reads the hotMatch stored by showHotMatch. The scores are sent
                        // empty and the status is sent as "0". Errors are caught and printed.
                        jo.put("leagueName", hotMatch.getLeagueShortName());
                        jo.put("openTime", hotMatch.getStartDate());
                        jo.put("status", "0");
                        jo.put("homeName", hotMatch.getHomeTeam());
                        jo.put("homeLogo", hotMatch.getHomeTeamIcon());
                        jo.put("awayName", hotMatch.getAwayTeam());
                        jo.put("awayLogo", hotMatch.getAwayTeamIcon());
                        jo.put("competitionId", hotMatch.getCompetitionId()+"");
                        jo.put("homeScore", "");
                        jo.put("awayScore", "");
                        EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.MATCH_DETAIL, jo));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * These are the ads currently shown. The list is replaced only by a non-empty result, so a
     * failed fetch keeps the previous banners clickable.
     */
    private List<BannerInfoDB> banners = new ArrayList<>();

    @Override
    public void OnBannerClick(int i) {
        if (lastClickTime > 0 && (lastClickTime + 500) >= System.currentTimeMillis()) {
            //点击过快
        } else {
            lastClickTime = System.currentTimeMillis();
            // With no banners loaded, the tap still counts for the debounce but does nothing else.
            if (banners.size() == 0) {
                return;
            }

            // An empty link or "#" means the ad has no target, so nothing is posted. Any other
            // link is sent with the ad title as a web-page navigation event.
            if (banners.get(i).getAdLink().equals("") || banners.get(i).getAdLink().equals("#")) {
                //无跳转链接
            } else {
                JSONObject json = new JSONObject();
                try {
                    json.put("location", banners.get(i).getAdLink());
                    json.put("title", banners.get(i).getAdTitle());
                    json.put("style", "default");
                    EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.AD_WEB, json.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
     * 设置顶部banner
     * */
    public void setBanners(List<BannerInfoDB> bl) {
        // A null or empty list is ignored, so the carousel keeps its current content. Otherwise
        // the banners are replaced, and the codes and names are rebuilt in the same order so that
        // click indexes line up with banners.
        if (bl != null && bl.size() > 0) {
            banners = bl;
            bannerCodes.clear();
            bannerNames.clear();
            for (int i = 0; i < bl.size(); i++) {
                bannerCodes.add(bl.get(i).getAdCode());
                bannerNames.add(bl.get(i).getAdName());
            }
            // The ad codes are given to the carousel as its image sources, to be loaded by the
            // GlideBannerLoader set in initView.
            banner.setImages(bannerCodes);
            banner.setBannerTitles(bannerNames);
            banner.start();
        }
    }

    /**
     * This listener receives pull-down refresh and load-more callbacks. The user id and token
     * default to empty strings when they are not stored.
     */
    class TopRefreshListener extends MaterialRefreshListener {
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            String uid = (String) sp.get("uid", "");
            String token = (String) sp.get("token", "");
            // Setting page to 1 before the request makes showNews clear the list and finish the
            // refresh, not the load-more.
            page = 1;
            new NewsListTask().execute(new NewsListBean(uid, token, page, pageSize, cateId));

            if (cateId == -1) {
                //请求顶部轮播广告
                new BannerLoadTask().execute(new BannerReq(bannerPosition, AppUtil.getChannel(getContext())));
                //请求热门竞猜
                new HotMatchTask().execute(new UserReq(uid, token));
            }
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            String uid = (String) sp.get("uid", "");
            String token = (String) sp.get("token", "");
            // The page is advanced before the request, so showNews sees a page greater than 1 and
            // appends to the list.
            page++;
            new NewsListTask().execute(new NewsListBean(uid, token, page, pageSize, cateId));
        }
    }

    /*
     * 加载资讯列表
     * */
    class NewsListTask extends AsyncTask<NewsListBean, Void, List<NewsDataInfoDB>> {
        /**
         * The fetch runs off the main thread, and showNews then runs on the main thread where the
         * views can be touched.
         */
        @Override
        protected List<NewsDataInfoDB> doInBackground(NewsListBean... params) {
            return loadNews(params);
        }

        @Override
        protected void onPostExecute(List<NewsDataInfoDB> data) {
            showNews(data);
        }

        protected List<NewsDataInfoDB> loadNews(NewsListBean... info) {
            List<NewsDataInfoDB> nl = NewsMain.getInstance().list(info[0]);
            return nl;
        }

        protected void showNews(List<NewsDataInfoDB> data) {
            int count = 0;
            // A null or empty result leaves the current rows as they are, which keeps cached rows
            // visible after a failed first-page fetch.
            if (data != null && data.size() > 0) {
                if (page == 1)
                    newsList.clear();
                count = data.size();
                newsList.addAll(data);
                adapter.notifyDataSetChanged();
            }
            // A short page ends paging. For example, 20 rows keep load-more on, while 7 rows or
            // none turn it off.
            if (count < pageSize) {
                refreshLayout.setLoadMore(false);
            } else {
                refreshLayout.setLoadMore(true);
            }
            // This decides which spinner to stop from the page field at delivery time, not from
            // the page the request was sent with.
            if (page == 1) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishRefreshLoadMore();
            }
        }
    }

    /*
     * 加载顶部轮播广告
     * */
    class BannerLoadTask extends AsyncTask<BannerReq, Void, List<BannerInfoDB>> {
        /**
         * This task fetches banner ads in the background and passes them to setBanners on the main
         * thread.
         */
        @Override
        protected List<BannerInfoDB> doInBackground(BannerReq... params) {
            return loadBanners(params);
        }

        @Override
        protected void onPostExecute(List<BannerInfoDB> bl) {
            deliverBanners(bl);
        }

        protected List<BannerInfoDB> loadBanners(BannerReq... req) {
            List<BannerInfoDB> bl = BannerApi.getInstance().getAd(req[0]);
            return bl;
        }

        protected void deliverBanners(List<BannerInfoDB> bl) {
            setBanners(bl);
        }
    }

    /*
     * 热门赛事加载
     * */
    class HotMatchTask extends AsyncTask<UserReq, Void, List<HotMatchData>> {
        /**
         * This task fetches hot matches in the background, and only the first entry is shown.
         */
        @Override
        protected List<HotMatchData> doInBackground(UserReq... reqs) {
            return loadHotMatch(reqs);
        }

        @Override
        protected void onPostExecute(List<HotMatchData> hmd) {
            showHotMatch(hmd);
        }

        protected List<HotMatchData> loadHotMatch(UserReq... req) {
            List<HotMatchData> list = Match.getInstance().getGuessHotMatches(req[0]);
            return list;
        }

        protected void showHotMatch(List<HotMatchData> list) {
            // With no hot match the card is hidden. Otherwise it is filled and made visible.
            if (list == null || list.size() <= 0) {
                hotMatchLayout.setVisibility(View.GONE);
                return;
            }
            hotMatch = list.get(0);
            if (hotMatch != null)
                bindHotMatch(hotMatch);
            hotMatchLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A RefreshEvent posted on the EventBus triggers updateListener on the refresh layout.
     */
    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        refreshLayout.updateListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with the registration in onCreateView, so no events reach a
        // fragment whose views are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
