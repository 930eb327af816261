/*
 * Shows the user's props in a pull-to-refresh list that loads pages of eight. Pulling down resets
 * pageNumber to 1 and pulling up increments it. Either way PropLoadTask fetches that page in the
 * background, then on the UI thread it replaces or extends the shared props list and notifies the
 * adapter. Each task remembers which page it asked for, so a reply that no longer matches
 * pageNumber is dropped.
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

import me.zalverel.api.User;
import me.zalverel.bean.req.MyPropReq;
import me.zalverel.bean.resp.MyPropResp;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.schemepop.adapter.PropAdapter;
import me.zalverel.task.CallbackLoadTask;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.SpUtil;

/**
 * 道具界面
 */

public class PropListFragment extends BaseFragment {
    /**
     * Inflated once and reused when the view is created again, so initView runs only on the first
     * onCreateView.
     */
    private View rootView;
    private MaterialRefreshLayout refreshLayout;
    private ListView listView;
    private PropAdapter adapter;

    /**
     * One list shared by every adapter built here and by the load task; page 1 clears it and later
     * pages append to it.
     */
    private List<MyPropResp.DataBean> props = new ArrayList<>();

    private int pageNumber = 1;
    /**
     * A page shorter than this ends paging: 8 items keep load-more on, 5 turn it off.
     */
    private int pageSize = 8;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_my_prop, container, false);

            initView();
        }
        // Runs on every onCreateView: a new adapter is set over the same props list and a refresh
        // is started, so returning to the fragment reloads page 1.
        setupAdapter();

        return rootView;
    }

    private void setupAdapter() {
        adapter = new PropAdapter(getContext(), props, R.string.my_prop_hint, SpUtil.getString(getContext(), "pop_no"));
        listView.setAdapter(adapter);
        refreshLayout.autoRefresh();
    }


    @Override
    protected void initView() {

        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.refreshMyProp);
        listView = (ListView) rootView.findViewById(R.id.lv_my_prop);

        // Load-more starts enabled, and the finish calls clear any refresh or load-more state
        // before the listener is attached.
        refreshLayout.setLoadMore(true);
        refreshLayout.finishRefreshLoadMore();
        refreshLayout.finishRefresh();
        refreshLayout.setMaterialRefreshListener(new PropRefreshListener());
    }

    /**
     * 请求道具列表
     */
    private void requestProps() {
        new PropLoadTask(getContext(), R.string.load_pay, false).execute(new MyPropReq[]{new MyPropReq(pageNumber, pageSize)});
    }

    class PropRefreshListener extends MaterialRefreshListener {
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            pageNumber =1;
            requestProps();
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            // pageNumber changes before the request, so a task's page can later be compared with
            // it.
            pageNumber++;
            requestProps();
        }
    }

    class PropLoadTask extends CallbackLoadTask {

        /**
         * Page this task asked for, set in the background from the request and read in
         * dispatchResult.
         */
        private int requestedPage;

        public PropLoadTask(Context context, int loadStrId, boolean showLoadDialog) {
            super(context, loadStrId, showLoadDialog);
        }

        protected HashMap<String, Object> fetchProps(MyPropReq... params) {

            MyPropReq req = params[0];
            requestedPage = req.getPage();
            return  User.getInstance().myprop(req);
        }
        @Override
        protected void dispatchResult(HashMap result) {
            super.dispatchResult(result);
            if (result != null) {
                MyPropResp propResp = (new Gson()).fromJson(
                        GsonConverter.getInstance().encode(result), MyPropResp.class);
                // A stale reply is ignored: if page 3 is pending when the user refreshes,
                // pageNumber becomes 1 and page 3's data is not added.
                if (requestedPage != pageNumber || propResp == null) return;

                // A missing data list counts as empty, which gives len 0 and so turns load-more
                // off.
                List<MyPropResp.DataBean> newProps = propResp.getData() != null
                        ? propResp.getData() : new ArrayList<MyPropResp.DataBean>();
                int len = newProps.size();
                // Page 1 replaces the list and ends the pull-down spinner; any other page appends
                // and ends the load-more spinner.
                if (requestedPage == 1) {
                    props.clear();
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishRefreshLoadMore();
                }
                props.addAll(newProps);

                if (len < pageSize) {
                    refreshLayout.setLoadMore(false);
                    adapter.setHasMore(false);
                } else {
                    refreshLayout.setLoadMore(true);
                    adapter.setHasMore(true);
                }

                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchProps((MyPropReq[])params);
        }

        @Override
        protected void onPostExecute(Object o) {
            HashMap<String, Object> result = (HashMap<String, Object>) o;
            dispatchResult(result);
        }
    }
}
