/*
 * Lists the events the user follows, grouped under date headers, with pull-down reload and pull-up
 * paging. onCreateView builds the views and adapter once and loads page 1. The nested
 * RefreshListener drives later loads through the shared pageNo. Unfollowing an event removes it
 * from the list and posts UPDATE_OTHER so the sibling tabs reload. refresh lets AllMatchFragment
 * reload this list after changes made in those tabs.
 */
package me.zalverel.module.guess.soccer.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.duokong.events.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.event.GuessAllFragmentEvent;
import me.zalverel.bean.req.FollowParams;
import me.zalverel.bean.req.MatchListParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.EventListBean;
import me.zalverel.bean.resp.EventListResp;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.guess.soccer.list.adapter.EventListAdapter;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.DateUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * 我的关注
 *
 */
public class MatchAttentionFragment extends BaseFragment implements EventListAdapter.AttentionListener {

    private View rootView;
    private MaterialRefreshLayout refreshLayout;
    private ListView listView;

    private EventListAdapter adapter;
    private List<EventListBean> events = new ArrayList<>();
    private int pageNo = 1;
    /**
     * Each reply's size is checked against this value to decide whether more pages exist; the
     * request itself passes "15".
     */
    private String pageSize = "25";
    private String categoryId;
    private String sportFid;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments; these are the keys AllMatchFragment puts into each child's bundle.
        categoryId = getArguments().getString("category_id");
        sportFid = getArguments().getString("sportFid");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates, binds and loads; later calls reuse rootView without
        // reloading.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.match_attention_fragment, container, false);
            bindViews();
            setupAdapter();
            loadFirstPage();
        }
        return rootView;
    }

    private void setupAdapter() {
        adapter = new EventListAdapter(getContext(), events, R.layout.match_list_item,sportFid,categoryId);
        adapter.setFollowListener(this);
        listView.setAdapter(adapter);
    }

    /**
     * 重新加载，刷新赛事
     */
    private void loadFirstPage() {
        pageNo = 1;
        loadData(true);
    }

    private void loadData(final boolean isRefresh) {
        // The params are rebuilt on every call, so only pageNo carries over between requests.
        MatchListParams params = new MatchListParams(sportFid,"4", "15");
        params.setCtx(new UserReq());
        params.setPage(pageNo + "");

        ApiClient.getInstance().post(this, ApiUrls.MATCH_LIST, params, EventListResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                // The spinner and the loading flag are cleared first, so they stop even when the
                // reply has no data.
                finishLoading(isRefresh);
                int count = 0;
                EventListResp eventResp = (EventListResp) resp;
                // Returns before clearing, so a reload that gets no data keeps the old rows and
                // the old load-more state.
                if (eventResp == null || eventResp.getData() == null) {
                    return;
                }
                if (isRefresh) {
                    events.clear();
                }
                List<EventListBean> list = eventResp.getData().getEvent_list();
                if (list != null) {
                    count = list.size();
                    String tmpDate = null;
                    // 求出时间的分类
                    for (int i = 0; i < list.size(); i++) {
                        String dCurrent = DateUtils.formatDateString(list.get(i).getEvent_start_time(), true);
                        if (TextUtils.isEmpty(tmpDate) || !tmpDate.equals(dCurrent)) {
                            tmpDate = DateUtils.formatDateString(list.get(i).getEvent_start_time(), true);
                            list.get(i).setTimeTitle(true);
                        }
                    }
                    events.addAll(list);
                }
                // Fewer items than pageSize ends paging. With "25", a reply of 10 events disables
                // load-more and shows the no-more footer.
                if (count < Integer.valueOf(pageSize)) {
                    adapter.setShowNoMore(true);
                    refreshLayout.setLoadMore(false);
                } else {
                    adapter.setShowNoMore(false);
                    refreshLayout.setLoadMore(true);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int code, String msg) {
                finishLoading(isRefresh);
            }
        });
    }

    /**
     * 完成上拉与下拉
     *
     * @param down 是否为下拉刷新
     */
    private void finishLoading(boolean down) {
        // down true stops the pull-down animation and false stops the pull-up one; the adapter's
        // loading flag is cleared either way.
        adapter.setLoading(false);
        if (down) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishRefreshLoadMore();
        }
    }

    private void bindViews() {
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.match_refresh);
        listView = (ListView) rootView.findViewById(R.id.lvMatchAttention);
        // The listener holds this fragment only weakly.
        refreshLayout.setMaterialRefreshListener(new RefreshListener(this));
    }

    /**
     * 关注
     *
     * @param eventId 赛事ID
     */
    @Override
    public void onAttentionClick(final String eventId,int position) {
        ApiClient.getInstance().postWithDialog(getContext(),position,true,true, this, ApiUrls.FOLLOW, new FollowParams(eventId), BaseResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp result) {
                for (int i = 0; i < events.size(); i++) {
                    if (eventId.equals(events.get(i).getEvent_id())) {
                        // Unfollowing on this tab drops the row instead of changing its status.
                        // Only the first event with a matching id is removed.
                        events.remove(i);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
                // AllMatchFragment answers UPDATE_OTHER by refreshing the time list and league
                // sort.
                EventBus.getDefault().post(new GuessAllFragmentEvent(GuessAllFragmentEvent.UPDATE_OTHER));
            }

            @Override
            public void onFail(int code, String msg) {

            }

        });
    }

    /**
     * 可被其它的Fragment调用
     */
    public void refresh() {
        // Always restarts from page 1; the list is replaced once the reply succeeds.
        loadFirstPage();
    }

    /**
     * Static and holding a WeakReference, so the refresh layout's listener does not keep the
     * fragment reachable. As a nested class it can still reach the private pageNo and loadData.
     */
    public static class RefreshListener extends com.cjj.MaterialRefreshListener {
        private WeakReference<MatchAttentionFragment> fragmentRef;

        public RefreshListener(MatchAttentionFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            MatchAttentionFragment fragment = fragmentRef.get();
            // Pull-down restarts at page 1 and replaces the list.
            fragment.pageNo = 1;
            fragment.loadData(true);
        }
        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            MatchAttentionFragment fragment = fragmentRef.get();
            // Pull-up appends the next page.
            fragment.pageNo++;
            fragment.loadData(false);
        }
    }
}
