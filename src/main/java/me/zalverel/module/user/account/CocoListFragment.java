/*
 * Shows a paged list of score records under a header with the remaining balance, seeded from the
 * "balance" argument and then replaced by the total from each successful response. Pull-to-refresh
 * clears the list and requests page 1. Load-more raises page and requests the next page, and the
 * response callback appends items and uses the page size to decide whether more pages exist. The
 * page field is shared between the listeners and the callback, which is why a failed load-more
 * rolls it back. Tapping a row posts an AccountEvent on EventBus, at most once per second.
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
import me.zalverel.module.user.account.adapter.CocoRecordAdapter;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.bean.req.CocoDetailsReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.CocoDetailsResp;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.NumberFormatter;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：COCO明细-分列表
 */

public class CocoListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private View rootView;
    private MaterialRefreshLayout refreshLayout;
    private ListView listView;
    private TextView logInfo;

    private View balanceLayout;
    private TextView balanceText;
    private TextView balanceTypeText;
    private TextView accountDetailText;
    /**
     * Raw balance string from the fragment arguments, shown in the header only until the first
     * successful response overwrites it.
     */
    private String balance;

    private CocoRecordAdapter adapter;
    /**
     * The same list instance is handed to the adapter in initView; every addAll or clear is
     * followed by notifyDataSetChanged so the ListView stays in step.
     */
    private List<CocoDetailsResp.DataBean.ScoreListBean> scoreList = new ArrayList<>();
    /**
     * 1-based page number sent with each request; refresh resets it to 1, load-more raises it, and
     * a failed load-more lowers it again.
     */
    int page = 1;
    /**
     * Serves both as the requested page size and as the threshold for ending paging: a response
     * shorter than this is taken as the last page.
     */
    private final int pageSize = 15;

    /**
     * Time in milliseconds of the last accepted item click; -1 means no click yet, so the first
     * click always passes the debounce check.
     */
    private long lastClickTime = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            balance = bundle.getString("balance");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The view tree is inflated once and reused when the fragment's view is recreated, so
        // initView and its listener setup run only once per fragment instance.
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

        // The header is added before setAdapter, which older Android versions require for
        // addHeaderView.
        initHeader();

        adapter = new CocoRecordAdapter(getContext(), scoreList, "");
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setScrollbarFadingEnabled(false);
        refreshLayout.finishRefresh();
        listView.setOnItemClickListener(this);

        // A missing or empty argument leaves the header balance as laid out until a response
        // arrives.
        if (balance != null && !"".equals(balance)) {
            balanceText.setText(NumberFormatter.format(balance, true));
        }

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {

            // 下拉刷新
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Clearing before resetting page keeps old rows from mixing with the fresh first
                // page.
                scoreList.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                requestScores();
            }

            // 加载更多
            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                page += 1;
                requestScores();
            }

        });
        refreshLayout.updateListener();
    }

    private void initHeader() {
        View header = LayoutInflater.from(getContext()).inflate(R.layout.account_list_head, listView, false);
        balanceLayout = header.findViewById(R.id.rlBalance);
        balanceLayout.setBackground(getContext().getResources().getDrawable(R.drawable.coco_balance_detail));
        balanceText = header.findViewById(R.id.tvBalance);
        balanceTypeText = header.findViewById(R.id.tvBalanceType);
        balanceTypeText.setText("剩余椰子分");
        accountDetailText = header.findViewById(R.id.tvAccountDetail);
        accountDetailText.setText("椰子分明细");
        // As a header view it takes list position 0, so data rows start at position 1.
        listView.addHeaderView(header);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks within 1000 ms of the last accepted one are dropped; e.g. accepted at 5000, a tap
        // at 5800 is ignored and one at 6001 is taken. The time is stored before the bounds check,
        // so tapping the header also starts the window.
        if (lastClickTime > 0) {
            if (lastClickTime + 1000 >= System.currentTimeMillis()) {
                return;
            }
        }
        lastClickTime = System.currentTimeMillis();
        if (scoreList != null) {
            // Position is shifted by one for the header: position 3 maps to scoreList index 2, and
            // position 0 (the header) posts nothing.
            if (scoreList.size() > position - 1 && position > 0) {
                EventBus.getDefault().post(new AccountEvent(2, scoreList.get(position - 1).toString()));
            }
        }
    }

    private void requestScores() {
        ApiClient.getInstance().post(
                this,
                ApiUrls.COCO_DETAILS,
                new CocoDetailsReq(page + "", pageSize + ""),
                CocoDetailsResp.class,
                new ApiCallback() {
                    @Override
                    public void onSuccess(BaseResp baseResp) {
                        // The indicator is stopped before the status check, so it also ends when
                        // the server returns a status other than "200".
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishRefreshLoadMore();
                        }
                        CocoDetailsResp resp = (CocoDetailsResp) baseResp;
                        if ("200".equals(resp.getStatus())) {
                            if (resp.getData() != null) {
                                // The server total replaces the header balance on every successful
                                // page, including load-more pages.
                                balanceText.setText(NumberFormatter.format(resp.getData().getTotal(), true));
                                if (resp.getData().getScore_list() != null) {
                                    scoreList.addAll(resp.getData().getScore_list());
                                    // Example: 15 records keep load-more on; 7 records mean this
                                    // was the last page, so load-more is turned off and the
                                    // adapter is told no more data follows. A null list leaves the
                                    // paging state as it was.
                                    if (resp.getData().getScore_list().size() < pageSize) {
                                        refreshLayout.setLoadMore(false);
                                        adapter.setNoMoreData(true);
                                    } else {
                                        refreshLayout.setLoadMore(true);
                                        adapter.setNoMoreData(false);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishRefreshLoadMore();
                            // Undoing the increment from onRefreshLoadMore makes the next
                            // load-more ask for the same page again; a failed first page leaves
                            // page at 1.
                            page--;
                        }
                    }
                }
        );
    }
}
