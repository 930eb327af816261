package me.zalverel.module.news.expert.list.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.duokong.events.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.Expert;
import me.zalverel.task.CallbackLoadTask;
import me.zalverel.bean.req.ExpertListReq;
import me.zalverel.bean.resp.ProfitTopResp;
import me.zalverel.module.news.expert.list.profit.adapter.ProfitTopAdapter;
import me.zalverel.util.GsonConverter;

/**
 * Shows a paged list of entries in a pull-to-refresh layout: pulling down reloads page 1, and
 * loading more fetches the page after currentPage.
 */
public class ExpertListFragment extends Fragment {
    private View rootView;
    private MaterialRefreshLayout refreshLayout;
    private ProfitTopAdapter adapter;
    /**
     * The adapter is given this same list, so the task fills it in place and then calls
     * notifyDataSetChanged to redraw.
     */
    private List<ProfitTopResp.DataBean> dataList = new ArrayList<>();
    private ListView listView;
    /**
     * Starts at 0. A refresh sets it to 1, and each load-more adds 1, so a load-more before any
     * refresh also requests page 1.
     */
    private int currentPage;
    private int pageSize;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so views and listeners are set up
        // once. The adapter is still reattached on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_all_expert, container, false);
            initViews();
        }
        setupAdapter();
        return rootView;
    }

    private void setupAdapter() {
        if (adapter == null) {
            adapter = new ProfitTopAdapter(dataList, getContext(), -1, -1);
        }
        listView.setAdapter(adapter);
    }


    private void initViews() {
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.expert_refresh);
        listView = (ListView) rootView.findViewById(R.id.lv_expert);
        // Clears both loading indicators before the listener is attached.
        refreshLayout.finishRefresh();
        refreshLayout.finishRefreshLoadMore();
        refreshLayout.setMaterialRefreshListener(new RefreshListener());
        refreshLayout.updateListener();
    }

    class RefreshListener extends MaterialRefreshListener {
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            loadFirstPage();
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            loadNextPage();
        }
    }

    private void loadNextPage() {
        currentPage++;
        // Fixed at 25 per page. dispatchResult compares the returned item count with this value to
        // decide whether more pages exist.
        pageSize = 25;
        loadData(currentPage, pageSize);
    }

    private void loadFirstPage() {
        currentPage = 1;
        pageSize = 25;
        loadData(currentPage, pageSize);
    }

    /**
     * Runs one page request off the UI thread. The page number is captured at creation, so the
     * result can be matched against currentPage when it arrives.
     */
    class LoadExpertTask extends CallbackLoadTask {
        private int page;

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchHitRate((ExpertListReq[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            dispatchResult((HashMap) result);
        }

        public LoadExpertTask(Context context, int loadMsgStrId, boolean canCancel, int page) {
            super(context, loadMsgStrId, canCancel);
            this.page = page;
        }

        protected HashMap<String, Object> fetchHitRate(ExpertListReq... reqs) {
            try {
                // Waits 200 ms on the background thread before the request. If interrupted, the
                // stack trace is printed and the request still goes ahead.
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Only the first request passed to execute is used.
            ExpertListReq req = reqs[0];
            return Expert.getInstance().hitRate(req);
        }

        @Override
        protected void dispatchResult(HashMap result) {
            super.dispatchResult(result);
            int count = 0;
            if (result != null) {
                // The result map is encoded back to JSON and parsed into a ProfitTopResp.
                ProfitTopResp resp = new Gson().fromJson(GsonConverter.getInstance().encode(result), ProfitTopResp.class);
                List<ProfitTopResp.DataBean> data = resp.getData();
                // Page 1 replaces the list; later pages are appended. A null result leaves the
                // list unchanged and count at 0.
                if (page == 1) {
                    dataList.clear();
                }
                count = data.size();
                dataList.addAll(data);
            }

            // Only the most recently requested page decides whether more can be loaded.
            if (page == currentPage) {
                // Example: 25 items form a full page, so load-more stays enabled. With 10 items,
                // or 0 from a null result, load-more is disabled and the adapter's load-more flag
                // is set instead.
                if (count < pageSize) {
                    adapter.setShowLoadMore(true);
                    refreshLayout.setLoadMore(false);
                } else {
                    adapter.setShowLoadMore(false);
                    refreshLayout.setLoadMore(true);
                }
            }

            // Stops the indicator that matches this page: the refresh indicator for page 1, the
            // load-more indicator otherwise.
            if (page == 1) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishRefreshLoadMore();
            }

            adapter.notifyDataSetChanged();

        }
    }

    private void loadData(int page, int pageSize) {
        // Each load starts a new task with a loading message and canCancel set to false.
        new LoadExpertTask(getContext(), R.string.load_pay, false, page).execute(new ExpertListReq[]{new ExpertListReq(page, pageSize)});
    }
}
