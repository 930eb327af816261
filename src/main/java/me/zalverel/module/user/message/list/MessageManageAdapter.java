package me.zalverel.module.user.message.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;
import com.google.gson.Gson;

import java.util.List;

import me.zalverel.adapter.BaseRecyclerAdapter;
import me.zalverel.adapter.ItemLayoutProvider;
import me.zalverel.adapter.ViewHolder2;
import me.zalverel.bean.resp.MessageListBean;
import me.zalverel.bean.resp.MsgBodyBean;
import me.zalverel.util.DateUtils;

public class MessageManageAdapter extends BaseRecyclerAdapter<MessageListBean> {

    private MessageActionListener listener;

    private String type;

    public MessageManageAdapter(Context context, List<MessageListBean> items,
                                ItemLayoutProvider<MessageListBean> itemLayoutProvider, String type) {
        super(context, items, itemLayoutProvider);
        this.type = type;
    }

    @Override
    public void convert(ViewHolder2 holder, final MessageListBean item) {
        if (item.isNullData() || item.isEnd()) return;
        holder.setVisible(R.id.vUnread, "0".equals(item.getStatus()));
        holder.setVisible(R.id.imgIsTop, "1".equals(item.getIs_top()));
        holder.setVisible(R.id.imgType, "-1".equals(type));
        ImageView imgType = (ImageView) holder.findView(R.id.imgType);


        if ("1".equals(item.getType())) {
            imgType.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_announce));
        } else {
            imgType.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_notice));
        }

        holder.setText(R.id.tvCTime, DateUtils.formatDateTime(item.getCtime(), true));
        holder.setText(R.id.tvTitle, item.getTitle());

        View delView = holder.findView(R.id.tvDel);

        String body = item.getBody();
        if (!TextUtils.isEmpty(body)) {
            TextView contentText = holder.findView(R.id.tvContent);
            MsgBodyBean msg = new Gson().fromJson(body, MsgBodyBean.class);
            contentText.setText(msg.getMsg());
        }

        holder.findView(R.id.llMsg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClick(item);
            }
        });
        delView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onDeleteClick(item);
            }
        });
    }


    public void setListener(MessageActionListener listener) {
        this.listener = listener;
    }

    public interface MessageActionListener {

        void onItemClick(MessageListBean item);

        void onDeleteClick(MessageListBean item);
    }
}
