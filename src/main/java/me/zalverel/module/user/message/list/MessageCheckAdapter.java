/*
 * Binds one message row in a list that can switch into an edit mode. The row shows a date header
 * only when the item asks for one. A checkbox appears only while the static edit-mode flag of
 * MsgCenterActivity is set. An unread dot shows for status "0", and the title, time and
 * JSON-parsed body text follow. For message types "0", "1" and "2", a coloured string taken from
 * resources is appended after the body.
 */
package me.zalverel.module.user.message.list;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.duokong.events.R;
import com.google.gson.Gson;

import java.util.List;

import me.zalverel.adapter.BaseListAdapter;
import me.zalverel.adapter.ViewHolder;
import me.zalverel.bean.resp.MessageListBean;
import me.zalverel.bean.resp.MsgBodyBean;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.user.message.MsgCenterActivity;
import me.zalverel.util.DateUtils;

public class MessageCheckAdapter extends BaseListAdapter<MessageListBean> {

    /**
     * Read once per adapter instance from the application context, not from the context passed to
     * the constructor.
     */
    private String seeText = HciApplication.getAppContext().getResources().getString(R.string.msgDetailsSeeStr);

    public MessageCheckAdapter(Context context, List<MessageListBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void convert(int position, final MessageListBean item, ViewHolder holder) {
        // Each visibility check sets both states, so what a row shows never depends on what it
        // showed before.
        if (item.isShowHeadTime()) {
            holder.setVisible(R.id.tvHeadTime, true);
            holder.setText(R.id.tvHeadTime, item.getHeadTime());
        } else {
            holder.setVisible(R.id.tvHeadTime, false);
        }
        // The flag is static and read only at bind time, so toggling it changes rows only as they
        // are bound again.
        if (MsgCenterActivity.editMode) {
            CheckBox checkBox = holder.findView(R.id.cbRead);
            holder.setVisible(R.id.cbRead, true);
            checkBox.setChecked(item.isCheck());
        } else {
            holder.setVisible(R.id.cbRead, false);
        }
        // Only the exact string "0" shows the dot; any other status, including null, hides it.
        if ("0".equals(item.getStatus())) {
            holder.setVisible(R.id.imgMsgNewDot, true);
        } else {
            holder.setVisible(R.id.imgMsgNewDot, false);
        }
        holder.setText(R.id.tvTitle, item.getTitle());

        holder.setText(R.id.tvTime, DateUtils.formatHourMinute(item.getCtime(), true));

        String body = item.getBody();
        // A null or empty body skips parsing and leaves tvContent as it was.
        if (!TextUtils.isEmpty(body)) {
            TextView contentText = holder.findView(R.id.tvContent);
            MsgBodyBean msg = new Gson().fromJson(body, MsgBodyBean.class);
            contentText.setText(msg.getMsg());
            // The type is compared as a string; any other value, or null, gets no suffix.
            if ("0".equals(msg.getMsgtype())||"1".equals(msg.getMsgtype())||"2".equals(msg.getMsgtype())) {
                SpannableString appendText = new SpannableString(seeText);
                // The span covers the whole suffix, from 0 to its length, in an opaque ARGB
                // colour; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncoloured.
                appendText.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3EAAFE")), 0, seeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Appended after setText, so the suffix always follows the message text.
                contentText.append(appendText);
            }
        }
    }

}
