/*
 * Shows a paged, pull-to-refresh list of expert schemes. A pull-down resets page to 1 and a
 * pull-up increments it, and both start a SchemeListTask that fetches one page of pageSize items
 * through Expert.hotScheme in the background. Back on the UI thread, the result map is converted
 * into ExpertAllSchemeResp beans. On page 1 these replace the shared schemes list, and on later
 * pages they are appended to it. The AllSchemeAdapter built over that same list is then notified.
 */
package me.zalverel.module.news.expert.allScheme;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.duokong.events.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.Expert;
import me.zalverel.bean.expert.ExpertAllSchemeResp;
import me.zalverel.bean.req.ExpertListReq;
import me.zalverel.module.news.expert.allScheme.adapter.AllSchemeAdapter;
import me.zalverel.task.CallbackLoadTask;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.StatusBarUtil2;

/**
 * 全部推荐列表展示
 */
public class AllSchemeActivity extends AppCompatActivity implements View.OnClickListener {

    private MaterialRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Page number for the next request, starting at 1. RefreshListener sets it and requestSchemes
     * reads it.
     */
    private int page = 1;
    private int pageSize = 15;
    /**
     * Backing list shared by reference with the adapter, so it is changed in place with clear and
     * addAll for the adapter to see the new rows.
     */
    private List<ExpertAllSchemeResp.DataBean> schemes = new ArrayList<>();
    private AllSchemeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_scheme);
        StatusBarUtil2.setStatusBarColor(this, R.color.color_title);
        initViews();
        setupAdapter();
    }

    private void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.all_scheme);
        findViewById(R.id.ivBack).setOnClickListener(this);
        refreshLayout = ((MaterialRefreshLayout) findViewById(R.id.refreshAllScheme));
        listView = ((ListView) findViewById(R.id.lvAllScheme));
        refreshLayout.setLoadMore(true);
        refreshLayout.finishRefresh();
        refreshLayout.finishRefreshLoadMore();
        refreshLayout.setMaterialRefreshListener(new RefreshListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }

    private void setupAdapter() {
        adapter = new AllSchemeAdapter(this, schemes, -1, -1);
        listView.setAdapter(adapter);
        refreshLayout.updateListener();
    }

    private void requestSchemes() {
        // The request captures page and pageSize at call time, so the task reports on the page it
        // actually asked for even if page changes before it finishes.
        new SchemeListTask(this).execute(new ExpertListReq[]{new ExpertListReq(page, pageSize)});
    }

    class SchemeListTask extends CallbackLoadTask {
        /**
         * The task's own copy of the requested page, taken from the request in fetchSchemes. It
         * shadows the activity's page so that dispatchResult stops the right indicator.
         */
        private int page;

        public SchemeListTask(Context context) {
            super(context, R.string.load_pay, false);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchSchemes((ExpertListReq[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            dispatchResult((HashMap) result);
        }

        protected HashMap<String, Object> fetchSchemes(ExpertListReq... params) {
            ExpertListReq req = params[0];
            page = req.getPage();
            return Expert.getInstance().hotScheme(req);
        }

        @Override
        protected void dispatchResult(HashMap map) {
            super.dispatchResult(map);
            // Page 1 comes from a pull-down refresh and later pages from load-more, so each stops
            // its own spinner.
            if (page == 1) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishRefreshLoadMore();
            }
            if (map != null) {
                // Round-trips the untyped map through JSON to obtain typed beans.
                String r = GsonConverter.getInstance().encode(map);
                ExpertAllSchemeResp resp = new Gson().fromJson(r, ExpertAllSchemeResp.class);
                List<ExpertAllSchemeResp.DataBean> dataList = resp.getData();
                if (dataList != null) {
                    int size = dataList.size();
                    if (page == 1) {
                        schemes.clear();
                    }
                    schemes.addAll(dataList);
                    // A short page means the end was reached. With pageSize 15, a reply of 9 items
                    // sets the adapter's hasMore flag, which adds its end footer, and turns off
                    // load-more. A full reply of 15 clears the flag and keeps load-more on.
                    if (size < pageSize) {
                        adapter.setHasMore(true);
                        refreshLayout.setLoadMore(false);
                    } else {
                        adapter.setHasMore(false);
                        refreshLayout.setLoadMore(true);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    class RefreshListener extends MaterialRefreshListener {
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            page = 1;
            requestSchemes();
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            page++;
            requestSchemes();
        }
    }
}
