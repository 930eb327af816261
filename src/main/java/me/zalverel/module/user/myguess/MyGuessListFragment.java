/*
 * Shows the pages of a "my guess" order list with pull-to-refresh and load-more. onCreate turns
 * the "status" argument into the status codes sent with every request. initView waits for the
 * first layout so the adapter can be given the root's height, then starts a refresh. Refresh
 * resets page to 1 and load-more advances it. loadList posts the request, and its callback
 * replaces or extends orderList, marks where each date group starts, and turns load-more on or off
 * depending on whether a full page came back. page is shared by the listener and both callbacks,
 * so a failed load-more rolls it back.
 */
package me.zalverel.module.user.myguess;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.req.MyGuessListReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.MyGuessListResp;
import me.zalverel.bean.resp.MyGuessListResp.DataBean.OrderListBean;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.myguess.list.GuessListAdapter;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.DateUtils;
import me.zalverel.util.DensityUtils;

public class MyGuessListFragment extends BaseFragment {
    private View rootView;
    private MaterialRefreshLayout refreshLayout;
    private ListView listView;
    private GuessListAdapter adapter;
    /**
     * The single list instance given to the adapter, so it is cleared and appended in place, never
     * replaced.
     */
    private List<OrderListBean> orderList = new ArrayList<OrderListBean>();

    /**
     * Formatted date of the latest group start; it carries across pages so a date continuing from
     * the previous page gets no second header.
     */
    private String lastDateText;

    /**
     * Tab argument: 0 means all statuses; any other value is decremented into one code.
     */
    int status = 0;
    int page = 1;
    final int pageSize = 15;

    /**
     * Both code lists are filled once in onCreate and reused for every page request; without
     * arguments they stay empty.
     */
    private List<String> statusCodes = new ArrayList<String>();
    private List<String> flagCodes = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            status = bundle.getInt("status");
            // Example: status 0 sends codes "0" to "5"; status 3 becomes 2 and sends only "2". The
            // field keeps the decremented value.
            if (status == 0) {
                for (int i = 0; i < 6; i++) {
                    statusCodes.add(i + "");
                }
            } else {
                statusCodes.add((--status) + "");
            }
            flagCodes.add("0");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and initView runs only once; a later onCreateView returns the same
        // root with its listeners still attached.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guess_listview, container, false);
            initView();
        }
        return rootView;
    }

    @Override
    protected void initView() {
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.viewRefresh);
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setVerticalScrollBarEnabled(false);
        listView.setScrollbarFadingEnabled(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                // Reset before building the request, so the success callback sees page 1 and
                // replaces the list.
                page = 1;
                MyGuessListReq myGuessListReq = new MyGuessListReq(page + "", pageSize + "", statusCodes, flagCodes);
                loadList(myGuessListReq);
            }

            @Override
            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
                // Pre-increment means the request asks for the next page; onFail undoes the
                // increment if it fails.
                MyGuessListReq myGuessListReq = new MyGuessListReq((++page) + "", pageSize + "", statusCodes, flagCodes);
                loadList(myGuessListReq);
            }
        });

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the adapter is created only once, even though global layout
                // fires repeatedly.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The adapter receives the root's measured height less DensityUtils.dp2px(context,
                // 120), which is why creation waits for layout.
                adapter = new GuessListAdapter(getContext(), orderList, rootView.getHeight() - DensityUtils.dp2px(getContext(), 120));
                listView.setAdapter(adapter);
                // The refresh starts only now because the success callback dereferences adapter,
                // which is null until this point.
                refreshLayout.autoRefresh();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadList(MyGuessListReq req) {
        ApiClient.getInstance().post(this, ApiUrls.MY_GUESS_LIST, req, MyGuessListResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp dto) {
                int count = 0;
                MyGuessListResp myGuessListResp = (MyGuessListResp) dto;
                if (page == 1) {
                    orderList.clear();
                    // Cleared with the list so the first item of a fresh load always opens a date
                    // group.
                    lastDateText = null;
                }
                // A null response, data or order list leaves count at 0, which then turns
                // load-more off.
                if (myGuessListResp != null && myGuessListResp.getData() != null && myGuessListResp.getData().getOrder_list() != null) {
                    orderList.addAll(myGuessListResp.getData().getOrder_list());
                    count = myGuessListResp.getData().getOrder_list().size();
                    for (int i = 0; i < count; i++) {
                        // addAll copied references, so flags set on these items also apply inside
                        // orderList. Example with betting dates A, A, B: the first and third items
                        // get setShowTop(true) and the second is left untouched.
                        if (lastDateText == null || !lastDateText.equals(DateUtils.formatSlashDate(myGuessListResp.getData().getOrder_list().get(i).getMain().getBetting_time(), true))) {
                            lastDateText = DateUtils.formatSlashDate(myGuessListResp.getData().getOrder_list().get(i).getMain().getBetting_time(), true);
                            myGuessListResp.getData().getOrder_list().get(i).getMain().setShowTop(true);
                        }
                    }
                }

                // With pageSize 15, a full page of 15 keeps load-more on; 7 items or none turn it
                // off and call setShowMore(true).
                if (count < pageSize) {
                    refreshLayout.setLoadMore(false);
                    adapter.setShowMore(true);
                } else {
                    refreshLayout.setLoadMore(true);
                    adapter.setShowMore(false);
                }

                // Ends whichever animation matches the request, using the page value shared with
                // the listener.
                if (page == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishRefreshLoadMore();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure the list is left unchanged; a failed load-more decrements page so the
                // next attempt asks for the same page again.
                if (page == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishRefreshLoadMore();
                    page--;
                }
            }
        });
    }

    /**
     * Clears the check flag on every loaded order and redraws. The null check covers calls made
     * before the first layout has created the adapter.
     */
    public void refreshCheckState() {
        for (int i = 0; i < this.orderList.size(); i++) {
            this.orderList.get(i).setCheck(false);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
