package me.zalverel.module.unreadmsg;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.req.MsgUpdateStatusParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.MessageListBean;
import me.zalverel.bean.resp.MsgBodyBean;
import me.zalverel.bean.resp.UpdateStatusResp;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;

import org.greenrobot.eventbus.EventBus;

/**
 * 启动时的未读通知弹窗：关闭即标为已读，"查看" 打开消息中心
 */
public class UnreadMsgDialog extends DialogFragment {
    private List<MessageListBean> msgList;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        msgList = (List<MessageListBean>) getArguments().getSerializable("msgList");
        StringBuilder text = new StringBuilder();
        for (MessageListBean msg : msgList) {
            if (text.length() > 0) {
                text.append("\n\n");
            }
            text.append(msg.getTitle());
            if (!TextUtils.isEmpty(msg.getBody())) {
                text.append("\n").append(new Gson().fromJson(msg.getBody(), MsgBodyBean.class).getMsg());
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("未读通知")
                .setMessage(text)
                .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        markRead();
                    }
                })
                .setPositiveButton("查看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        markRead();
                        EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.MESSAGE_MAIN));
                    }
                })
                .create();
    }

    private void markRead() {
        List<String> ids = new ArrayList<>();
        for (MessageListBean msg : msgList) {
            ids.add(msg.getNid());
        }
        MsgUpdateStatusParams params = new MsgUpdateStatusParams(new UserReq(), ids);
        params.setAction("0");
        ApiClient.getInstance().post(getActivity(), ApiUrls.MSG_UPDATE_STATUS, params, UpdateStatusResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }
}
