/*
 * Shows one category of orders as a paged list inside a pull-to-refresh ListView. The "status" and
 * "subtab" arguments are read once and sent with every request. Pull-to-refresh resets to page 1
 * and replaces the list, and load-more advances the page and appends to it. Each result goes into
 * the orders list that the adapter also holds, followed by a redraw.
 */
package me.zalverel.module.user.myorder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.bean.req.MoneyBallParams;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.GoodsOrderListResp;
import me.zalverel.util.ApiUrls;
import me.zalverel.module.user.myorder.adapter.OrderListAdapter;

/**
 * 订单列表
 */

public class OrderListFragment extends Fragment implements OrderListAdapter.OrderItemListener {
    /**
     * Sent to the server as cat_id on every request.
     */
    private int status;
    private View rootView;
    private ListView listView;
    /**
     * One-based page counter, raised before a load-more request and lowered again if that request
     * fails.
     */
    private int page = 1;
    private int pageSize = 15;
    /**
     * The adapter receives this same list object, so it is changed in place and never reassigned.
     */
    private List<GoodsOrderListResp.DataBean.OrderListBean> orders = new ArrayList<>();
    private MaterialRefreshLayout refreshLayout;
    private OrderListAdapter adapter;
    private boolean hasMore = true;
    private String subTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments to be set, since getArguments() returning null would throw here.
        status = this.getArguments().getInt("status");
        subTab = this.getArguments().getString("subtab");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so setup and the first load run once
        // per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_order_list_item, container, false);
            initViews();
            initList();
        }
        return rootView;
    }

    private void initList() {
        adapter = new OrderListAdapter(getContext(), orders, -1, -1);
        listView.setAdapter(adapter);
        adapter.setItemListener(this);
        // Only this first load shows a dialog, because refresh and load-more already have the
        // layout's own indicator.
        loadOrders(page, true);
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_myOrder);
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.refresh_myOrder);
        refreshLayout.setLoadMore(true);
        refreshLayout.finishRefresh();
        refreshLayout.finishRefreshLoadMore();
        refreshLayout.setMaterialRefreshListener(new OrderRefreshListener());
    }

    class OrderRefreshListener extends MaterialRefreshListener {
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            page = 1;
            loadOrders(page, false);
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            page++;
            loadOrders(page, false);
        }
    }

    private void loadOrders(final int pageNum, boolean showDialog) {
        MoneyBallParams params = new MoneyBallParams();
        // The API takes paging and category values as strings.
        params.setPage("" + pageNum);
        params.setPage_size("" + pageSize);
        params.setCat_id("" + status);
        params.setSub_tab(subTab);

        ApiClient.getInstance().postWithDialog(getContext(), R.string.load_pay, showDialog, true, this, ApiUrls.ORDER_LIST, params, GoodsOrderListResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp result) {
                finishRefresh(pageNum);
                GoodsOrderListResp listResp = (GoodsOrderListResp) result;
                // On a missing body, the refresh indicator is still stopped, but the list and
                // load-more state stay as they were.
                if (null == listResp || null == listResp.getData() || null == listResp.getData().getOrder_list()) {
                    return;
                }
                List<GoodsOrderListResp.DataBean.OrderListBean> orderList = listResp.getData().getOrder_list();
                int realSize = orderList.size();
                // Page 1 means a fresh load or refresh, so old rows are dropped. Later pages
                // append.
                if (pageNum == 1) {
                    orders.clear();
                }
                orders.addAll(orderList);
                // 不足一页时显示“没有更多数据”并关闭上拉加载
                if (pageSize > realSize) {
                    adapter.setHasMore(true);
                    refreshLayout.setLoadMore(false);
                } else {
                    adapter.setHasMore(false);
                    refreshLayout.setLoadMore(true);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                finishRefresh(pageNum);
                // Rolls back only if no other request has changed page since. A failed page 3
                // returns page to 2, but a refresh that already set page to 1 is kept.
                if (pageNum > 1 && page == pageNum) {
                    page--;
                }
            }

            // Page 1 came from the first load or a refresh, and later pages came from load-more,
            // so the matching indicator is stopped.
            private void finishRefresh(int pageNum) {
                if (pageNum == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishRefreshLoadMore();
                }
            }
        });
    }
}
