/*
 * Shows a paged list of events for one sport category, and binds the banners from its arguments
 * after each full reload. onCreate reads the banner data and ids from the arguments and builds one
 * EventListParams, which is kept for the fragment's life. Before each EVENT_LIST post, loadData
 * only rewrites the page number in it. onResume reloads page 1. Pull-down does not load anything
 * here; it posts a MatchMainRefreshEvent on the EventBus. Pull-up loads the next page. All these
 * paths share pageNo, and onDestroyView also reads it to decide which refresh animation to stop.
 */
package me.zalverel.module.guess.soccer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.duokong.events.R;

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
import me.zalverel.module.guess.list.EventListHelper;
import me.zalverel.module.guess.list.GuessListAdapter;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.LogUtil;
import org.greenrobot.eventbus.EventBus;

public class GuessStatusListFragment extends BaseFragment{

    private View rootView;
    private MaterialRefreshLayout refreshLayout;
    private View loadingView;
    private ImageView loadingImage;
    private ListView listView;

    private EventListHelper bannerHelper; // banner条的帮助助手
    private List<String> banners = new ArrayList<>();
    private List<BannerInfoDB> bannerData;

    // 页码
    private int pageNo = 1;
    // 赛事数据列表
    private List<EventListBean> events = new ArrayList<>();
    // 适配器
    private GuessListAdapter adapter;

    // 当前的类别ID, 指定当前的体育类型
    private String categoryId;
    // 当前页的数量
    private String pageSize = "15";
    // 查询比赛时的参数, 缓存起来
    private EventListParams params;
    // 体育项目ID
    private String sportFid = "";
    /**
     * These lists are shared by reference with the cached filter. statusList and guessStatusList
     * get their single values in buildParams, and the other three stay empty.
     */
    private List<String> statusList = new ArrayList<>();
    private List<String> guessStatusList = new ArrayList<>();
    private List<String> areaIdList = new ArrayList<>();
    private List<String> countryIdList = new ArrayList<>();
    private List<String> leagueIdList = new ArrayList<>();

    private int index = 0;
    /**
     * Millisecond timestamps that throttle pull refresh (1.5 s) and onResume reloads (1 s). The
     * value -1 means there was no earlier call, so the first call always passes.
     */
    private long lastRefreshTime = -1;
    private long lastResumeTime = -1;
    //查询比赛的参数
    private void buildParams(){
        EventListParams.FilterBean filter = new EventListParams.FilterBean();
        // The page set here is overwritten by loadData with pageNo before every request.
        filter.setPage("1");
        filter.setPage_size(pageSize);
        filter.setCategory_id(categoryId);
        // buildParams runs once per instance, from onCreate, so statusList ends up as ["0"] and
        // guessStatusList as ["1"].
        statusList.add("0");
        filter.setStatus(statusList);
        guessStatusList.add("1");
        filter.setSport_fid(sportFid);
        filter.setGuess_status(guessStatusList);
        filter.setArea_id_list(areaIdList);
        filter.setCountry_id_list(countryIdList);
        filter.setLeague_id_list(leagueIdList);
        params = new EventListParams(new UserReq(), filter);
    }

    @Override
    public void onDestroy() {
        // Cancels through the inherited myOkHttp, keyed by this fragment, before the superclass
        // teardown.
        myOkHttp.cancel(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the reload when the last one was at most 1000 ms ago; for example, a resume at
        // t=5000 after one at t=4500 returns early. Otherwise page 1 is reloaded with isRefresh
        // true, which clears the list on success.
        if(lastResumeTime > 0 && (lastResumeTime + 1000) >= System.currentTimeMillis()){
            return;
        }
        lastResumeTime = System.currentTimeMillis();
        pageNo = 1;
        refresh(true);
    }


    private void setupAdapter(){
        // Passes the events list that loadData later clears and appends to, plus the banner data
        // taken from the arguments.
        adapter = new GuessListAdapter(events, getActivity(),this,getActivity().getSupportFragmentManager(),banners,bannerData,categoryId,sportFid);
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must be present with these keys. banners is replaced by the argument list.
        banners = getArguments().getStringArrayList("banner");

        bannerData = (List<BannerInfoDB>) getArguments().getSerializable("bannerData");
        categoryId = getArguments().getString("id");
        index = getArguments().getInt("index");
        sportFid = getArguments().getString("sportFid");
        // The params are built after categoryId and sportFid are read, so the filter captures
        // their values.
        buildParams();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and kept. Later calls return the same rootView, so initView
        // and setupAdapter run only the first time.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.guess_status_listview,container,false);
            initView();
            setupAdapter();

        }
        return rootView;
    }



    /**
     * 刷新事件
     */
    protected void refresh(boolean isRefresh){
        loadData(isRefresh);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nothing to stop if the view was never created.
        if(refreshLayout == null){
            return;
        }
        // 结束下拉刷新或上拉加载
        if(pageNo == 1){
            refreshLayout.finishRefresh();
        }else{
            refreshLayout.finishRefreshLoadMore();
        }
    }

    @Override
    protected void initView() {
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.viewRefresh);
        loadingView = rootView.findViewById(R.id.ll_loading);
        loadingImage = (ImageView) rootView.findViewById(R.id.loading);
        listView = (ListView) rootView.findViewById(R.id.listView);

        bannerHelper = new EventListHelper(getActivity(),this);
        listView.setVerticalScrollBarEnabled(false);// 隐藏滚动条
        listView.setScrollbarFadingEnabled(false);
        refreshLayout.setMaterialRefreshListener(new com.cjj.MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // pageNo is reset even when the pull is throttled, so the next pull-up asks for
                // page 2.
                pageNo = 1;
                // 1.5秒内不重复刷新
                if(lastRefreshTime > 0 && (lastRefreshTime + 1500) >= System.currentTimeMillis()){
                    refreshLayout.finishRefresh();//恢复
                    return;
                }
                lastRefreshTime = System.currentTimeMillis();
                EventBus.getDefault().post(new MatchMainRefreshEvent(true));
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Appends the next page. If the request fails, onFail steps pageNo back, so the
                // same page is asked for again on the next pull-up.
                pageNo ++;
                loadData(false);
            }

            @Override
            public void onfinish() {
                super.onfinish();
            }

        });
    }

    private void loadData(final boolean isRefresh) {
        // params is null only before onCreate has run buildParams.
        if(params == null){
            return;
        }
        // Writes the current page into the cached filter; for example, after two pull-ups pageNo
        // is 3 and the request asks for page "3".
        params.getFilter().setPage(pageNo + "");
        ApiClient.getInstance().post(this, ApiUrls.EVENT_LIST, params, EventListResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp result) {
                int size = 0;
                adapter.setLoading(false);
                // A reload empties the list only once the reply arrives, so the old rows stay
                // visible while it loads.
                if (isRefresh) {
                    events.clear();
                }
                EventListResp resp = (EventListResp) result;
                // A null response or event list is only logged and leaves size at 0, which
                // disables load-more below.
                if (resp == null || resp.getData().getEvent_list() == null) {
                    LogUtil.log("BaseFragment-- ::httpData is null");
                } else {
                    EventListResp.DataBean bean = resp.getData();
                    events.addAll(bean.getEvent_list());
                    size = bean.getEvent_list().size();
                }
                // 更新分页逻辑
                if (size < Integer.valueOf(pageSize)) {
                    refreshLayout.setLoadMore(false);
                    adapter.setShowNoMore(true);
                } else {
                    refreshLayout.setLoadMore(true);
                    adapter.setShowNoMore(false);
                }
                adapter.notifyDataSetChanged();

                // 关闭刷新或加载状态
                if (isRefresh) {
                    // 关闭下拉刷新，进行banner的绑定
                    refreshLayout.finishRefresh();

                    // 绑定banner
                    bannerHelper.bindBanners(banners,bannerData);
                } else {
                    refreshLayout.finishRefreshLoadMore();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                adapter.setLoading(false);
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    // Undoes the increment made in onRefreshLoadMore, so the failed page is
                    // requested again next time.
                    pageNo--;
                    refreshLayout.finishRefreshLoadMore();
                }
            }
        });
    }


}
