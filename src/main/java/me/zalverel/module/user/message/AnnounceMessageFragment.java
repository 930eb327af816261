/*
 * Shows the announcement message list and opens a message when its row is tapped. Each loaded page
 * is appended to announceList, date headers are flagged on the rows, and the adapter and refresh
 * layout are told whether more pages exist. Tapping an unread row first posts a mark-as-read
 * request, and the detail opens only if the server answers with status "200"; rows already read
 * open at once. Every detail screen is started with request code 1, and returning from one calls
 * refreshLayout.updateListener().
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
import me.zalverel.module.user.message.list.MessageListAdapter;
import me.zalverel.module.user.myguess.guessDetail.MyGuessDetailActivity;
import me.zalverel.module.user.myguess.guessDetail.MyGuessSeriesDetailActivity;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.DateUtils;
import me.zalverel.util.ToastUtil;

public class AnnounceMessageFragment extends BaseMessageFragment implements AdapterView.OnItemClickListener {
    private MessageListAdapter adapter;
    /**
     * Ids sent in the next mark-as-read request; it holds only the tapped id because both request
     * callbacks clear it.
     */
    private List<String> selectedIds = new ArrayList<>();
    @Override
    protected void setupAdapter() {
        adapter = new MessageListAdapter(getContext(), announceList, R.layout.msg_center_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onDataReceived(MsgCenterResp centerResp) {
        adapter.setLoading(false);
        List<MessageListBean> list = centerResp.getData().getAnnounce_list();
        if (list != null) {
            announceList.addAll(list);
            // The loop walks every row, not only the new ones, comparing each row's formatted date
            // with announceHeadTime, which carries over from the previous row and from earlier
            // pages. Only the first row of each run of equal dates is flagged; e.g. dates day1,
            // day1, day2 flag rows 0 and 2. Walking old rows again only sets the same flags again.
            for (int i = 0; i < announceList.size(); i++) {
                //头部时间
                String headTime = DateUtils.formatDateString(announceList.get(i).getCtime(), true);
                if (TextUtils.isEmpty(announceHeadTime) || !announceHeadTime.equals(headTime)) {
                    announceHeadTime = headTime;
                    announceList.get(i).setHeadTime(announceHeadTime);
                    announceList.get(i).setShowHeadTime(true);
                }
            }

            // A page shorter than pageSize is taken as the last one: with pageSize 10 and 7 rows
            // the "no more" footer shows and load-more is turned off, while exactly 10 rows keeps
            // load-more on.
            if (list.size() < pageSize) {
                adapter.setShowNoMore(true);
                refreshLayout.setLoadMore(false);
            } else {
                adapter.setShowNoMore(false);
                refreshLayout.setLoadMore(true);
            }
        } else {
            // A null list is handled like an empty last page.
            adapter.setShowNoMore(true);
            refreshLayout.setLoadMore(false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the inherited msgType field to this list's type code after the base onCreate has
        // run.
        msgType = 16;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps while the list is empty.
        if(announceList.size()==0){
            return;
        }

        // Rows with status "1" open directly; any other status is first marked read through
        // updateStatus.
        if("1".equals(announceList.get(position).getStatus())){
            openDetail(position);
        }else{
            selectedIds.add(announceList.get(position).getNid());
            updateStatus(position);
        }
    }

    private void updateStatus(final int position) {
        // The request carries the current selectedIds list with action "0".
        MsgUpdateStatusParams params = new MsgUpdateStatusParams(new UserReq(),selectedIds);
        params.setAction("0");
        ApiClient.getInstance().post(this, ApiUrls.MSG_UPDATE_STATUS, params, UpdateStatusResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                // Cleared on success and on failure alike, so a later tap does not resend this id.
                selectedIds.clear();
                UpdateStatusResp updateStatusResp = (UpdateStatusResp) baseResp;
                // Only status "200" counts as success and opens the detail; otherwise the server
                // message is shown as a toast and nothing opens.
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
        MessageListBean bean = announceList.get(position);
        String json = bean.getBody();
        // The row body is a JSON string, parsed into MsgBodyBean to read msgtype, ordersn and msg.
        MsgBodyBean body = new Gson().fromJson(json, MsgBodyBean.class);
        // Type "0" rows are routed by msgtype to an order screen that gets the order number as the
        // "orderSn" extra; msgtype "1" and "2" both open the series screen, and any other value
        // starts nothing.
        if("0".equals(bean.getType())){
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
                case "2":
                    Intent seriesIntent1= new Intent(getContext(), MyGuessSeriesDetailActivity.class);
                    seriesIntent1.putExtra("orderSn", body.getOrdersn());
                    startActivityForResult(seriesIntent1, 1);
                    break;
            }
        }else{
            // Every other type shows the row title, the body text and the creation time in
            // MsgDetailActivity.
            String contentTitle = bean.getTitle();
            String content = body.getMsg();
            String time = bean.getCtime();
            Intent intent = new Intent(getContext(), MsgDetailActivity.class);
            intent.putExtra("contentTitle", contentTitle);
            intent.putExtra("content", content);
            intent.putExtra("time", time);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every launch in openDetail uses request code 1, so returning from any detail screen
        // refreshes the list.
        if (requestCode == 1) {
            refreshLayout.updateListener();
        }
    }
}
