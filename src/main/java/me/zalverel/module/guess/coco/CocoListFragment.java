/*
 * Shows a paged list of goods fetched from the server, filtered by a template name taken from the
 * fragment arguments. The refresh layout's listener drives loading: pull-to-refresh resets the
 * shared page counter to 1, load-more increments it, and both call loadGoods. The callback of
 * loadGoods clears or appends to goodsList, which the adapter holds by reference. Because the
 * listener and the callback share the page counter, a failed load-more rolls it back.
 */
package me.zalverel.module.guess.coco;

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

import me.zalverel.bean.req.GoodsListRequest;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.CocoListResp;
import me.zalverel.module.guess.coco.adapter.CocoListAdapter;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;

public class CocoListFragment extends Fragment {
    private View rootView;
    private MaterialRefreshLayout refreshLayout;
    private ListView listView;
    private CocoListAdapter adapter;
    private int page = 1;
    private List<CocoListResp.DataBean.GoodsListBean> goodsList = new ArrayList<>();
    private String tplName;
    private int pageSize = 15;

    public CocoListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments bundle: without one, getArguments returns null and this line
        // throws. The "tpl" value is sent with every page request.
        tplName = getArguments().getString("tpl");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a recreated view reuses the same layout, list
        // and adapter instead of building new ones.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_exchange_list, container, false);
            initRefresh();
            setupAdapter();
        }
        return rootView;
    }

    /**
     * Must run after initRefresh, which assigns listView and refreshLayout. The adapter shares
     * goodsList, so later changes to that list only need notifyDataSetChanged.
     */
    private void setupAdapter() {
        adapter = new CocoListAdapter(getContext(), goodsList, -1, -1);
        listView.setAdapter(adapter);
        refreshLayout.updateListener();
    }

    private void initRefresh() {
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.refreshExchange);
        listView = (ListView) rootView.findViewById(R.id.lv_exchange);
        refreshLayout.setLoadMore(true);
        refreshLayout.finishRefresh();
        refreshLayout.finishRefreshLoadMore();
        refreshLayout.setMaterialRefreshListener(new RefreshListener());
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

    /**
     * The page parameter is the page this request asked for and is captured by the callback. It
     * can differ from the field if another refresh starts before the response arrives.
     */
    private void loadGoods(final int page) {
        GoodsListRequest goodsListRequest = new GoodsListRequest("" + page, "" + pageSize, "1", tplName);
        ApiClient.getInstance().post(this, ApiUrls.GOODS_LIST, goodsListRequest, CocoListResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp response) {
                CocoListResp cocoListResp = (CocoListResp) response;
                finishRefresh();
                if (cocoListResp != null && cocoListResp.getData() != null && cocoListResp.getData().getGoods_list() != null) {
                    List<CocoListResp.DataBean.GoodsListBean> goodsListBeans = cocoListResp.getData().getGoods_list();
                    // Page 1 replaces the list, and later pages append to it.
                    if (page == 1) {
                        goodsList.clear();
                    }
                    int currSize = goodsListBeans.size();
                    goodsList.addAll(goodsListBeans);
                    // A page shorter than pageSize, for example 9 items against 15, turns
                    // load-more off on the layout. A full page of 15 leaves it on.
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
                // Rolls back the counter only if it still points at the failed page. If page 3
                // fails, the field returns to 2, so the next load-more asks for 3 again. If a
                // pull-to-refresh has since reset the counter to 1, it is left alone.
                if (page > 1 && CocoListFragment.this.page == page) {
                    CocoListFragment.this.page = page - 1;
                }
                finishRefresh();
            }

            // Stops whichever indicator started this request, chosen by the captured page rather
            // than the field.
            private void finishRefresh() {
                if (page == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishRefreshLoadMore();
                }
            }
        });
    }
}
