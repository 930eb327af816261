/*
 * Shows one page-loaded grid of store items for a category id, as one of several lists told apart
 * by an index argument. An EventBus StoreListDataEvent carrying that index asks for a refresh or
 * the next page. Each request runs in a StoreListTask, which fills the shared dataList, tells the
 * adapter, and posts status events: a close event on every finished load, and a load-more flag
 * after each parsed response. The scroll listener also posts the load-more flag, depending on
 * whether the last item is fully visible.
 */
package me.zalverel.module.store.list;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duokong.events.R;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.GridSpacingDecoration;
import me.zalverel.adapter.ItemLayoutProvider;
import me.zalverel.api.Goods;
import me.zalverel.bean.event.StoreListDataEvent;
import me.zalverel.bean.req.StoreListReq;
import me.zalverel.bean.resp.StoreListResp;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.store.list.adapter.StoreListAdapter;
import me.zalverel.task.CallbackLoadTask;
import me.zalverel.util.DensityUtils;
import me.zalverel.util.GsonConverter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StoreListFragment extends BaseFragment {

    /**
     * Inflated once and reused, so later onCreateView calls skip the setup and only reload.
     */
    private View rootView;

    private RecyclerView recyclerView;

    private StoreListAdapter adapter;

    private int goodsId;

    private List<StoreListResp.DataBean> dataList = new ArrayList<>();

    /**
     * Compared with the index of each incoming event, so only the matching list reacts.
     */
    private int listIndex;

    /**
     * The next page to request. refresh resets it to 1 and loadNextPage increments it before
     * sending.
     */
    private int page = 1;

    private int pageSize = 10;

    private boolean firstLoad = true;

    private boolean loadingMore = false;

    private boolean refreshing;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Assumes arguments with "id" and "index" were set when the fragment was created.
        goodsId = getArguments().getInt("id");
        listIndex = getArguments().getInt("index");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_store_list, container, false);
            initViews();
            initAdapter();
        }
        // Runs on every view creation, including reuse of the cached rootView, so returning to the
        // fragment always reloads page 1.
        refresh();
        return rootView;
    }

    private void refresh() {
        page = 1;
        // The task keeps its own page number, so its result is applied as a reset or an append
        // even if page changes meanwhile.
        new StoreListTask(getContext(), this, page).execute(new StoreListReq[]{new StoreListReq(page, pageSize, goodsId)});
    }

    private void initAdapter() {
        adapter = new StoreListAdapter(getContext(), dataList, new ItemLayoutProvider<StoreListResp.DataBean>() {
            @Override
            public int getLayoutId(StoreListResp.DataBean item, int position) {
                return R.layout.item_store;
            }
        });

        initLayoutManager();

        recyclerView.setAdapter(adapter);
    }


    private void initLayoutManager() {
        // Two columns, matching the span count given to GridSpacingDecoration, with 10 dp spacing.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, DensityUtils.dip2px(getContext(), 10.0F), true));

        recyclerView.setHasFixedSize(true);
    }

    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rvStore);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int lastPos = layoutManager.findLastCompletelyVisibleItemPosition();

                // Reports whether the last loaded item is fully visible. With an empty list, both
                // sides are -1 (RecyclerView.NO_POSITION), so true is posted.
                if (lastPos == dataList.size() - 1) {
                    EventBus.getDefault().post(new StoreListDataEvent(StoreListDataEvent.LOADMORE_STATUS, true));
                } else {
                    EventBus.getDefault().post(new StoreListDataEvent(StoreListDataEvent.LOADMORE_STATUS, false));
                }
            }
        });
    }

    private void loadNextPage() {
        page++;
        new StoreListTask(getContext(), this, page).execute(new StoreListReq[]{new StoreListReq(page, pageSize, goodsId)});
    }

    @Subscribe
    public void storeListEvent(StoreListDataEvent dataEvent) {
        // Set before the index filter, so every list records the flag, even lists the event is not
        // for.
        refreshing = dataEvent.isRefresh();
        if (listIndex != dataEvent.getIndex()) return;
        if (dataEvent.isRefresh()) {
            refresh();
        } else {
            loadNextPage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Static, holding the fragment only weakly, so a pending request does not keep a destroyed
     * fragment in memory.
     */
    public static class StoreListTask extends CallbackLoadTask {

        private int page;

        private WeakReference<StoreListFragment> fragmentRef;

        public StoreListTask(Context context, StoreListFragment fragment, int page) {
            super(context, -1, false);
            this.page = page;
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestStoreList((StoreListReq[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            dispatchResult((HashMap) result);
        }

        protected HashMap<String, Object> requestStoreList(StoreListReq... params) {
            try {
                // Waits 150 ms before calling the service with the first request.
                Thread.sleep(150);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return Goods.getInstance().center(params[0]);
        }

        @Override
        protected void dispatchResult(HashMap result) {
            super.dispatchResult(result);
            // When the fragment is gone, the result is dropped with no events posted.
            StoreListFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            int itemCount = 0;
            fragment.firstLoad = false;
            // Posted for every finished load, including a null result.
            EventBus.getDefault().post(new StoreListDataEvent(StoreListDataEvent.CLOSE_ALL, true));
            if (result != null) {
                StoreListResp resp = new Gson().fromJson(GsonConverter.getInstance().encode(result), StoreListResp.class);

                // A page 1 result with no items clears the list. An empty later page leaves the
                // list as it was.
                if (resp.getData() == null || resp.getData().size() == 0) {
                    itemCount = 0;
                    if (page == 1) fragment.dataList.clear();
                } else {
                    itemCount = resp.getData().size();
                    // Page 1 replaces the list and later pages append, so a refresh never
                    // duplicates items.
                    if (page == 1) {
                        fragment.dataList.clear();
                    }
                    fragment.dataList.addAll(resp.getData());
                }

                // a full page means more data may follow
                EventBus.getDefault().post(new StoreListDataEvent(StoreListDataEvent.LOADMORE_STATUS,
                        itemCount == fragment.pageSize));
            }
            // Runs even for a null result, when the list is unchanged.
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
