/*
 * Shows a paged, pull-to-refresh list of experts. The fragment inflates its layout once and keeps
 * it, so the views and the shared expertList survive later onCreateView calls. A pull-down sets
 * pageIndex to 1 and a pull-up increments it, and either one starts an ExpertListTask. The task
 * fetches the page in the background and, on completion, merges the result into expertList, stops
 * the active refresh indicator and turns load-more on or off. The fields pageIndex and pageSize
 * always hold the most recently requested page, and tasks read them when they finish.
 */
package me.zalverel.module.news.expert.list.hot;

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
import me.zalverel.module.news.expert.list.hot.adapter.HotTopAdapter;
import me.zalverel.task.CallbackLoadTask;
import me.zalverel.bean.req.ExpertListReq;
import me.zalverel.bean.resp.HotTopExpertResp;
import me.zalverel.util.GsonConverter;

public class HotTopFragment extends Fragment {

    private View rootView;
    private HotTopAdapter adapter;
    private MaterialRefreshLayout refreshLayout;
    private ListView listView;
    private List<HotTopExpertResp.DataBean> expertList = new ArrayList<>();
    private int pageIndex;
    private int pageSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating only when rootView is null lets a repeated onCreateView reuse the same views
        // and already loaded data instead of starting empty.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_all_expert, container, false);
            initViews();
        }

        updateAdapter();

        return rootView;
    }

    private void updateAdapter() {
        if (adapter == null) {
            // The adapter holds expertList itself, so the later clear and addAll in dispatchResult
            // show up once notifyDataSetChanged runs.
            adapter = new HotTopAdapter(expertList, getContext(), -1, -1);
        }
        listView.setAdapter(adapter);
    }

    private void initViews() {
        refreshLayout = ((MaterialRefreshLayout) rootView.findViewById(R.id.expert_refresh));
        listView = (ListView) rootView.findViewById(R.id.lv_expert);
        refreshLayout.finishRefresh();
        refreshLayout.finishRefreshLoadMore();
        refreshLayout.setMaterialRefreshListener(new HotTopRefreshListener());
        refreshLayout.updateListener();
    }

    private void loadNextPage() {
        // pageIndex starts at 0, so a load-more before any refresh asks for page 1.
        pageIndex = pageIndex + 1;
        pageSize = 15;
        loadExperts(pageIndex, pageSize);
    }

    private void refresh() {
        pageIndex = 1;
        pageSize = 15;
        loadExperts(pageIndex, pageSize);
    }

    private void loadExperts(int pageIndex, int pageSize) {
        // The page number is passed to the task so that, when the result arrives, it can be
        // compared with whatever page is current then.
        new ExpertListTask(getContext(), -1, false, pageIndex).execute(new ExpertListReq[]{new ExpertListReq(pageIndex, pageSize)});
    }

    class ExpertListTask extends CallbackLoadTask {
        private int pageNumber;

        public ExpertListTask(Context context, int loadStrId, boolean isShowLoadDialog, int pageNumber) {
            super(context, loadStrId, isShowLoadDialog);
            this.pageNumber = pageNumber;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchTop((ExpertListReq[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            dispatchResult((HashMap) o);
        }

        protected HashMap<String, Object> fetchTop(ExpertListReq... params) {
            return Expert.getInstance().top(params[0]);
        }

        @Override
        protected void dispatchResult(HashMap loadMap) {
            super.dispatchResult(loadMap);
            // This reads the fragment's latest pageIndex, not this task's pageNumber, to decide
            // which indicator to stop.
            if (pageIndex == 1) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishRefreshLoadMore();
            }
            // A null result leaves the list unchanged, but the adapter is still notified below.
            if (loadMap != null) {
                // The map is encoded back to JSON and then parsed into the typed response.
                HotTopExpertResp resp = new Gson().fromJson(GsonConverter.getInstance()
                        .encode(loadMap), HotTopExpertResp.class);
                // A page-1 result replaces the list, and any other page is appended.
                if (pageNumber == 1) {
                    expertList.clear();
                }
                int size = resp.getData().size();
                expertList.addAll(resp.getData());
                // Only the response for the latest requested page changes the load-more state, so
                // an older response only adds its rows.
                if (pageNumber == pageIndex) {
                    // With pageSize 15, a page of 9 items is short, so the adapter flag becomes
                    // true and pull-up loading is turned off. A full page of 15 does the opposite.
                    if (pageSize > size) {
                        adapter.setShowLoadMore(true);
                        refreshLayout.setLoadMore(false);
                    } else {
                        adapter.setShowLoadMore(false);
                        refreshLayout.setLoadMore(true);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the pull-down gesture to refresh() and the pull-up gesture to loadNextPage().
     */
    class HotTopRefreshListener extends MaterialRefreshListener {
        @Override
        public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
            refresh();
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            loadNextPage();
        }
    }
}
