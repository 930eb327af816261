/*
 * Market list for one match. onCreate reads competitionId, categoryId and matchType from the
 * arguments. The first onCreateView builds the list and requests EVENT_INFO, and pull-to-refresh
 * repeats the request. Each reply replaces the shown markets with those that accepts lets through,
 * and an empty result becomes a single placeholder row. Here accepts keeps every non-score market;
 * ScoreOddsFragment overrides it to keep only score markets, so the two pages split one reply
 * between them.
 */
package me.zalverel.module.guess.soccer.matchdetail.tab.odds;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.ItemLayoutProvider;
import me.zalverel.bean.req.EventInfoParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.EventInfoResp;
import me.zalverel.bean.resp.SpListBean;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.guess.soccer.matchdetail.tab.odds.adapter.SpListAdapter;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;

/**
 * 赛前竞猜"热门"页：比赛的常用玩法(比分玩法除外)，点击赔率下注
 */
public class HotOddsFragment extends BaseFragment {
    public MaterialRefreshLayout refreshLayout;
    private View rootView;
    private SpListAdapter adapter;
    private List<SpListBean> spList = new ArrayList<>();
    private String competitionId;
    private String categoryId;
    private String matchType;

    public static Fragment newInstance() {
        return new HotOddsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null, so the fragment has to be created with an arguments
        // Bundle. Missing keys just put null values into the request.
        competitionId = getArguments().getString("competitionId");
        categoryId = getArguments().getString("categoryId");
        matchType = getArguments().getString("matchType");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so later onCreateView calls reuse it without reloading. Fresh data
        // only comes from pull-to-refresh.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_roll_guess, container, false);
            initView();
            loadOdds();
        }
        return rootView;
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rvHot);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SpListAdapter(getContext(), spList, false, new ItemLayoutProvider<SpListBean>() {
            @Override
            public int getLayoutId(SpListBean bean, int position) {
                // Placeholder beans marked nullData get the no-data layout, and
                // SpListAdapter.convert skips binding them.
                return bean.isNullData() ? R.layout.list_no_data_item : R.layout.guess_hot_item;
            }
        });
        recyclerView.setAdapter(adapter);
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.matchRefresh);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout layout) {
                loadOdds();
            }
        });
    }

    /**
     * 本页显示的玩法
     */
    protected boolean accepts(SpListBean sp) {
        return !ScoreOddsFragment.isScoreMarket(sp);
    }

    private void loadOdds() {
        EventInfoParams params = new EventInfoParams();
        params.setCtx(new UserReq());
        params.setEvent_id(competitionId);
        params.setCategory_id(categoryId);
        params.setMatch_type(matchType);
        ApiClient.getInstance().post(this, ApiUrls.EVENT_INFO, params, EventInfoResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                // Both outcomes stop the refresh spinner. A failure keeps the rows that were
                // already shown.
                refreshLayout.finishRefresh();
                showOdds((EventInfoResp) resp);
            }

            @Override
            public void onFail(int code, String msg) {
                refreshLayout.finishRefresh();
            }
        });
    }

    private void showOdds(EventInfoResp resp) {
        spList.clear();
        if (resp != null && resp.getData() != null && resp.getData().getSp_list() != null) {
            // The adapter's event data is replaced only when the reply has a market list, so after
            // a bad reply option taps still use the previous event.
            adapter.setEventData(resp.getData());
            for (SpListBean sp : resp.getData().getSp_list()) {
                if (accepts(sp)) {
                    spList.add(sp);
                }
            }
        }
        // For example, a reply whose markets are all score markets leaves this page with just the
        // placeholder row, while ScoreOddsFragment shows all of them.
        if (spList.isEmpty()) {
            SpListBean empty = new SpListBean();
            empty.setNullData(true);
            spList.add(empty);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Passes this fragment to myOkHttp.cancel; it is the same object that loadOdds gives
        // ApiClient.post as its first argument.
        myOkHttp.cancel(this);
        super.onDestroy();
    }
}
