/*
 * Shows a pull-to-refresh list of game entries fetched from the customer navigation endpoint with
 * the key "guess_main_game". onCreate wires the views, creates the list and adapter, then starts a
 * refreshing load. Pull-down reloads with refresh true and pull-up with refresh false. The adapter
 * holds the same list instance the callbacks clear and append to, so notifyDataSetChanged is
 * enough to update the screen.
 */
package me.zalverel.module.guess.game;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.ItemLayoutProvider;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.bean.db.NavDB;
import me.zalverel.bean.req.MoneyBallParams;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.CustomerNavResp;
import me.zalverel.hci.HciActivity;
import me.zalverel.module.guess.game.adapter.NavAdapter;
import me.zalverel.util.ApiUrls;

/***
 *
 * 集合所有小游戏的入口
 *
 */
public class GameActivity extends HciActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private MaterialRefreshLayout refreshLayout;
    private NavAdapter navAdapter;
    /**
     * Shared with navAdapter and changed in place, never replaced; a new list object would not be
     * seen by the adapter.
     */
    private List<NavDB> navList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        initView();
        setupList();
        // setupList must run before this, because the callbacks use navList and navAdapter.
        loadNavData(true);
    }

    private void loadNavData(final boolean refresh) {
        MoneyBallParams params = new MoneyBallParams();
        params.setNav_key("guess_main_game");
        ApiClient.getInstance().post(this, ApiUrls.CUSTOMER_NAV, params, CustomerNavResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                // resetRefresh runs before entries are added, so a refresh clears old entries and
                // the response replaces them, while a load-more appends after the existing ones.
                resetRefresh();
                CustomerNavResp navResp = (CustomerNavResp) baseResp;
                // A missing response, data or nav_list adds nothing, yet the adapter is still
                // notified and a refresh has already cleared the list.
                if (navResp != null && navResp.getData() != null && navResp.getData().getNav_list() != null) {
                    List<NavDB> list = navResp.getData().getNav_list();
                    navList.addAll(list);
                }
                navAdapter.notifyDataSetChanged();
            }

            private void resetRefresh() {
                if (refresh) {
                    // Clearing waits until the request answers, so the previous entries stay
                    // visible while it is pending.
                    navList.clear();
                    refreshLayout.finishRefresh();
                } else
                    refreshLayout.finishRefreshLoadMore();
            }

            @Override
            public void onFail(int i, String s) {
                // A failed refresh leaves the list empty, while a failed load-more keeps the
                // existing entries; both stop the refresh indicator.
                resetRefresh();
                navAdapter.notifyDataSetChanged();
            }
        });
    }

    private void setupList() {
        navList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        navAdapter = new NavAdapter(this, navList, new ItemLayoutProvider<NavDB>() {
            @Override
            public int getLayoutRes(NavDB navDB, int position) {
                // A null entry selects the no-data layout; every other entry uses the game row
                // layout.
                if (navDB == null) return R.layout.list_no_data_item;
                return R.layout.game_list_item;
            }
        });
        recyclerView.setAdapter(navAdapter);
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView = (RecyclerView) findViewById(R.id.rvGame);
        // The activity is the listener for the back icon, and onClick finishes the activity.
        findViewById(R.id.ivBack).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tvTitle);
        title.setText("小游戏");
        View divider = findViewById(R.id.divider);
        divider.setVisibility(View.GONE);
        refreshLayout = (MaterialRefreshLayout) findViewById(R.id.viewRefresh);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadNavData(true);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                loadNavData(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
