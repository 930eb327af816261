/*
 * Binds one message-centre row: a date header when the item flags one, an unread dot for status
 * "0", the title, the hour-minute time and the body text parsed from JSON. Unlike the check
 * adapter, it has no edit-mode checkbox and adds no coloured suffix.
 */
package me.zalverel.module.user.message.list;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.duokong.events.R;
import com.google.gson.Gson;

import java.util.List;

import me.zalverel.adapter.BaseListAdapter;
import me.zalverel.adapter.ViewHolder;
import me.zalverel.bean.resp.MessageListBean;
import me.zalverel.bean.resp.MsgBodyBean;
import me.zalverel.hci.HciApplication;
import me.zalverel.util.DateUtils;

/**
 * 消息中心Adapter
 */

public class MessageListAdapter extends BaseListAdapter<MessageListBean> {

    private String seeText = HciApplication.getAppContext().getResources().getString(R.string.msgDetailsSeeStr);

    public MessageListAdapter(Context context, List<MessageListBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void convert(int position, final MessageListBean item, ViewHolder holder) {
        // Visibility is set in both branches, so a row never keeps a header from an earlier bind.
        if (item.isShowHeadTime()) {
            holder.setVisible(R.id.tvHeadTime, true);
            holder.setText(R.id.tvHeadTime, item.getHeadTime());
        } else {
            holder.setVisible(R.id.tvHeadTime, false);
        }
        // Only the exact string "0" shows the unread dot; null or any other status hides it.
        if ("0".equals(item.getStatus())) {
            holder.setVisible(R.id.imgMsgNewDot, true);
        } else {
            holder.setVisible(R.id.imgMsgNewDot, false);
        }
        holder.setText(R.id.tvTitle, item.getTitle());
        holder.setText(R.id.tvTime, DateUtils.formatHourMinute(item.getCtime(), true));

        String body = item.getBody();
        // A null or empty body skips the JSON parse and leaves tvContent's text unchanged.
        if (!TextUtils.isEmpty(body)) {
            TextView contentText = holder.findView(R.id.tvContent);
            // A new Gson is built on every bind; only the msg field of the parsed body is shown.
            MsgBodyBean msg = new Gson().fromJson(body, MsgBodyBean.class);
            contentText.setText(msg.getMsg());
        }
    }
}
