/*
 * Shows a paged list of fund records of type "2" under a header with the remaining balance, first
 * read from SpUtils under "diamond" and later replaced by the balance total in responses.
 * Pull-to-refresh clears the list and fetches page 1. Load-more raises the shared page field and
 * fetches the next page. The callback appends results, decides whether more pages exist and stops
 * the matching indicator, and a failed load-more steps page back. Row taps post an AccountEvent
 * with code 0 on EventBus, at most once per second.
 */
package me.zalverel.module.user.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.account.adapter.FundRecordAdapter;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.bean.req.MoneyBallParams;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.FundRecordListResp;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.NumberFormatter;
import me.zalverel.util.SpUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：钻石明细-列表
 */

public class DiamondListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private View rootView;
    private MaterialRefreshLayout refreshLayout;
    private ListView listView;
    private TextView logInfo;

    private View balanceLayout;
    private TextView balanceText;
    private TextView balanceTypeText;
    private TextView detailText;

    FundRecordAdapter adapter;
    /**
     * Backing list given to the adapter at construction; each append or clear is followed by
     * notifyDataSetChanged.
     */
    private List<FundRecordListResp.DataBean.RecordListBean> recordList = new ArrayList<>();
    /**
     * 1-based page counter shared by the refresh listeners and the response callbacks.
     */
    int page = 1;
    /**
     * Threshold for ending paging: a response with fewer records than this turns load-more off.
     */
    final int pageSize = 15;

    /**
     * Milliseconds of the last accepted click, -1 until the first one, so that click is never
     * debounced.
     */
    private long lastClickTime = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated once and reused when the view is recreated, so initView does not add a second
        // header or listener.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_listview, container, false);
            initView();
        }
        return rootView;
    }

    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(R.id.viewRefresh);
        listView = rootView.findViewById(R.id.listView);
        logInfo = rootView.findViewById(R.id.refresh_log_info);
        logInfo.setVisibility(View.GONE);

        initHeader();

        adapter = new FundRecordAdapter(getContext(), recordList, "");
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setScrollbarFadingEnabled(false);
        // Load-more starts enabled; the first response turns it off if it holds fewer than
        // pageSize records.
        refreshLayout.setLoadMore(true);
        refreshLayout.finishRefresh();
        listView.setOnItemClickListener(this);

        // Cached value with default 0, shown until a response with records supplies balance_total.
        balanceText.setText(NumberFormatter.format(SpUtils.getInstance().get("diamond", 0), false));
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {

            // 下拉刷新
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Old rows are dropped before page is reset, so the first page is not appended
                // after stale data.
                recordList.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                requestRecords(page + "");
            }

            // 加载更多
            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                page += 1;
                requestRecords(page + "");
            }

        });
        refreshLayout.updateListener();
    }

    private void initHeader() {
        View header = LayoutInflater.from(getContext()).inflate(R.layout.account_list_head, listView, false);
        balanceLayout = header.findViewById(R.id.rlBalance);
        balanceLayout.setBackground(getContext().getResources().getDrawable(R.drawable.diamonds_balance_detail));
        balanceText = header.findViewById(R.id.tvBalance);
        balanceTypeText = header.findViewById(R.id.tvBalanceType);
        balanceTypeText.setText("剩余钻石");
        detailText = header.findViewById(R.id.tvAccountDetail);
        detailText.setText("钻石明细");
        listView.addHeaderView(header);
    }

    /**
     * The parameter shadows the page field, so the callbacks use DiamondListFragment.this.page to
     * read the counter.
     */
    private void requestRecords(String page) {
        MoneyBallParams moneyBallParams = new MoneyBallParams();
        moneyBallParams.setFund_type("2");
        moneyBallParams.setPage_size("15");
        moneyBallParams.setPage(page);
        ApiClient.getInstance().post(this, ApiUrls.FUND_RECORD,
                moneyBallParams, FundRecordListResp.class,
                new ApiCallback() {
                    @Override
                    public void onSuccess(BaseResp baseResp) {
                        // Stays 0 when the status is not "200", the data is missing or the list is
                        // empty, and the check below treats each of these cases as the last page.
                        int orderSize = 0;
                        FundRecordListResp resp = (FundRecordListResp) baseResp;
                        if (resp != null && "200".equals(resp.getStatus())) {
                            if (resp.getData() != null && resp.getData().getRecord_list() != null && resp.getData().getRecord_list().size() > 0) {
                                recordList.addAll(resp.getData().getRecord_list());
                                orderSize = resp.getData().getRecord_list().size();
                                // The header balance changes only when the page brought at least
                                // one record.
                                balanceText.setText(NumberFormatter.format(resp.getData().getBalance_total(), false));
                            }
                        }
                        // Example: 15 records keep load-more on; 4 records, an empty list or a
                        // failed status turn it off and mark the adapter as having no more data.
                        if (orderSize < pageSize) {
                            refreshLayout.setLoadMore(false);
                            adapter.setNoMoreData(true);
                        } else {
                            refreshLayout.setLoadMore(true);
                            adapter.setNoMoreData(false);
                        }

                        // Picks the indicator to stop from the counter: page 1 ends a
                        // pull-to-refresh, and any later page ends a load-more.
                        if (DiamondListFragment.this.page == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishRefreshLoadMore();
                        }

                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        if (DiamondListFragment.this.page == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishRefreshLoadMore();
                            // Rolls back the increment so the next load-more retries the same
                            // page; a failed first page keeps page at 1.
                            DiamondListFragment.this.page--;
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps within 1000 ms of the last accepted tap are ignored; accepted at 2000, a tap at
        // 2900 is dropped and one at 3001 passes. The time is saved before the bounds check, so a
        // header tap also opens the window.
        if (lastClickTime > 0) {
            if (lastClickTime + 1000 >= System.currentTimeMillis()) {
                return;
            }
        }
        lastClickTime = System.currentTimeMillis();
        if (recordList != null) {
            // The header sits at position 0, so position 2 maps to recordList index 1 and the
            // header itself posts nothing.
            if (recordList.size() > position - 1 && position > 0) {
                EventBus.getDefault().post(new AccountEvent(0,recordList.get(position - 1).toString()));
            }
        }
    }
}
