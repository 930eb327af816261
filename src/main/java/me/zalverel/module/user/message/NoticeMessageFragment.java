/*
 * Shows the notice message list, which also has a selection mode besides opening a message on tap.
 * Pages are appended to noticeList with date headers flagged, and load-more is set from the page
 * size. When MsgCenterActivity.editMode is on, taps toggle each row's check flag and keep
 * MsgCenterActivity's shared selectedIds in step. Otherwise unread rows are marked read on the
 * server before their detail opens. Detail screens start with request code 1, and the list
 * refreshes when one returns.
 */
package me.zalverel.module.user.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.duokong.events.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.req.MsgUpdateStatusParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.MessageListBean;
import me.zalverel.bean.resp.MsgBodyBean;
import me.zalverel.bean.resp.MsgCenterResp;
import me.zalverel.bean.resp.UpdateStatusResp;
import me.zalverel.module.user.message.list.MessageCheckAdapter;
import me.zalverel.module.user.myguess.guessDetail.MyGuessDetailActivity;
import me.zalverel.module.user.myguess.guessDetail.MyGuessRollDetailActivity;
import me.zalverel.module.user.myguess.guessDetail.MyGuessSeriesDetailActivity;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.DateUtils;
import me.zalverel.util.ToastUtil;

public class NoticeMessageFragment extends BaseMessageFragment implements AdapterView.OnItemClickListener {
    private MessageCheckAdapter adapter;
    /**
     * Id list for each mark-as-read request, kept apart from the activity's shared selection.
     */
    private List<String> selectedIds = new ArrayList<>();

    @Override
    protected void setupAdapter() {
        adapter = new MessageCheckAdapter(getContext(), noticeList, R.layout.msg_center_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onDataReceived(MsgCenterResp centerResp) {
        adapter.setLoading(false);
        List<MessageListBean> list = centerResp.getData().getNotice_list();
        if (list != null) {
            noticeList.addAll(list);
            // Same header rule as the announcement list: across all rows, only the first of
            // consecutive rows with an equal formatted date gets showHeadTime, and noticeHeadTime
            // carries over between pages.
            for (int i = 0; i < noticeList.size(); i++) {
                //头部时间
                String headTime = DateUtils.formatDateString(noticeList.get(i).getCtime(), true);
                if (TextUtils.isEmpty(noticeHeadTime) || !noticeHeadTime.equals(headTime)) {
                    noticeHeadTime = headTime;
                    noticeList.get(i).setHeadTime(noticeHeadTime);
                    noticeList.get(i).setShowHeadTime(true);
                }
            }

            // A short page means the last page; e.g. 4 rows with pageSize 10 turn load-more off
            // and show the "no more" footer.
            if (list.size() < pageSize) {
                adapter.setShowNoMore(true);
                refreshLayout.setLoadMore(false);
            } else {
                adapter.setShowNoMore(false);
                refreshLayout.setLoadMore(true);
            }
        } else {
            adapter.setShowNoMore(true);
            refreshLayout.setLoadMore(false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the inherited msgType field to this list's type code.
        msgType = 17;
    }

    /**
     * Lets callers redraw the rows after they change check flags from outside this fragment.
     */
    public void notifyListChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (noticeList.size() == 0) {
            return;
        }

        // In edit mode a tap only toggles selection: a checked row's nid is removed from
        // MsgCenterActivity.selectedIds, an unchecked row's nid is added, and then the flag is
        // flipped. The loop stops at the tapped index, so only that row changes.
        if (MsgCenterActivity.editMode) {
            for (int i = 0; i < noticeList.size(); i++) {
                if (i == position) {
                    boolean isCheck = noticeList.get(i).isCheck();
                    if (isCheck) {
                        MsgCenterActivity.selectedIds.remove(noticeList.get(position).getNid());
                    } else {
                        MsgCenterActivity.selectedIds.add(noticeList.get(position).getNid());
                    }
                    noticeList.get(i).setCheck(!isCheck);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            // Outside edit mode, rows with status "1" open directly and all others are marked read
            // first.
            if ("1".equals(noticeList.get(position).getStatus())) {
                openDetail(position);
            } else {
                selectedIds.add(noticeList.get(position).getNid());
                updateStatus(position);
            }
        }
    }

    private void updateStatus(final int position) {
        MsgUpdateStatusParams params = new MsgUpdateStatusParams(new UserReq(), selectedIds);
        params.setAction("0");
        ApiClient.getInstance().post(this, ApiUrls.MSG_UPDATE_STATUS, params, UpdateStatusResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                // Cleared in both callbacks, so each request carries just the tapped id.
                selectedIds.clear();
                UpdateStatusResp updateStatusResp = (UpdateStatusResp) baseResp;
                // Only status "200" opens the detail; any other status shows the server message as
                // a toast.
                if ("200".equals(updateStatusResp.getStatus())) {
                    openDetail(position);
                } else {
                    ToastUtil.show(getContext(), updateStatusResp.getMsg(), 0);
                }
            }

            @Override
            public void onFail(int ret, String msg) {
                selectedIds.clear();
            }
        });
    }

    private void openDetail(int position) {
        MessageListBean bean = noticeList.get(position);
        String json = bean.getBody();
        MsgBodyBean body = new Gson().fromJson(json, MsgBodyBean.class);
        // Gson yields null for a null or empty body, and then nothing opens.
        if (body == null) {
            return;
        }
        // Type "0" rows that have a msgtype open an order screen with the "orderSn" extra: "0"
        // opens the single detail, "1" the series detail and "2" the roll detail. An empty msgtype
        // or any other value falls back to the plain message screen.
        if ("0".equals(bean.getType())) {
            if (TextUtils.isEmpty(body.getMsgtype())) {
                openMessageDetail(bean, body);
            } else {
                switch (body.getMsgtype()) {
                    case "0":
                        Intent detailIntent = new Intent(getContext(), MyGuessDetailActivity.class);
                        detailIntent.putExtra("orderSn", body.getOrdersn());
                        startActivityForResult(detailIntent, 1);
                        break;
                    case "1":
                        Intent seriesIntent = new Intent(getContext(), MyGuessSeriesDetailActivity.class);
                        seriesIntent.putExtra("orderSn", body.getOrdersn());
                        startActivityForResult(seriesIntent, 1);
                        break;
                    case "2"://滚动
										Intent rollIntent = new Intent(getContext(), MyGuessRollDetailActivity.class);
										rollIntent.putExtra("orderSn", body.getOrdersn());
                        startActivityForResult(rollIntent, 1);
                        break;
                    default:
                        openMessageDetail(bean, body);
                        break;
                }
            }
        } else {
            openMessageDetail(bean, body);
        }
    }

    /**
     * Passes the title and creation time from the row and the text from the parsed body to
     * MsgDetailActivity, under request code 1.
     */
    private void openMessageDetail(MessageListBean bean, MsgBodyBean body) {
        String contentTitle = bean.getTitle();
        String content = body.getMsg();
        String time = bean.getCtime();
        Intent intent = new Intent(getContext(), MsgDetailActivity.class);
        intent.putExtra("contentTitle", contentTitle);
        intent.putExtra("content", content);
        intent.putExtra("time", time);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every detail launch uses request code 1, so returning from any of them refreshes the
        // list.
        if (requestCode == 1) {
            refreshLayout.updateListener();
        }
    }

}
