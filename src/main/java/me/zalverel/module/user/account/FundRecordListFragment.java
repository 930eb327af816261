/*
 * Shows a paged list of fund records of type "1" under a header that shows the balance. Pulling
 * down reloads from page one, and pulling up requests the next page. Both gestures share pageNo.
 * The request callbacks read pageNo to decide which spinner to stop, and a failed load-more rolls
 * it back. Each successful reply appends its rows to the list that the adapter shows, and updates
 * the balance. Tapping a record posts an AccountEvent carrying that record's text, with repeat
 * taps throttled.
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

import me.zalverel.bean.req.MoneyBallParams;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.FundRecordListResp;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.account.adapter.FundRecordAdapter;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.NumberFormatter;
import me.zalverel.util.SpUtils;
import org.greenrobot.eventbus.EventBus;

public class FundRecordListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private View rootView;
	private MaterialRefreshLayout refreshLayout;
	private ListView listView;
	private TextView logInfoView;

	/**
	 * Backing list shared with the adapter. Requests append to it and pull-down clears it, and the
	 * notify calls make the list view pick up each change.
	 */
	private List<FundRecordListResp.DataBean.RecordListBean> records = new ArrayList<>();
	FundRecordAdapter adapter;

	private View headBalanceLayout;
	private TextView balanceText;
	private TextView balanceTypeText;
	private TextView accountDetailText;

    /**
     * Page currently requested, starting at one. It is advanced before a load-more request and
     * moved back if that request fails.
     */
    int pageNo = 1;
    /**
     * Rows asked for per request; a reply with fewer rows marks the last page.
     */
    final int pageSize = 15;
	/**
	 * Time of the last accepted item click in milliseconds; -1 lets the first click through.
	 */
	private long lastClickTime = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept, so a recreated view reuses it and initView with its listeners
		// runs only once.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.account_listview, container, false);
			initView();
		}
		return rootView;
	}

	@Override
	protected void initView() {
		refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.viewRefresh);
		listView = (ListView) rootView.findViewById(R.id.listView);
		logInfoView = (TextView) rootView.findViewById(R.id.refresh_log_info);
		logInfoView.setVisibility(View.GONE);
		initHeaderView();
		adapter = new FundRecordAdapter(getContext(), records, "");
		listView.setAdapter(adapter);
		listView.setVerticalScrollBarEnabled(false);
		listView.setScrollbarFadingEnabled(false);

		refreshLayout.finishRefresh();
        listView.setOnItemClickListener(this);
		//set balance info
		balanceText.setText(NumberFormatter.format(SpUtils.getInstance().get("goldBeans", 0), false));
		refreshLayout
				.setMaterialRefreshListener(new MaterialRefreshListener() {
					// pull down: reload from the first page
					@Override
					public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                        // Clearing and notifying before the request removes the old rows at once,
                        // so page one results are not appended after them.
                        records.clear();
                        adapter.notifyDataSetChanged();
                        pageNo = 1;
						loadRecords(""+ pageNo);
					}

					// pull up: load the next page
					@Override
					public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                        // Pre-increment: from page 1 this requests page 2, and pageNo already
                        // holds 2 when the callback checks it.
                        loadRecords("" + ++pageNo);
					}
				});
		refreshLayout.updateListener();
	}

    //输出表头内容
    private void initHeaderView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.account_list_head,listView, false);
        headBalanceLayout = view.findViewById(R.id.rlBalance);
        headBalanceLayout.setBackground(getContext().getResources().getDrawable(R.drawable.gold_balance_detail));
        //获得头布局中的各个界面组件
        balanceText = (TextView) view.findViewById(R.id.tvBalance);
        balanceTypeText = (TextView) view.findViewById(R.id.tvBalanceType);
        balanceTypeText.setText("剩余金豆");
        accountDetailText = (TextView) view.findViewById(R.id.tvAccountDetail);
        accountDetailText.setText("金豆明细");
        // The header takes list position 0, which shifts every record position by one in
        // onItemClick.
        listView.addHeaderView(view);
    }

    private void loadRecords(String page) {
        MoneyBallParams params = new MoneyBallParams();
        params.setFund_type("1");
        params.setPage_size(String.valueOf(pageSize));
        params.setPage(page);
        ApiClient.getInstance().post(this, ApiUrls.FUND_RECORDS, params, FundRecordListResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                FundRecordListResp recordListResp = (FundRecordListResp) resp;
                int dataCount = 0;
                // Rows are appended and the balance updated only for status "200" with a non-empty
                // record list; otherwise dataCount stays 0.
                if (recordListResp != null && "200".equals(recordListResp.getStatus()) &&
                        recordListResp.getData() != null && recordListResp.getData().getRecord_list() != null &&
                        recordListResp.getData().getRecord_list().size() > 0) {
                    records.addAll(recordListResp.getData().getRecord_list());
                    dataCount = recordListResp.getData().getRecord_list().size();
                    balanceText.setText(NumberFormatter.format(recordListResp.getData().getBalance_total(), false));
                }
                // With pageSize 15, a reply of 9 rows or none turns load-more off; exactly 15 rows
                // leaves it on.
                if (dataCount < pageSize) {
                    refreshLayout.setLoadMore(false);
                    adapter.setHasMore(true);
                } else {
                    refreshLayout.setLoadMore(true);
                    adapter.setHasMore(false);
                }
                // pageNo tells which gesture started the request, so the matching spinner is
                // stopped.
                if (pageNo == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishRefreshLoadMore();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int code, String desc) {
                if (pageNo == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishRefreshLoadMore();
                    // Undoes the increment from onRefreshLoadMore so the next pull-up retries the
                    // same page; page one is never decremented.
                    pageNo--;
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
        // Clicks within 1000 ms of the last accepted one are ignored.
        if (this.lastClickTime > 0 && this.lastClickTime + 1000 >= System.currentTimeMillis()) {
            return;
        }
        this.lastClickTime = System.currentTimeMillis();
        // Position 0 is the header, so position 3 maps to records.get(2); the header and any
        // position past the records post nothing.
        if (this.records != null && this.records.size() > (position - 1) && position > 0) {
            //item内容点击回调
			EventBus.getDefault().post(new AccountEvent(1,
                    records.get(position - 1).toString()));
        }
    }
}
