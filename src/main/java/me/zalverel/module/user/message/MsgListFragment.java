/*
 * Base class for a paged, pull-to-refresh message list shared by concrete message fragments.
 * Refresh resets page to 1 and load-more increments it; loadData posts the page, and after
 * finishRefresh has cleared the list on a refresh it hands the response to the subclass's
 * onDataLoaded, which fills messages and can use addNullItem and addEndItem for the empty and end
 * rows. Taps and deletes come back from MessageManageAdapter; every screen opened from here uses
 * request code 1, so returning calls refreshLayout.updateListener().
 */
package me.zalverel.module.user.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.duokong.events.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.ItemLayoutProvider;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.message.list.MessageManageAdapter;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.bean.req.MsgUpdateStatusParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.MessageListBean;
import me.zalverel.bean.resp.MsgBodyBean;
import me.zalverel.bean.resp.MsgCenterListBean2;
import me.zalverel.bean.resp.MsgListParams;
import me.zalverel.bean.resp.UpdateStatusResp;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.ToastUtil;
import me.zalverel.module.user.myguess.guessDetail.MyGuessDetailActivity;
import me.zalverel.module.user.myguess.guessDetail.MyGuessSeriesDetailActivity;
import me.zalverel.views.SwipeItemLayout;

public abstract class MsgListFragment extends BaseFragment implements MessageManageAdapter.MessageActionListener {
    /**
     * Backs the adapter directly, so changes show after notifyDataSetChanged; marker entries for
     * the empty and end rows sit here alongside real messages.
     */
    protected List<MessageListBean> messages = new ArrayList<>();
    protected List<String> selectedIds = new ArrayList<>();
    protected MessageManageAdapter adapter;
    protected RecyclerView recyclerView;
    protected MaterialRefreshLayout refreshLayout;
    protected int pageSize = 10;
    /**
     * Starts at 0 and is set to 1 only by onRefresh, then rises by one per load-more.
     */
    protected int page;
    /**
     * Never assigned in this class; whatever value it holds when the view is first created is
     * handed to the adapter.
     */
    protected String type;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.msg_list_fragment, container, false);
            initView();
            setupAdapter();
        }
        return rootView;
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rvMsg);
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.viewRefresh);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                page = 1;
                loadData(true);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Load-more advances the page before requesting, and onFail steps it back so the
                // same page is asked for next time. Example: on page 2 a failed load-more goes to
                // 3 and back to 2.
                page++;
                loadData(false);
            }
        });
    }

    private void setupAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.SwipeItemTouchListener(getContext()));
        // A null-data marker gets the empty layout, an end marker the no-more layout, and every
        // other item the normal message row.
        adapter = new MessageManageAdapter(getContext(), messages, new ItemLayoutProvider<MessageListBean>() {
            @Override
            public int getLayoutId(MessageListBean message, int position) {
                if (message.isNullData()) {
                    return R.layout.list_no_data_item;
                } else if (message.isEnd()) {
                    return R.layout.list_no_more_data_item;
                }
                return R.layout.msg_item;
            }
        },type);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        // Called once the adapter and listener are set; onActivityResult makes the same call when
        // a screen opened from here returns.
        refreshLayout.updateListener();
    }

    protected void loadData(final boolean refresh) {
        // The page goes to the server as a string, e.g. "2", together with selectedIds.
        MsgListParams params = new MsgListParams(new UserReq(), page + "", selectedIds);
        ApiClient.getInstance().post(this, ApiUrls.MSG_LIST, params, MsgCenterListBean2.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp result) {
                // finishRefresh runs first, so on a refresh the old items are cleared before
                // onDataLoaded adds new ones.
                finishRefresh(refresh);
                MsgCenterListBean2 resp = (MsgCenterListBean2) result;
                onDataLoaded(resp);
            }

            @Override
            public void onFail(int stateCode, String msg) {
                // Only load-more rolls the page back; a failed refresh keeps page 1 and, because
                // finishRefresh clears messages, shows an empty list after notifyDataSetChanged.
                if (!refresh) {
                    page--;
                }
                finishRefresh(refresh);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /*刷新完成*/
    private void finishRefresh(boolean refresh) {
        if (refresh) {
            messages.clear();
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishRefreshLoadMore();
        }
    }

    /**
     * Receives the raw response; on a refresh the list is already cleared, and nothing in this
     * class notifies the adapter on success.
     */
    protected abstract void onDataLoaded(MsgCenterListBean2 resp);

    protected void addNullItem() {
        MessageListBean nullItem = new MessageListBean();
        nullItem.setNullData(true);
        messages.add(nullItem);
    }

    protected void addEndItem() {
        MessageListBean end = new MessageListBean();
        end.setEnd(true);
        messages.add(end);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used for every screen started here; the result code is not checked.
        if (requestCode == 1) {
            refreshLayout.updateListener();
        }
    }

    @Override
    public void onDeleteClick(MessageListBean message) {
        updateStatus(message, "1");
    }

    @Override
    public void onItemClick(MessageListBean message) {
        // A message with status "1" opens at once; any other status first sends action "0" for
        // that message and opens only after the server answers "200".
        if ("1".equals(message.getStatus())) {
            handleMessageClick(message);
        } else {
            updateStatus(message, "0");
        }
    }

    private void handleMessageClick(MessageListBean message) {
        String body = message.getBody();
        Gson gson = new Gson();
        // The body is a JSON string parsed into MsgBodyBean; for messages of type "0" its msgtype
        // picks the screen.
        MsgBodyBean resp = gson.fromJson(body, MsgBodyBean.class);
        if ("0".equals(message.getType())) {
            switch (resp.getMsgtype()) {
                // "0" opens MyGuessDetailActivity, while "1" and "2" both open
                // MyGuessSeriesDetailActivity, each passing the order number as "orderSn"; other
                // values fall back to the plain detail screen.
                case "0":
                    Intent intent1 = new Intent(getContext(), MyGuessDetailActivity.class);
                    intent1.putExtra("orderSn", resp.getOrdersn());
                    startActivityForResult(intent1, 1);
                    break;
                case "1":
                    Intent intent2 = new Intent(getContext(), MyGuessSeriesDetailActivity.class);
                    intent2.putExtra("orderSn", resp.getOrdersn());
                    startActivityForResult(intent2, 1);
                    break;
                case "2":
                    Intent intent3 = new Intent(getContext(), MyGuessSeriesDetailActivity.class);
                    intent3.putExtra("orderSn", resp.getOrdersn());
                    startActivityForResult(intent3, 1);
                    break;
                default:
                    openMessageDetail(message, resp);
                    break;
            }
        } else {
            openMessageDetail(message, resp);
        }
    }

    /*打开詳情頁*/
    private void openMessageDetail(MessageListBean message, MsgBodyBean resp) {
        String contentTitle = message.getTitle();
        String timeString = message.getCtime();
        Intent intent = new Intent(getContext(), MsgDetailActivity.class);
        intent.putExtra("contentTitle", contentTitle);
        intent.putExtra("content", resp.getMsg());
        intent.putExtra("time", timeString);
        startActivityForResult(intent, 1);
    }

    private void updateStatus(final MessageListBean message, final String action) {
        List<String> ids = new ArrayList<>();
        // Always a single-id request built from this message's nid.
        ids.add(message.getNid());
        MsgUpdateStatusParams params = new MsgUpdateStatusParams(new UserReq(), ids);
        params.setAction(action);
        ApiClient.getInstance().post(this, ApiUrls.MSG_UPDATE_STATUS, params, UpdateStatusResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp result) {
                UpdateStatusResp resp = (UpdateStatusResp) result;
                if ("200".equals(resp.getStatus())) {
                    // A successful action "0" means the item can now be opened; otherwise it was a
                    // delete, so the item is removed locally without refetching the list.
                    if ("0".equals(action)) {
                        handleMessageClick(message);
                    } else {
                        // Context checks skip toasts for responses that arrive after the fragment
                        // is detached; failures are ignored.
                        if (getContext() != null) {
                            ToastUtil.showToast(getContext(), resp.getMsg(), Toast.LENGTH_SHORT);
                        }
                        messages.remove(message);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (getContext() != null) {
                        ToastUtil.showToast(getContext(), resp.getMsg(), Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onFail(int stateCode, String msg) {

            }
        });
    }
}
