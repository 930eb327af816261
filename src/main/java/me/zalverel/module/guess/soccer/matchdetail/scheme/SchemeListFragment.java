/*
 * Shows a paged list of betting schemes for one competition, with pull-to-refresh and load-more.
 * onCreate reads the competition ID from the arguments, and initView wires the list and starts the
 * first load. The refresh listener waits one second on the handler, sets the page number and
 * starts a SchemeLoadTask. When that task delivers its result, it stops both refresh indicators
 * and parses the response. It then either replaces (page 1) or extends the shared articles list
 * that the adapter displays. The page field is the state shared between the listener and the task.
 */
package me.zalverel.module.guess.soccer.matchdetail.scheme;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.duokong.events.R;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.Expert;
import me.zalverel.bean.req.RelationSchemeReq;
import me.zalverel.bean.resp.RelationSchemeResp;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.guess.soccer.matchdetail.scheme.adapter.SchemeAdapter;
import me.zalverel.task.CallbackLoadTask;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.SpUtils;

/**
 * 普通投注方案列表界面
 */
public class SchemeListFragment extends BaseFragment {
    public static SchemeListFragment newInstance(){
        return new SchemeListFragment();
    }
    private View rootView;
    private ListView listView;//投注方案列表
    private String competitionId;//联赛ID
    private MaterialRefreshLayout refreshLayout;
    private int page = 1;
    private int pageSize = 15;
    private SpUtils appState;
    private SchemeHandler handler;
    private List<RelationSchemeResp.DataBean.ArticleListBean> articles = new ArrayList<>();
    private SchemeAdapter adapter;//方案列表适配器
    private RelationSchemeResp schemeResponse;
    private TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments Bundle, otherwise getArguments() returns
        // null and this line throws; a missing key gives an empty competition ID.
        competitionId = getArguments().getString("competitionId", "");
        appState = SpUtils.getInstance();
        // Created in onCreate so the delayed loads posted by the refresh listener run on the
        // looper of the thread creating the fragment.
        handler = new SchemeHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_scheme_detail, container, false);
        bindViews();
        initView();
        return rootView;
    }

    @Override
    protected void initView() {
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new SchemeRefreshListener());
        adapter = new SchemeAdapter(getContext(), articles, R.layout.scheme_item);
        // This local header root shadows the field; only its inner TextView is kept, and it
        // receives the scheme name once a non-empty page arrives.
        View titleView = LayoutInflater.from(getContext()).inflate(R.layout.scheme_title, listView, false);
        this.titleView = (TextView) titleView.findViewById(R.id.tv_title);
        // Header and footer are added before setAdapter, which older ListView versions require.
        listView.addHeaderView(titleView);
        listView.addFooterView( LayoutInflater.from(getContext()).inflate(R.layout.scheme_footer,listView,false));
        listView.setAdapter(adapter);
        // Starts the first load through the refresh listener, so page 1 is fetched as soon as the
        // view exists.
        refreshLayout.autoRefresh();
    }

    /**
     * 查找控件
     */
    private void bindViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_scheme);
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.refresh_scheme);
    }

    /**
     * One instance serves one request: doInBackground fetches the map for the request passed to
     * execute, and dispatchResult merges it into the list.
     */
    class SchemeLoadTask extends CallbackLoadTask{

        @Override
        protected void dispatchResult(HashMap result) {
            super.dispatchResult(result);
            // Both indicators are stopped before any check, so they end even when the result is
            // null or holds no articles.
            if (refreshLayout != null) {//隐藏刷新提示
                refreshLayout.finishRefresh();
                refreshLayout.finishRefreshLoadMore();
            }
            if (result != null) {
                schemeResponse = new Gson().fromJson(GsonConverter.getInstance().encode(result), RelationSchemeResp.class);
                List<RelationSchemeResp.DataBean.ArticleListBean> articles = schemeResponse.getData().getArticleList();
                if (articles == null){
                    return;
                }
                // An empty page leaves the title and the current rows untouched, so a refresh that
                // returns no items keeps the old rows on screen.
                if (articles.size() > 0) {

                    titleView.setText(schemeResponse.getData().getSchemeName());
                    //当前请求第一页表示刷新数据，则清空列表
                    if (page == 1) {
                        SchemeListFragment.this.articles.clear();
                    }
                    // Example: with 45 rows from pages 1 to 3, a refresh resets page to 1 and the
                    // 15 returned rows replace them; a load-more would instead append to the 45.
                    SchemeListFragment.this.articles.addAll(articles);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // params[0] is the RelationSchemeReq given to execute; no other argument is passed in
            // this file.
            HashMap<String, Object> resultMap = Expert
                    .getInstance().relationscheme((RelationSchemeReq) params[0]);
            return resultMap;
        }

        public SchemeLoadTask() {
            super(SchemeListFragment.this.getContext(), -1, false);
        }
    }
    private static class SchemeHandler extends Handler{
        private WeakReference<SchemeListFragment> fragmentRef;

        public SchemeHandler(SchemeListFragment fragment) {
            fragmentRef = new WeakReference<SchemeListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    class SchemeRefreshListener extends MaterialRefreshListener{

        @Override
        public void onfinish() {
            super.onfinish();
        }

        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            // The reset of page happens inside the delayed runnable, just before the request is
            // built, so the request always carries page 1.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    page = 1;

                    new SchemeLoadTask()
                            .execute(new RelationSchemeReq(competitionId, page, pageSize));
                }
            }, 1000);
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The page is advanced only when the delayed runnable runs, so the request
                    // built right after asks for the next page, e.g. 2 after the first load.
                    page++;
                    new SchemeLoadTask()
                            .execute(new RelationSchemeReq(competitionId, page, pageSize));
                }
            }, 1000);
        }
    }
}
