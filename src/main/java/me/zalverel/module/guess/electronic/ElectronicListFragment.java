/*
 * Shows a paged, pull-to-refresh list of events for one category, with status filters fixed at "0"
 * and "1". onCreate reads the fragment arguments into fields and builds a single request object,
 * which every later fetch reuses after writing the current page into its filter. fetchEvents posts
 * that request and writes the results into eventList, the same list the adapter displays: a
 * refresh clears it first, a load-more appends. Load-more advances page and fetches directly,
 * while pull-down refresh only posts a MatchMainRefreshEvent. onResume reloads page 1, and both
 * paths are rate-limited by timestamps.
 */
package me.zalverel.module.guess.electronic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.duokong.events.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.db.BannerInfoDB;
import me.zalverel.bean.event.MatchMainRefreshEvent;
import me.zalverel.bean.req.EventListParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.EventListBean;
import me.zalverel.bean.resp.EventListResp;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.guess.common.EventListHelper;
import me.zalverel.module.guess.electronic.adapter.EventListAdapter2;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.LogUtil;

public class ElectronicListFragment extends BaseFragment {
    private MaterialRefreshLayout refreshLayout;
    private ListView listView;
    private EventListAdapter2 adapter;
    private EventListHelper listHelper;
    private View rootView,loadingView;
    /**
     * Replaced in onCreate by the "banner" argument list, then handed to the adapter and to the
     * banner update after each refresh.
     */
    private List<String> bannerUrls = new ArrayList<>();
    /**
     * One-based page number for the next request. Load-more increments it before fetching, and a
     * failed load-more decrements it so that the same page is asked for again.
     */
    private int  page = 1;
    private EventListParams requestParams;
    private String categoryId;
    private int tabIndex = 0;  //tab页的索引
    private List<EventListBean> eventList = new ArrayList<>();
    /**
     * Kept as a string because the filter takes a string. It is parsed to an int to decide whether
     * another page may exist.
     */
    private String pageSize = "15";
    private List<BannerInfoDB> bannerData;
    private String sportId = "",sportFid = "";
    private List<String> statusList = new ArrayList<>();

    /**
     * Must run only once, from onCreate: it appends to the statusList and guessStatusList fields,
     * so a second call would add duplicate values. The page "1" set here is overwritten by
     * fetchEvents before each request.
     */
    private void buildParams() {
        EventListParams.FilterBean filter = new EventListParams.FilterBean();
        filter.setPage("1");
        filter.setPage_size(pageSize);
        filter.setCategory_id(categoryId);
        statusList.add("0");
        filter.setStatus(statusList);
        // guessStatusList is declared below, but field initializers run when the fragment is
        // constructed, so it is already non-null when onCreate calls this method.
        guessStatusList.add("1");
        filter.setSport_fid(sportId);
        filter.setGuess_status(guessStatusList);
        filter.setArea_id_list(areaIdList);
        filter.setCountry_id_list(countryIdList);
        filter.setLeague_id_list(leagueIdList);
        requestParams = new EventListParams(new UserReq(), filter);
    }

    private List<String> guessStatusList = new ArrayList<>();
    private List<String> areaIdList = new ArrayList<>();
    private List<String> countryIdList = new ArrayList<>();
    private List<String> leagueIdList = new ArrayList<>();
    /**
     * Both timestamps are in milliseconds; -1 means the action has not happened yet.
     */
    private long lastRefreshTime = -1;
    private long lastResumeTime = -1;
    private ImageView loadingImage;
    @Override
    public void onDestroy() {
        myOkHttp.cancel(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips reloads less than one second apart. For example, with the last resume at 4500, a
        // resume at 5000 is ignored (5500 is not below 5000), while one at 5600 reloads.
        if (lastResumeTime <= 0 || lastResumeTime + 1000 < System.currentTimeMillis()) {
            lastResumeTime = System.currentTimeMillis();
            page = 1;
            reloadData(true);
        }
    }

    private void initAdapter() {
        // The adapter needs the activity and its fragment manager, so it is created only while the
        // fragment is attached.
        if (getActivity() != null) {
            adapter = new EventListAdapter2(eventList, getActivity(),
                    this, getActivity().getSupportFragmentManager(),
                    bannerUrls,
                    bannerData,categoryId,sportId,sportFid);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bannerUrls = getArguments().getStringArrayList("banner");
        // Expects the creator to supply "banner", "bannerData", "id", "index" and "sportId" in the
        // arguments.
        bannerData = (List<BannerInfoDB>) getArguments().getSerializable("bannerData");

        categoryId = getArguments().getString("id");
        tabIndex = getArguments().getInt("index");
        sportId = getArguments().getString("sportId");
        // Has to come after categoryId and sportId are read, because it copies their current
        // values into the filter.
        buildParams();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives onDestroyView, so inflation, view setup and adapter creation happen
        // only once, and the list keeps its state when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guess_status_listview, container, false);
            initView();
            initAdapter();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshLayout == null) {
            return;
        }
        // Stops whichever spinner matches the last action; page 1 means a refresh was in progress.
        if(page==1){
            refreshLayout.finishRefresh();
        }else {
            refreshLayout.finishRefreshLoadMore();
        }
    }


    @Override
    protected void initView() {

        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.viewRefresh);
        loadingView = rootView.findViewById(R.id.ll_loading);
        loadingImage = (ImageView) rootView.findViewById(R.id.loading);
        listView = (ListView) rootView.findViewById(R.id.listView);
        listHelper = new EventListHelper(getActivity(), this);
        listView.setVerticalScrollBarEnabled(false);
        listView.setScrollbarFadingEnabled(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                page = 1;
                // Page is reset even when throttled. For example, with the last refresh at 9000, a
                // pull at 10000 only closes the spinner, because 10500 >= 10000.
                if (lastRefreshTime > 0 && lastRefreshTime + 1500 >= System.currentTimeMillis()) {
                    refreshLayout.finishRefresh();
                    return;
                }
                lastRefreshTime = System.currentTimeMillis();
                // This listener does not fetch anything itself; the reload is left to whatever
                // handles this event.
                EventBus.getDefault().post(new MatchMainRefreshEvent(true));
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                page++;
                fetchEvents(false);
            }

            @Override
            public void onfinish() {
                super.onfinish();
            }
        });
    }

    //加载
    protected void reloadData(boolean refresh) {
        fetchEvents(refresh); //刷新
    }

    private void fetchEvents(final boolean refresh) {
        if (requestParams != null) {
            // Writes the current page into the shared filter, so the request always carries the
            // latest page value.
            requestParams.getFilter().setPage(page + "");
            ApiClient.getInstance().post(this, ApiUrls.EVENT_LIST, requestParams, EventListResp.class, new ApiCallback() {
                @Override
                public void onSuccess(BaseResp resp) {
                    //隐藏加载动画
                    adapter.setLoading(false);
                    int matchSize = 0;
                    // The list is cleared only after a successful response, so the old rows stay
                    // on screen if a refresh fails.
                    if (refresh) {
                        eventList.clear();
                    }
                    EventListResp eventListResp = (EventListResp) resp;
                    if (eventListResp != null && eventListResp.getData() != null && eventListResp.getData().getEvent_list() != null) {
                        EventListResp.DataBean data = eventListResp.getData();
                        eventList.addAll(data.getEvent_list());
                        matchSize = data.getEvent_list().size();
                    } else {
                        LogUtil.log("BaseFragment-- ::httpData is null");
                    }

                    // A short page means there is nothing more to load. For example, with pageSize
                    // 15, a response of 12 events disables load-more.
                    if (matchSize < Integer.valueOf(pageSize)) {
                        refreshLayout.setLoadMore(false);
                        adapter.setHasMore(true);
                    } else {
                        refreshLayout.setLoadMore(true);
                        adapter.setHasMore(false);
                    }
                    adapter.notifyDataSetChanged();
                    if (refresh) {
                        refreshLayout.finishRefresh();
                        // The banners are updated only on the refresh path, not after a load-more.
                        listHelper.updateBanner(bannerUrls,bannerData);
                    } else {
                        refreshLayout.finishRefreshLoadMore();
                    }
                }

                @Override
                public void onFail(int statusCode, String error_msg) {
                    LogUtil.log("BaseFragment-- ::" + statusCode + " " + error_msg);
                    if (refresh) {
                        refreshLayout.finishRefresh();
                    } else {
                        // Undoes the increment from onRefreshLoadMore so that the next load-more
                        // requests the same page again.
                        page--;
                        refreshLayout.finishRefreshLoadMore();
                    }
                }
            });
        }
    }
}
