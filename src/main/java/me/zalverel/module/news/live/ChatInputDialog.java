/*
 * Runs the chat input sheet of a live room, where the user types text or picks emoji. onCreateView
 * wires the emoji pager so that each pick edits the EditText. showPanel switches between the soft
 * keyboard and the emoji pager and keeps expressionShow in step, so the emoji button can toggle
 * between them. The send button first checks the network and the stored uid and token, then hands
 * off to sendMessage. sendMessage rejects blank text, closes the dialog and posts the request. On
 * status 401 it builds the message locally and posts it on EventBus as an MqttMessage on topic;
 * other non-200 statuses show the server's msg.
 */
package me.zalverel.module.news.live;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.duokong.events.R;
import com.mqtt.MqttMessage;

import me.zalverel.bean.LiveRoomChatBean;
import me.zalverel.bean.req.LiveChatSendReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.ChatMsgRespBean;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.news.live.adapter.EmojiPagerAdapter;
import me.zalverel.module.news.live.listener.GiftListener;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.KeyboardUtils;
import me.zalverel.util.NetworkUtils;
import me.zalverel.util.SpUtils;
import me.zalverel.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播间聊天输入框：文字或表情（expressionShow 1 键盘 2 表情面板）
 */
@SuppressLint("ValidFragment")
public class ChatInputDialog extends DialogFragment implements View.OnClickListener {

    /**
     * MQTT topic used only when the send returns 401 and the message is rebuilt locally.
     */
    private String topic;
    private int roomId;
    private String competitionId;
    /**
     * 2 means the emoji pager is showing and any other value means the keyboard is showing;
     * showPanel rewrites it on every switch.
     */
    private int expressionShow;

    private View rootView;
    private EditText inputEditText;
    private ViewPager emojiPager;

    /**
     * Stores the values that onCreateView and sendMessage read later; they are kept in fields, not
     * in fragment arguments.
     */
    public ChatInputDialog(String topic, int roomId, String competitionId, int expressionShow, GiftListener giftListener) {
        this.topic = topic;
        this.roomId = roomId;
        this.competitionId = competitionId;
        this.expressionShow = expressionShow;
    }

    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(2, R.style.sendStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.chat_input_dialog, container, false);
        inputEditText = (EditText) rootView.findViewById(R.id.etMsg);
        emojiPager = (ViewPager) rootView.findViewById(R.id.vpEmoji);
        emojiPager.setAdapter(new EmojiPagerAdapter(HciApplication.getAppContext(), 7, new EmojiPagerAdapter.EmojiSelectListener() {
            @Override
            public void onEmojiSelected(String emoji) {
                Editable text = inputEditText.getText();
                // "delete" is the sentinel from the emoji adapter; any other string is inserted at
                // the cursor start.
                if (!"delete".equals(emoji)) {
                    text.insert(inputEditText.getSelectionStart(), emoji);
                } else if (text.length() > 0) {
                    // A cursor at 0, or -1 when there is no selection, falls back to the end of
                    // the text; for example, "ab" with the cursor at 0 gives end 2 and deletes
                    // 'b'.
                    int end = inputEditText.getSelectionStart() > 0 ? inputEditText.getSelectionStart() : text.length();
                    // When the char before end is a low surrogate, two chars are removed so a
                    // surrogate-pair emoji goes as a whole. For "a😀" (length 3, end 3), charAt(2)
                    // is a low surrogate, so delete(1, 3) runs; end > 1 keeps the start from going
                    // negative.
                    text.delete(Character.isLowSurrogate(text.charAt(end - 1)) && end > 1 ? end - 2 : end - 1, end);
                }
            }
        }));
        rootView.findViewById(R.id.viewRoot).setOnClickListener(this);
        rootView.findViewById(R.id.ivEmoji).setOnClickListener(this);
        rootView.findViewById(R.id.tvSend).setOnClickListener(this);
        // Applies the panel chosen by the caller, and only after emojiPager and inputEditText
        // exist, since showPanel uses both.
        showPanel(expressionShow);
        return rootView;
    }

    /**
     * 2 hides the keyboard and shows the pager; any other value hides the pager, focuses the text
     * box and raises the keyboard.
     */
    private void showPanel(int show) {
        expressionShow = show;
        if (show == 2) {
            KeyboardUtils.hideKeyboard(HciApplication.getAppContext(), inputEditText);
            emojiPager.setVisibility(View.VISIBLE);
        } else {
            emojiPager.setVisibility(View.GONE);
            inputEditText.requestFocus();
            KeyboardUtils.showKeyboard(inputEditText);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // viewRoot is the area around the input; tapping it hides the keyboard before
            // dismissing.
            case R.id.viewRoot:
                KeyboardUtils.hideKeyboard(HciApplication.getAppContext(), inputEditText);
                dismiss();
                break;
            case R.id.ivEmoji:
                // Flips between 2 and 1 based on the current state.
                showPanel(expressionShow == 2 ? 1 : 2);
                break;
            case R.id.tvSend:
                // Checks run in this order: network first, then login (uid and token both
                // non-empty); either failure shows a toast and sends nothing.
                if (!NetworkUtils.isNetworkConnected(getContext())) {
                    ToastUtil.showToast(HciApplication.getAppContext(), "网络连接已断开", Toast.LENGTH_SHORT, true);
                    return;
                }
                if ("".equals(SpUtils.getInstance().get("uid", "")) || "".equals(SpUtils.getInstance().get("token", ""))) {
                    ToastUtil.showToast(HciApplication.getAppContext(), "请先登录", Toast.LENGTH_SHORT, true);
                    return;
                }
                sendMessage(inputEditText.getText().toString());
                break;
            default:
                break;
        }
    }

    private void sendMessage(final String content) {
        // Checked before dismiss, so whitespace-only text leaves the dialog open with the prompt
        // toast.
        if (content.trim().length() == 0) {
            ToastUtil.showToast(HciApplication.getAppContext(), R.string.funBallSendContentNullPrompt, Toast.LENGTH_SHORT, false);
            return;
        }
        KeyboardUtils.hideKeyboard(HciApplication.getAppContext(), inputEditText);
        // The dialog closes before the request, so the callback works only from the captured
        // content and SpUtils, never from the views.
        dismiss();
        // roomId travels as a string, with type "TXT" and "0" passed as they stand.
        LiveChatSendReq req = new LiveChatSendReq(roomId + "", "TXT", content, "0", competitionId);
        ApiClient.getInstance().post(this, ApiUrls.LIVE_CHAT_SEND, req, ChatMsgRespBean.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                ChatMsgRespBean bean = (ChatMsgRespBean) baseResp;
                // A 401 builds a LiveRoomChatBean from the stored profile with sendType "AD" and
                // posts it as an MqttMessage on topic. A 200 does nothing here, and any other
                // status toasts bean.getMsg().
                if (401 == bean.getStatus()) {
                    LiveRoomChatBean chatBean = new LiveRoomChatBean();
                    chatBean.setContent(content);
                    chatBean.setNickname(SpUtils.getInstance().get("nickname", "").toString());
                    chatBean.setHeadPic(SpUtils.getInstance().get("headPic", "").toString());
                    // The cast expects "level" to be stored as an Integer; the fallback is 0.
                    chatBean.setLevel((int) SpUtils.getInstance().get("level", 0));
                    chatBean.setUid(SpUtils.getInstance().get("uid", "").toString());
                    chatBean.setSendType("AD");
                    EventBus.getDefault().post(new MqttMessage(topic, GsonConverter.getInstance().encode(chatBean)));
                } else if (200 != bean.getStatus()) {
                    ToastUtil.showToast(HciApplication.getAppContext(), bean.getMsg(), Toast.LENGTH_SHORT, true);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A transport failure toasts a fixed message; code and msg are not shown.
                ToastUtil.showToast(HciApplication.getAppContext(), "发送失败", Toast.LENGTH_SHORT, true);
            }
        });
    }
}
