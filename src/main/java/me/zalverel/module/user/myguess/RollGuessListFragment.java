/*
 * Shows a paged, pull-to-refresh list of orders from the ORDER_LIST endpoint, keeping only entries
 * whose type is "2", through GuessOrderAdapter. A pull resets page to 1 and replaces orderList; a
 * load-more advances page and appends. Each response is filtered and its betting times are
 * formatted to day strings. Then two header passes run: one flags the first order of each new day,
 * and one flags sub entries whose raw betting time differs from the previous sub. Both trackers,
 * lastBettingDate and lastSubBettingDate, persist across pages until a successful refresh.
 * Sentinel beans mark empty or exhausted results for the layout provider.
 */
package me.zalverel.module.user.myguess;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.duokong.events.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.zalverel.adapter.ItemLayoutProvider;
import me.zalverel.module.user.myguess.list.GuessOrderAdapter;
import me.zalverel.bean.req.OrderListParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.MyGuessListResp;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.DateUtils;
import me.zalverel.util.SpUtil;

public class RollGuessListFragment extends Fragment {

    private View rootView;

    private MaterialRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private GuessOrderAdapter adapter;

    private String lastBettingDate;
    /**
     * Raw betting time of the last sub entry that got a header. It runs across all orders and
     * pages rather than per order, and is cleared only on a successful refresh.
     */
    private String lastSubBettingDate;
    /**
     * 1-based page number sent to the server; load-more advances it first and onFail steps it
     * back.
     */
    private int page = 1;
    /**
     * Doubles as the end-of-data threshold, checked against the unfiltered page size.
     */
    private int pageSize = 5;
    private List<String> orderStatuses = new ArrayList<>();
    private String orderType = "2";
    private List<MyGuessListResp.DataBean.OrderListBean> orderList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must hold an "orderStatus" string list; it is passed unchanged to every
        // request.
        orderStatuses =  getArguments().getStringArrayList("orderStatus");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view and its refresh listener are built only once and then reused, while
        // setupAdapter below runs on every view creation over the retained orderList.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guess_roll_series, container, false);
            initViews();
        }

        setupAdapter();

        return rootView;
    }

    private void setupAdapter() {
        adapter = new GuessOrderAdapter(getContext(), orderList, SpUtil.getString(getContext(), "guess_no"), SpUtil.getInt(getContext(), "guess_no"), new ItemLayoutProvider<MyGuessListResp.DataBean.OrderListBean>() {
            @Override
            public int getItemLayout(MyGuessListResp.DataBean.OrderListBean orderListBean, int viewType) {
                if (orderListBean.isNoData())
                    return R.layout.list_no_data_item;

                // The no-data check comes first. The no-more-data layout applies only when the
                // viewType value equals the last index of orderList.
                if (orderListBean.isNoMoreData() && viewType == orderList.size() - 1)
                    return R.layout.list_no_more_data_item;

                return R.layout.guess_roll_item;
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // The refresh layout's listener is updated only while no rows have been loaded.
        if (orderList.size() == 0)
            refreshLayout.updateListener();
    }

    private void initViews() {

        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.viewRefresh);

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout refreshLayout) {
                // Refresh restarts at page 1, and the old rows are cleared only when a valid
                // response arrives.
                page = 1;
                requestData(true);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout refreshLayout) {
                super.onRefreshLoadMore(refreshLayout);

                // page is advanced before the request; a failure rolls it back in onFail.
                page++;
                requestData(false);
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rvGuess);
    }

    private void requestData(final boolean refresh) {

        List<String> orderTypes = new ArrayList<>();
        // Both orderTypes and the separate orderType argument carry the value of the orderType
        // field, "2".
        orderTypes.add(orderType);

        OrderListParams param = new OrderListParams(new UserReq(), page + "", pageSize + "", orderStatuses, orderTypes, orderType);

        ApiClient.getInstance().post(this, ApiUrls.ORDER_LIST, param, MyGuessListResp.class
                , new ApiCallback() {
                    @Override
                    public void onSuccess(BaseResp resp) {
                        if (refresh) {
                            refreshLayout.finishRefreshing();
                        } else {
                            refreshLayout.finishRefreshLoadMore();
                        }

                        MyGuessListResp myGuessListResp = (MyGuessListResp) resp;
                        if (myGuessListResp != null && myGuessListResp.getData() != null && myGuessListResp.getData().getOrder_list() != null) {
                            if (refresh) {
                                // Both header trackers are reset together, so the first order and
                                // the first sub of a fresh list each show a header.
                                orderList.clear();
                                // 还原上次时间
                                lastBettingDate = null;
                                lastSubBettingDate = null;
                            }

                            List<MyGuessListResp.DataBean.OrderListBean> temp = myGuessListResp.getData().getOrder_list();

                            // Taken before filtering. Example: with pageSize 5, a server page of 5
                            // entries keeps load-more on even if only one has type "2".
                            int fetchedSize = temp.size();

                            // 剔除非滚球数据
                            Iterator<MyGuessListResp.DataBean.OrderListBean> iterator = temp.iterator();
                            while (iterator.hasNext()) {
                                MyGuessListResp.DataBean.OrderListBean next = iterator.next();
                                // Anything whose type is not exactly "2", including null, is
                                // dropped.
                                if (!"2".equals(next.getType())) {
                                    iterator.remove();
                                }
                            }
                            int tempSize = temp.size();

                            // 格式化时间
                            for (int i = 0; i < tempSize; i++) {
                                String betting_time = temp.get(i).getMain().getBetting_time();
                                // Each kept entry needs a non-null main part, whose betting time
                                // is formatted into the day string used for order headers.
                                temp.get(i).getMain().setBetting_timeYMD(DateUtils.formatChineseDate(betting_time, true));
                            }

                            // 处理显示日期逻辑
                            for (int i = 0; i < tempSize; i++) {
                                MyGuessListResp.DataBean.OrderListBean dataBean = temp.get(i);

                                // Flags the first order of each run of equal day strings. Example:
                                // days A, B, B flag the first and second orders.
                                if (lastBettingDate == null
                                        || !lastBettingDate.equals(dataBean.getMain().getBetting_timeYMD())) {
                                    lastBettingDate = temp.get(i).getMain().getBetting_timeYMD();
                                    temp.get(i).getMain().setShowTop(true);
                                }

                                // Sub entries are compared by their raw betting_time string, not a
                                // formatted day. Example: subs timed T1, T1, T2 flag the first and
                                // third. The tracker continues into the next order's subs.
                                List<MyGuessListResp.DataBean.OrderListBean.SubBean> subList = dataBean.getSub();
                                // An order without subs is skipped, and lastSubBettingDate keeps
                                // its value for the next order.
                                if (subList != null) {
                                    for (int j = 0; j < subList.size(); j++) {

                                        if (lastSubBettingDate == null
                                                || !(lastSubBettingDate.equals(dataBean.getSub().get(j).getBetting_time()))) {
                                            lastSubBettingDate = dataBean.getSub().get(j).getBetting_time();
                                            temp.get(i).getSub().get(j).setShowTop(true);
                                        }
                                    }
                                }
                            }

                            orderList.addAll(temp);

                            // An empty filtered refresh shows one no-data row, and load-more is
                            // left as it was.
                            if (refresh && tempSize == 0) { // 无数据
                                MyGuessListResp.DataBean.OrderListBean bean = new MyGuessListResp.DataBean.OrderListBean();
                                bean.setNoData(true);
                                orderList.add(bean);
                            } else if (fetchedSize < pageSize) { // 无更多数据
                                // A raw page shorter than pageSize disables load-more and appends
                                // a no-more-data sentinel after the real rows.
                                refreshLayout.setLoadMore(false);
                                MyGuessListResp.DataBean.OrderListBean bean = new MyGuessListResp.DataBean.OrderListBean();
                                bean.setNoMoreData(true);
                                orderList.add(bean);
                            } else {
                                // A full page turns load-more back on in case an earlier short
                                // page turned it off.
                                refreshLayout.setLoadMore(true);
                            }

                        } else if (refresh) {
                            // A refresh whose response lacks an order list still replaces the old
                            // rows with a no-data row; a load-more in that case leaves the list as
                            // it was.
                            orderList.clear();

                            MyGuessListResp.DataBean.OrderListBean bean = new MyGuessListResp.DataBean.OrderListBean();
                            bean.setNoData(true);
                            orderList.add(bean);
                        }

                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (refresh) {
                            refreshLayout.finishRefreshing();
                        } else {
                            refreshLayout.finishRefreshLoadMore();
                            // Only load-more steps page back, since a refresh has already set it
                            // to 1.
                            page--;
                        }
                        // getContext() returns null once the fragment is detached, so the message
                        // is dropped if the response arrives after that.
                        if (getContext() != null) {
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }
}
