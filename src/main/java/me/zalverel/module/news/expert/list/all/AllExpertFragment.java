/*
 * Shows a paged expert list in a pull-to-refresh ListView and reloads it when an expert attention
 * event arrives. Pull-down and the attention subscriber both go through reloadFirstPage, and
 * pull-up goes through loadNextPage. Each sets currentPage and pageSize and starts an
 * ExpertLoadTask, which fetches one page in the background and merges it into expertList on the
 * main thread. expertList is the list handed to the adapter, so page 1 replaces its contents and
 * later pages append.
 */
package me.zalverel.module.news.expert.list.all;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.api.Expert;
import me.zalverel.bean.event.ExpertAttentionEvent;
import me.zalverel.bean.expert.ExpertInfoDB;
import me.zalverel.bean.req.ExpertListReq;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.news.expert.list.adapter.ExpertListAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 全部专家Fragment
 */
public class AllExpertFragment extends BaseFragment {
    private View rootView;
    private MaterialRefreshLayout refreshLayout;
    private ListView listView;
    private ExpertListAdapter adapter;
    /**
     * Shared with the adapter by reference; only the load task's result handler changes it.
     */
    private List<ExpertInfoDB> expertList = new ArrayList<>();
    /**
     * Page most recently requested; a result adjusts load-more state only when its own page equals
     * this value.
     */
    private int currentPage;
    private int pageSize;
    /**
     * False only until the first fetch starts; every later fetch sleeps 200 ms before calling the
     * API.
     */
    private boolean skipDelay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept when the view is re-created, so inflation and initView run once,
        // while the adapter is attached again each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_all_expert, container, false);
            initView();
        }
        setupAdapter();
        return rootView;
    }

    private void setupAdapter() {
        if(adapter == null){
            // Created once and reused, so it keeps pointing at the same expertList across view
            // re-creation.
            adapter = new ExpertListAdapter(this, getChildFragmentManager(), expertList, getActivity(), -1, -1);
        }
        listView.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.expert_refresh);
        listView = (ListView) rootView.findViewById(R.id.lv_expert);
        refreshLayout.finishRefresh();
        refreshLayout.finishRefreshLoadMore();
        refreshLayout.setMaterialRefreshListener(new RefreshListener());
        refreshLayout.updateListener();
    }

    class RefreshListener extends MaterialRefreshListener {
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            reloadFirstPage();
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            loadNextPage();
        }
    }

    private void loadNextPage() {
        // currentPage starts at 0, so a load-more before any refresh requests page 1.
        currentPage = currentPage + 1;
        pageSize = 15;
        loadExperts(currentPage, pageSize);
    }

    private void loadExperts(int page, int size) {
        // Each call starts a separate task; showResult compares that task's page with currentPage
        // before touching load-more state.
        new ExpertLoadTask().execute(new ExpertListReq[]{new ExpertListReq(page, size)});
    }

    //加载第一页
    private void reloadFirstPage() {
        currentPage = 1;
        pageSize = 15;
        loadExperts(currentPage, pageSize);
    }


    @Subscribe
    public void expertAttentionRefresh(ExpertAttentionEvent event){
        // Any attention change discards the loaded pages and fetches page 1 again.
        reloadFirstPage();
    }

    class ExpertLoadTask extends AsyncTask<ExpertListReq, Void, List<ExpertInfoDB>> {

        private int requestPage;

        @Override
        protected List<ExpertInfoDB> doInBackground(ExpertListReq... requests) {
            return fetchExperts(requests);
        }

        @Override
        protected void onPostExecute(List<ExpertInfoDB> news) {
            showResult(news);
        }

        protected List<ExpertInfoDB> fetchExperts(ExpertListReq... requests) {
            if (skipDelay) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            skipDelay = true;

            ExpertListReq request = requests[0];
            // Stored for showResult, which runs on the main thread after this method returns.
            requestPage = request.getPage();
            return Expert.getInstance().list(request);
        }

        protected void showResult(List<ExpertInfoDB> experts) {
            super.onPostExecute(experts);
            // The indicator for the request kind is stopped before the null check, so a null
            // result still ends the spinner.
            if (requestPage == 1) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishRefreshLoadMore();
            }
            if (experts == null) {
                return;
            }
            // Page 1 replaces the list; every other page appends to it.
            if (requestPage == 1) {
                expertList.clear();
            }
            int size = experts.size();
            expertList.addAll(experts);
            // Example: page 3 returning 9 items with pageSize 15 turns off pull-up loading and
            // passes true to the adapter, while a full 15 keeps pull-up on; a result for a page
            // other than currentPage leaves both alone.
            if (requestPage == currentPage) {
                if (size < pageSize) {
                    refreshLayout.setLoadMore(false);
                    adapter.setShowLoadMore(true);
                } else {
                    refreshLayout.setLoadMore(true);
                    adapter.setShowLoadMore(false);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
