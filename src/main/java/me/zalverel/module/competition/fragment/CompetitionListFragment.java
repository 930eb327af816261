/*
 * Base fragment for paged match lists: it owns a pull-to-refresh list, posts one shared
 * MatchListParams to MATCH_LIST and appends each returned page to events. Subclasses supply the
 * params in onCreate and must assign events and adapter in initAdapter, since onCreateView calls
 * it before the first reload and every load uses both. A refresh resets the page to 1 and clears
 * the list when the reply arrives; a load-more moves to the next page and steps back if the
 * request fails. onDataLoaded runs after each successful load.
 */
package me.zalverel.module.competition.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.duokong.events.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.req.MatchListParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.DateListResp;
import me.zalverel.bean.resp.EventListBean;
import me.zalverel.bean.resp.EventListResp;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.competition.coco.EventListAdapter;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.DateUtils;

/**
 * 赛程列表基类
 * <p>
 * 提供通用的列表加载、下拉刷新和上拉加载更多功能。
 * 子类通过实现 {@link #createParams()} 和 {@link #initAdapter()} 提供特定参数和适配器。
 */
public abstract class CompetitionListFragment extends BaseFragment {
    /**
     * 布局根视图
     */
    protected View rootView;
    /**
     * 刷新布局
     */
    protected MaterialRefreshLayout refreshLayout;
    /**
     * 列表视图
     */
    protected ListView listView;
    /**
     * 当前请求参数
     */
    private MatchListParams params;
    /**
     * 当前页码
     */
    private int page = 1;
    /**
     * 赛事列表数据
     */
    protected List<EventListBean> events;
    /**
     * 日期列表数据
     */
    protected List<DateListResp.DataBean.DateListBean> dateList = new ArrayList<>();
    /**
     * 列表适配器
     */
    protected EventListAdapter adapter;
    /**
     * 选中日期
     */
    protected String selectedDate = null;
    /**
     * 开始时间
     */
    protected String startTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // params is built once per fragment instance and then changed in place by every load.
        params = createParams();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views, adapter and the first load are set up only on the first view creation; later
        // calls return the kept view without reloading.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_competition, container, false);
            initView();
            initAdapter();
            reload();
        }
        return rootView;
    }

    /**
     * 重新加载数据（刷新）
     */
    protected void reload() {
        loadData(true);
    }

    /**
     * 加载赛事数据
     *
     * @param isRefresh true 表示下拉刷新，重置为第一页；false 表示上拉加载更多，加载下一页
     */
    protected void loadData(final boolean isRefresh) {
        if (params == null) return;
        UserReq ctx = new UserReq();
        // A new UserReq is attached to params on every load.
        params.setCtx(ctx);
        if (isRefresh) {
            page = 1;
        } else {
            // A refresh always asks for page 1; a load-more from page 2 asks for 3, and if it
            // fails onFail steps back to 2, so the next attempt asks for 3 again.
            page++;
        }
        params.setPage(page + "");
        // An empty startTime leaves any start_time already on params unchanged.
        if (!TextUtils.isEmpty(startTime)) {
            params.setStart_time(startTime);
        }
        ApiClient.getInstance().post(this, ApiUrls.MATCH_LIST, params, EventListResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp result) {
                // Runs before the result is read, so on a refresh the old events are cleared first
                // and the new page replaces the list instead of being appended to it.
                onLoadFinished(isRefresh);
                EventListResp resp = (EventListResp) result;
                if (resp == null || resp.getData() == null) return;
                List<EventListBean> list = resp.getData().getEvent_list();
                int count = 0;
                if (list != null) {
                    count = list.size();
                    events.addAll(list);
                    String lastTitle = null;
                    // Walks the whole list and flags an item as a date header when its formatted
                    // start date differs from the one before it; dates A, A, B flag items 0 and 2.
                    // Flags are only set here, never cleared.
                    for (int i = 0; i < events.size(); i++) {
                        String title = DateUtils.formatDateString(events.get(i).getEvent_start_time(), true);
                        if (TextUtils.isEmpty(lastTitle) || !lastTitle.equals(title)) {
                            events.get(i).setTimeTitle(true);
                            lastTitle = title;
                        }
                    }
                }
                // A page shorter than page_size, which must hold a numeric string, counts as the
                // last one: with page_size "20", 12 items show the no-more footer and turn
                // load-more off, while 20 items keep it on.
                adapter.setShowNoMore(count < Integer.valueOf(params.getPage_size()));
                refreshLayout.setLoadMore(count >= Integer.valueOf(params.getPage_size()));
                adapter.notifyDataSetChanged();
                onDataLoaded();
            }

            @Override
            public void onFail(int code, String msg) {
                if (!isRefresh) {
                    page--;
                }
                // A failed refresh still goes through onLoadFinished, so the list is emptied even
                // without new data.
                onLoadFinished(isRefresh);
            }
        });
    }

    /**
     * 数据加载完成（成功或失败均会调用）
     * <p>
     * 停止加载动画，下拉刷新时清空旧数据。
     *
     * @param isRefresh 是否为下拉刷新
     */
    private void onLoadFinished(boolean isRefresh) {
        adapter.setLoading(false);
        // Clearing here rather than in loadData keeps the old rows visible until the refresh reply
        // arrives.
        if (isRefresh) {
            events.clear();
            adapter.notifyDataSetChanged();
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishRefreshLoadMore();
        }
    }

    @Override
    protected void initView() {
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.refreshCompetition);
        refreshLayout.setMaterialRefreshListener(new RefreshCallback(this));
        listView = (ListView) rootView.findViewById(R.id.lvCompetition);
    }

    /**
     * 创建请求参数
     *
     * @return 子类提供的请求参数
     */
    protected abstract MatchListParams createParams();

    /**
     * 初始化适配器
     */
    protected abstract void initAdapter();

    /**
     * 数据加载完成后的回调
     * <p>
     * 子类可在此方法中执行额外操作。
     */
    protected abstract void onDataLoaded();

    /**
     * 刷新数据（外部调用）
     */
    public void refresh() {
        loadData(true);
    }

    /**
     * 刷新和加载更多监听器回调
     * <p>
     * 使用弱引用持有 Fragment。
     */
    public static class RefreshCallback extends MaterialRefreshListener {
        private WeakReference<CompetitionListFragment> fragmentRef;

        public RefreshCallback(CompetitionListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            CompetitionListFragment fragment = fragmentRef.get();
            // A DateFilterFragment reloads its dates on pull-down instead of calling loadData
            // directly.
            if (fragment instanceof DateFilterFragment) {
                ((DateFilterFragment) fragment).loadDates();
            } else {
                fragment.loadData(true);
            }
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            // Load-more always takes loadData(false), the path that moves to the next page.
            fragmentRef.get().loadData(false);
        }
    }
}
