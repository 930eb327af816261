/*
 * Shows a paged list of goods for the template passed as "tpl", fetching 15 items per page into
 * one list shared with the adapter. Requests start only from the refresh listener: pull-to-refresh
 * resets page to 1, and load-more advances it before calling loadGoods. The callback clears the
 * list only for page 1, then appends. A failed load-more rolls the page back so the same page is
 * asked for next time.
 */
package me.zalverel.module.guess.exchange;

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
import me.zalverel.module.guess.exchange.list.ExchangeAdapter;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;

public class ExchangeListFragment extends Fragment{
    private View rootView;

    private ExchangeAdapter adapter;
    private MaterialRefreshLayout refreshLayout;
    private ListView listView;

    private String tpl;
    /**
     * 1-based page index. It is changed before each request and read again in the callback to
     * decide whether to clear the list and which gesture to finish.
     */
    private int page = 1;
    private int pageSize = 15;
    /**
     * The adapter holds this same list object, so it is cleared and appended in place, never
     * replaced.
     */
    private List<CocoListResp.DataBean.GoodsListBean> goodsList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tpl = getArguments().getString("tpl");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_exchange_list, container, false);
            bindViews();
            setupAdapter();
        }
        return rootView;
    }

    private void setupAdapter(){
        adapter = new ExchangeAdapter(getContext(), goodsList, -1, -1);
        listView.setAdapter(adapter);
        refreshLayout.updateListener();
    }

    private void bindViews(){
        refreshLayout = rootView.findViewById(R.id.refreshExchange);
        listView = rootView.findViewById(R.id.lv_exchange);
        // Load-more starts enabled. Both gesture states are ended before the listener is attached.
        refreshLayout.setLoadMore(true);
        refreshLayout.finishRefresh();
        refreshLayout.finishRefreshLoadMore();
        refreshLayout.setMaterialRefreshListener(new ExchangeRefreshListener());
    }

    private void loadGoods(){
        // Page and size are sent as text, and the third field is always "0".
        GoodsListRequest request = new GoodsListRequest("" + page, "" + pageSize, "0", tpl);
        ApiClient.getInstance().post(this, ApiUrls.GOODS_LIST, request,
                CocoListResp.class, new ApiCallback() {
                    @Override
                    public void onSuccess(BaseResp resp) {
                        CocoListResp dataResp = (CocoListResp) resp;
                        finishRefresh();
                        if(dataResp != null && dataResp.getData() != null && dataResp.getData().getGoods_list() != null){
                            List<CocoListResp.DataBean.GoodsListBean> datas = dataResp.getData().getGoods_list();
                            // Page 1 replaces the list; later pages append to it. Example: 15
                            // items on page 1 and then 7 on page 2 give 22 items, and load-more
                            // turns off because 7 is less than 15.
                            if(page == 1){
                                goodsList.clear();
                            }
                            int size = datas.size();
                            goodsList.addAll(datas);
                            // A short page switches the load-more gesture off, and a full page
                            // keeps it on.
                            if(size < pageSize){//不满一页，已到最后一页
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
                    public void onFail(int errorCode, String msg) {
                        finishRefresh();
                        // Undoes the increment from onRefreshLoadMore so the failed page is
                        // requested again. Page 1 is never lowered.
                        if(page > 1){
                            page--;
                        }
                    }

                    private void finishRefresh(){
                        // Ends the gesture that matches the page: page 1 came from
                        // pull-to-refresh, later pages from load-more.
                        if(page == 1){
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishRefreshLoadMore();
                        }
                    }
                });
    }

    /*****************************************************************************
     * 模块功能方法区
     *****************************************************************************/
    /**
     * @description 刷新
     */
    class ExchangeRefreshListener extends MaterialRefreshListener {

        // pull to refresh: reload the first page
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            page =1;
            loadGoods();
        }

        // load the next page
        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            page++;
            loadGoods();
        }
    }
}
