/*
 * Shows the user's followed experts in a pull-to-refresh ListView, paged 15 at a time, plus a grid
 * footer of recommended experts when the server returns any. The root view and both adapters are
 * created once and reused when the view is rebuilt. Pull-to-refresh, load-more and any
 * ExpertAttentionEvent on EventBus call refreshFirstPage or loadNextPage, which start an
 * AttentionListTask. Its result handler stops the refresh animation, adds or removes the footer,
 * replaces or appends the page in attentionList, turns load-more on or off by whether a full page
 * arrived, and notifies the adapter.
 */
package me.zalverel.module.news.expert.list.attention;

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
import me.zalverel.bean.event.ExpertAttentionEvent;
import me.zalverel.bean.req.ExpertListReq;
import me.zalverel.bean.resp.AttentionExpertResp;
import me.zalverel.module.news.expert.list.adapter2.ExpertAttentionAdapter;
import me.zalverel.module.news.expert.list.adapter2.RecommendExpertAdapter;
import me.zalverel.task.CallbackLoadTask;
import me.zalverel.util.GsonConverter;
import me.zalverel.views.CustomGridView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 关注专家列表Fragment
 */
public class AttentionExpertFragment extends Fragment {
    /**
     * The page most recently requested; the task compares it with its own page before changing
     * load-more.
     */
    private int pageNo;
    private int pageSize;
    /**
     * True while the recommendation footer is attached; passed to each task as its isRefresh flag.
     */
    private boolean hasRecommend;
    private View rootView;
    private View footerView;
    private MaterialRefreshLayout refreshLayout;
    private ListView listView;
    private RecommendExpertAdapter attentionGridAdapter;
    private ExpertAttentionAdapter adapter;
    private CustomGridView footerGridView;
    /**
     * Both lists are shared by reference with their adapters and are only changed in place, each
     * change followed by a notify.
     */
    private List<AttentionExpertResp.DataBean.AttentionListBean> attentionList = new ArrayList<>();
    private List<AttentionExpertResp.DataBean.RecommandExpertBean> recommendList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded because greenrobot EventBus rejects registering the same subscriber twice;
        // registration lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation so loaded data and views survive, while
        // setupAdapter runs every time to reattach the adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_all_expert, container, false);
            initViews();
        }
        setupAdapter();
        return rootView;
    }

    private void setupAdapter() {
        if (adapter == null) {
            adapter = new ExpertAttentionAdapter(attentionList, getContext(), R.string.noAttentionExpert, -1);
        }
        listView.setAdapter(adapter);
        refreshLayout.updateListener();
    }

    private void initViews() {
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.expert_refresh);
        listView = (ListView) rootView.findViewById(R.id.lv_expert);
        // Inflated against listView for layout params but not attached; the task adds it only when
        // recommendations arrive.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.attention_expert_footer, listView, false);
        initFooter(footerView);
        attentionGridAdapter = new RecommendExpertAdapter(recommendList, getContext());
        footerGridView.setAdapter(attentionGridAdapter);
        refreshLayout.finishRefresh();
        refreshLayout.finishRefreshLoadMore();
        refreshLayout.setMaterialRefreshListener(new RefreshListener());
    }

    private void initFooter(View footerView) {
        footerGridView = (CustomGridView) footerView.findViewById(R.id.gv_expert);
    }

    class RefreshListener extends MaterialRefreshListener {

        //下拉刷新
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            refreshFirstPage();
        }

        //加载更多
        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            loadNextPage();
        }
    }

    private void loadNextPage() {
        // Moves to the next page before requesting, e.g. from 1 to 2 after the first page.
        pageNo++;
        pageSize = 15;
        loadAttentionList(pageNo, pageSize, hasRecommend);
    }

    private void loadAttentionList(int page, int size, boolean isRefresh) {
        // No progress dialog is shown; hasRecommend is passed in as isRefresh.
        AttentionListTask attentionListTask = new AttentionListTask(getContext(), R.string.load_pay, false, page, isRefresh);
        attentionListTask.execute(new ExpertListReq(page, size));
    }

    private void refreshFirstPage() {
        pageNo = 1;
        pageSize = 15;
        loadAttentionList(pageNo, pageSize, hasRecommend);
    }

    @Subscribe
    public void expertAttentionRefresh(ExpertAttentionEvent expertAttentionEvent) {
        refreshFirstPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    class AttentionListTask extends CallbackLoadTask<ExpertListReq> {

        private int page;
        private boolean isRefresh;

        public AttentionListTask(Context context, int strId, boolean showDialog, int page, boolean isRefresh) {
            super(context, strId, showDialog);
            this.page = page;
            this.isRefresh = isRefresh;
        }

        protected HashMap<String, Object> requestAttentionList(ExpertListReq... arg0) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return Expert.getInstance().attentionlist(arg0[0]);
        }

        @Override
        protected Object doInBackground(ExpertListReq... arg0) {
            return requestAttentionList(arg0);
        }

        @Override
        protected void onPostExecute(Object result) {
            dispatchResult((HashMap) result);
        }

        @Override
        protected void dispatchResult(HashMap result) {
            super.dispatchResult(result);
            // Reads the fragment's pageNo, the latest page requested, not this task's page.
            if (pageNo == 1) { //如果是第一页
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishRefreshLoadMore();
            }
            if (result != null) {
                AttentionExpertResp attentionExpertResp = new Gson().fromJson(GsonConverter.getInstance().encode(result), AttentionExpertResp.class);
                List<AttentionExpertResp.DataBean.AttentionListBean> newExpertList = attentionExpertResp.getData().getAttentionList();
                List<AttentionExpertResp.DataBean.RecommandExpertBean> newRecommendList = attentionExpertResp.getData().getRecommandExpert();
                //若有推荐列表，则把推荐列表加载到Footer
                if (newRecommendList == null || newRecommendList.size() <= 0) {
                    // isRefresh holds hasRecommend from when the request started: true with no
                    // recommendations removes the footer, false with recommendations adds it.
                    if (isRefresh) { //已添加Footer则移除
                        listView.removeFooterView(footerView);
                        hasRecommend = false;
                    }
                } else {
                    if (!isRefresh) { //尚未添加Footer
                        listView.addFooterView(footerView);
                        hasRecommend = true;
                    }
                    // The grid is refreshed on every response that has recommendations, whether or
                    // not the footer was just added.
                    updateRecommend(newRecommendList);
                }
                // Page 1 clears the old rows first; any other page appends.
                if (page == 1) { //如果是第一页，需要clear原数据
                    attentionList.clear();
                }
                int newSize = newExpertList.size();
                attentionList.addAll(newExpertList);

                // Only the task for the latest requested page updates load-more: with pageSize 15,
                // 15 rows keep load-more on and 9 turn it off.
                if (page == pageNo) {
                    if (newSize < pageSize) {  //返回条数少于size，没有更多
                        refreshLayout.setLoadMore(false);
                    } else {
                        refreshLayout.setLoadMore(true);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }

        private void updateRecommend(List<AttentionExpertResp.DataBean.RecommandExpertBean> newRecommendList) {
            // Replaces the contents in place so the grid adapter, which holds this same list, sees
            // the new data.
            recommendList.clear();
            recommendList.addAll(newRecommendList);
            attentionGridAdapter.notifyDataSetChanged();
        }
    }
}
