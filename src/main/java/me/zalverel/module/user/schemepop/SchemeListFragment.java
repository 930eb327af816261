/*
 * Shows the user's schemes as a paged list with pull-to-refresh and load-more. A refresh resets
 * pageNumber to 1, and load-more increments it. Each then starts SchemeLoadTask, which requests
 * that page with a page size of 8. When the task finishes, it drops the reply if pageNumber has
 * changed since, replaces the list on page 1 and appends on later pages. It turns load-more off
 * when a page has fewer than 8 entries. The schemes list is shared with the adapter and changed in
 * place.
 */
package me.zalverel.module.user.schemepop;

import android.content.Context;
import android.os.Bundle;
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
import me.zalverel.bean.req.MySchemeReq;
import me.zalverel.bean.resp.MySchemeResp;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.schemepop.adapter.SchemeAdapter;
import me.zalverel.task.CallbackLoadTask;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.SpUtil;

/**
 * 方案界面
 */

public class SchemeListFragment extends BaseFragment  {

    private View rootView;
    private MaterialRefreshLayout refreshLayout;
    private ListView listView;
    private SchemeAdapter adapter;

    /**
     * Always the most recently requested page; replies for any other page are discarded.
     */
    private int pageNumber = 1;
    private int pageSize = 8;

    /**
     * The same instance is handed to every SchemeAdapter, so clearing or adding here and calling
     * notifyDataSetChanged updates the list.
     */
    private List<MySchemeResp.DataBean> schemes = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so initView and its listener setup run
        // only once per fragment instance.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_my_scheme, container, false);
            initView();
        }
        // Runs on every onCreateView, so returning to this tab builds a new adapter on the same
        // list and auto-refreshes from page 1.
        setupAdapter();
        return rootView;
    }

    private void setupAdapter() {
        adapter = new SchemeAdapter(getActivity(), schemes, R.string.my_scheme_hint, SpUtil.getString(getContext(), "pop_no"));
        listView.setAdapter(adapter);
        refreshLayout.autoRefresh();
    }


    @Override
    protected void initView() {

        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.refreshMyScheme);
        listView = (ListView) rootView.findViewById(R.id.lv_my_scheme);

        // Load-more starts enabled and is switched off later by dispatchResult when a short page
        // arrives.
        refreshLayout.setLoadMore(true);

        refreshLayout.finishRefreshLoadMore();
        refreshLayout.finishRefresh();
        refreshLayout.setMaterialRefreshListener(new SchemeRefreshListener());
    }

    /**
     * 请求方案列表
     */
    private void requestSchemes() {
        // The page number is read when the request is made, so the task can compare it with
        // pageNumber when the reply comes back.
        new SchemeLoadTask(getContext(), R.string.load_pay, true).execute(new MySchemeReq[]{new MySchemeReq(pageNumber,pageSize)});
    }


    class SchemeRefreshListener extends MaterialRefreshListener {
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            pageNumber =1;
            requestSchemes();
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            pageNumber++;
            requestSchemes();
        }
    }


    class SchemeLoadTask extends CallbackLoadTask {

        /**
         * Written on the background thread in fetchSchemes and read in dispatchResult on the UI
         * thread after the request completes.
         */
        private int requestedPage;

        public SchemeLoadTask(Context context, int loadStrId, boolean showLoadDialog) {
            super(context, loadStrId, showLoadDialog);
        }

        protected HashMap<String, Object> fetchSchemes(MySchemeReq... params) {
            MySchemeReq req = params[0];
            requestedPage = req.getPage();
            return  Expert.getInstance().personalscheme(req);
        }

        @Override
        protected void dispatchResult(HashMap result) {
            super.dispatchResult(result);
            if (result != null) {
                MySchemeResp schemeResp = (new Gson()).fromJson(
                        GsonConverter.getInstance().encode(result), MySchemeResp.class);
                // Example: page 3 is loading when the user pulls to refresh, so pageNumber becomes
                // 1; the page 3 reply has requestedPage 3 != 1 and is dropped. A null reply or
                // data also leaves the list untouched.
                if (schemeResp == null || schemeResp.getData()==null || requestedPage != pageNumber) return;

                List<MySchemeResp.DataBean> newSchemes = schemeResp.getData();
                int len = newSchemes.size();
                // Page 1 replaces the list and ends the refresh spinner; any later page is
                // appended and ends the load-more spinner.
                if (requestedPage == 1) {
                    schemes.clear();
                    refreshLayout.finishRefresh();
                } else
                {
                    refreshLayout.finishRefreshLoadMore();
                }

                schemes.addAll(newSchemes);

                // With pageSize 8, a page of 5 disables load-more, while a full page of 8 keeps it
                // on, even if the next page turns out empty.
                if (len < pageSize) {
                    adapter.setHasMore(false);
                    refreshLayout.setLoadMore(false);
                } else {
                    adapter.setHasMore(true);
                    refreshLayout.setLoadMore(true);
                }
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchSchemes((MySchemeReq[])params);
        }

        @Override
        protected void onPostExecute(Object o) {
            HashMap<String, Object> result = (HashMap<String, Object>) o;
            dispatchResult(result);
        }
    }
}
