/*
 * Shows the same kind of paged goods list as a full screen, with a fixed "cat" template and a back
 * button in the title bar. onCreate lays out the screen, binds the views in initView, then
 * attaches an adapter that shares goodsList. The refresh listener sets the shared page counter and
 * calls loadGoods. Its callback clears or appends to goodsList, toggles load-more and notifies the
 * adapter, while a failed load-more rolls the counter back.
 */
package me.zalverel.module.guess.coco;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.req.GoodsListRequest;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.CocoListResp;
import me.zalverel.hci.HciActivity;
import me.zalverel.module.guess.coco.adapter.CocoListAdapter;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;

public class CocoMainTempActivity extends HciActivity implements View.OnClickListener {
    private MaterialRefreshLayout refreshLayout;
    private ListView listView;
    private int page = 1;
    private List<CocoListResp.DataBean.GoodsListBean> goodsList = new ArrayList<>();
    private int pageSize = 15;
    private CocoListAdapter adapter;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coco_main_temp);
        initView();
        // The order matters: setupAdapter uses listView and refreshLayout, which initView assigns.
        setupAdapter();
    }

    private void setupAdapter() {
        adapter = new CocoListAdapter(this, goodsList, -1, -1);
        listView.setAdapter(adapter);
        refreshLayout.updateListener();
    }

    @Override
    protected void initView() {
        // The base class setup runs before this screen binds its own views. Load-more starts
        // enabled, and both indicators are stopped before the listener is attached.
        super.initView();
        findViewById(R.id.ivBack).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText(R.string.title_coco);
        refreshLayout = (MaterialRefreshLayout) findViewById(R.id.refreshExchange);
        listView = (ListView) findViewById(R.id.lv_exchange);
        refreshLayout.setLoadMore(true);
        refreshLayout.finishRefresh();
        refreshLayout.finishRefreshLoadMore();
        refreshLayout.setMaterialRefreshListener(new RefreshListener());
    }

    /**
     * The final parameter is the page this request asked for. The callback reads it rather than
     * the field, which may already have moved on.
     */
    private void loadGoods(final int page) {
        GoodsListRequest goodsListRequest = new GoodsListRequest("" + page, "" + pageSize, "1", "cat");
        ApiClient.getInstance().post(this, ApiUrls.GOODS_LIST, goodsListRequest, CocoListResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp response) {
                CocoListResp cocoListResp = (CocoListResp) response;
                finishRefresh();
                if (cocoListResp != null && cocoListResp.getData() != null && cocoListResp.getData().getGoods_list() != null) {
                    List<CocoListResp.DataBean.GoodsListBean> goodsListBeans = cocoListResp.getData().getGoods_list();
                    // Only the first page clears earlier items, so a pull-to-refresh replaces the
                    // list and later pages extend it.
                    if (page == 1) {
                        goodsList.clear();
                    }
                    int currSize = goodsListBeans.size();
                    goodsList.addAll(goodsListBeans);
                    // With pageSize 15, a response of 15 items keeps load-more enabled on the
                    // layout. A response of 14 or fewer disables it until a later full page turns
                    // it back on.
                    if (currSize < pageSize) {
                        adapter.setHasMore(true);
                        refreshLayout.setLoadMore(false);
                    } else {
                        adapter.setHasMore(false);
                        refreshLayout.setLoadMore(true);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(int statusCode, String msg) {
                // If page 4 fails while the field is still 4, the field drops to 3, so the next
                // load-more retries page 4. A counter already reset to 1 by a pull-to-refresh is
                // kept as it is.
                if (page > 1 && CocoMainTempActivity.this.page == page) {
                    CocoMainTempActivity.this.page = page - 1;
                }
                finishRefresh();
            }

            // Picks the indicator to stop from the requested page. Page 1 can only come from
            // pull-to-refresh, since the counter never drops below 1 and load-more therefore
            // always asks for page 2 or later.
            private void finishRefresh() {
                if (page == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishRefreshLoadMore();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled, and it closes the activity.
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }

    class RefreshListener extends MaterialRefreshListener {
        // pull to refresh: reload from the first page
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            page = 1;
            loadGoods(page);
        }

        // load more: fetch the next page
        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            page++;
            loadGoods(page);
        }
    }
}
