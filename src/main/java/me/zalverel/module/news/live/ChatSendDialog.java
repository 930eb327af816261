/*
 * Shows a full-screen chat input over a live room, opens the soft keyboard at once and posts the
 * typed text to the live chat API. A text watcher enables and recolours the send button as the
 * input becomes non-empty or empty. Sending, tapping the backdrop or the keyboard closing each
 * dismiss the dialog and call the listener's onLiveEnd. onDestroy also calls onLiveEnd whenever a
 * listener is set. The caller passes the context, listener and room identifiers to the
 * constructor, and a restored instance without them closes itself in onCreate.
 */
package me.zalverel.module.news.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.duokong.events.R;

import me.zalverel.bean.LiveRoomChatBean;
import me.zalverel.bean.req.LiveChatSendReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.ChatMsgRespBean;
import me.zalverel.module.news.live.listener.LiveEndListener;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.KeyboardUtils;
import me.zalverel.util.NetworkUtils;
import me.zalverel.util.SpUtils;
import me.zalverel.util.ToastUtil;
import me.zalverel.hci.HciApplication;
import me.zalverel.views.KeyboardListenRelativeLayout;

import com.mqtt.MqttMessage;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("ValidFragment")
public class ChatSendDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Used only for the network check before sending. It is null in an instance built with the
     * no-argument constructor.
     */
    private Context context;

    private KeyboardListenRelativeLayout keyboardLayout;

    private EditText inputEditText;

    private TextView sendView;

    /**
     * Told through onLiveEnd each time the user closes the dialog or sends a message.
     */
    private LiveEndListener liveRoomListener;

    private View rootView;

    /**
     * roomId、chatRoomId 随发消息请求一起提交
     * eventTag 用作本地消息的标识
     */
    private String roomId, chatRoomId, eventTag;

    /** The system brings the dialog back with this after a restart; without its caller's objects it closes (onCreate). */
    public ChatSendDialog() {
    }

    public ChatSendDialog(Context context, LiveEndListener liveRoomListener, String roomId, String chatRoomId, String eventTag) {
        this.context = context;
        this.liveRoomListener = liveRoomListener;
        this.roomId = roomId;
        this.chatRoomId = chatRoomId;
        this.eventTag = eventTag;
    }

    /**
     * Sets or clears only the translucent-status bit on the dialog window's flags, by OR-ing the
     * bit in or masking it out, so every other flag is left unchanged. It needs getDialog() to
     * return the dialog, which holds once onCreateView runs, so it is called from there rather
     * than from onCreate.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getDialog().getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(2, R.style.fullSendStyle);
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.full_chat_send_dialog, container, false);
        initViews();
        setTranslucentStatus(true);
        return rootView;
    }

    private void initViews() {
        inputEditText = (EditText) rootView.findViewById(R.id.etFullMsg);
        inputEditText.addTextChangedListener(textWatcher);
        rootView.findViewById(R.id.llFullMsg).setVisibility(View.VISIBLE);
        sendView = (TextView) rootView.findViewById(R.id.tvSend);
        sendView.setOnClickListener(this);
        keyboardLayout = (KeyboardListenRelativeLayout) rootView.findViewById(R.id.viewRoot);
        keyboardLayout.setOnClickListener(this);
        // The keyboard-closed state is handled like a tap on the backdrop: the dialog closes and
        // the listener is told. Every other state is ignored.
        keyboardLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.OnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                switch (state) {
                    case -2:
                        //键盘收起，隐藏全屏聊天框
                        dismiss();
                        liveRoomListener.onLiveEnd();
                        break;
                }
            }
        });
        // Focus is put on the input before the keyboard is requested, so the keyboard opens for
        // this field as soon as the dialog appears.
        inputEditText.requestFocus();
        KeyboardUtils.showKeyboard(inputEditText);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (liveRoomListener != null) {
            liveRoomListener.onLiveEnd();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewRoot:
                // A tap on the root layout outside the input hides the keyboard, closes the dialog
                // and notifies the listener.
                KeyboardUtils.hideKeyboard(HciApplication.getAppContext(), keyboardLayout);
                dismiss();
                liveRoomListener.onLiveEnd();
                break;
            case R.id.tvSend:
                // Sending needs both a connection and a stored login. If either check fails, only
                // a toast is shown, and the dialog stays open with its text.
                if (!NetworkUtils.isNetworkConnected(context)) {
                    ToastUtil.showToast(HciApplication.getAppContext(), "网络连接已断开", Toast.LENGTH_SHORT, new boolean[]{true});
                    return;
                }
                String uid = "" + SpUtils.getInstance().get("uid", "");
                String token = "" + SpUtils.getInstance().get("token", "");
                // Both the stored uid and the stored token must be non-empty for the user to count
                // as logged in.
                if (uid.equals("") || token.equals("")) {
                    ToastUtil.showToast(HciApplication.getAppContext(), "请先登录", Toast.LENGTH_SHORT, new boolean[]{true});
                } else {
                    sendMessage();
                }
                break;
        }
    }

    /**
     * Keeps the send button in step with the input. Any text enables it with the red background,
     * and an empty field disables it with the grey one. The isEnabled checks make each change
     * happen only on the transition, not on every keystroke.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0) {
                if (!sendView.isEnabled()) {
                    sendView.setBackgroundColor(getResources().getColor(R.color.color_ffff5555));
                    sendView.setEnabled(true);
                }
            } else {
                if (sendView.isEnabled()) {
                    sendView.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
                    sendView.setEnabled(false);
                }
            }

        }
    };

    /**
     * Hides the keyboard, dismisses the dialog and notifies the listener before the request is
     * even built. The request carries roomId, the type "TXT", the text, "0" and chatRoomId, and
     * the reply is parsed as ChatMsgRespBean.
     */
    private void sendMessage() {
        if (inputEditText.getText().toString().length() > 0) {
            KeyboardUtils.hideKeyboard(HciApplication.getAppContext(), inputEditText);
            dismiss();
            liveRoomListener.onLiveEnd();
            LiveChatSendReq chatSendReq = new LiveChatSendReq(roomId, "TXT", inputEditText.getText().toString(), "0", chatRoomId);
            ApiClient.getInstance().post(this, ApiUrls.LIVE_CHAT_SEND, chatSendReq, ChatMsgRespBean.class, new ApiCallback() {
                @Override
                public void onSuccess(BaseResp messageResp) {
                    ChatMsgRespBean bean = (ChatMsgRespBean) messageResp;
                    // Status 200 needs no local action. Status 401 builds a chat entry from the
                    // stored nickname, head picture, level and uid with send type "AD". Its JSON
                    // goes into an MqttMessage whose topic is eventTag, posted on EventBus so
                    // subscribers handle it like a received message. Any other status shows the
                    // server's msg.
                    if (200 == bean.getStatus()) {
                    } else if (401 == bean.getStatus()) {
                        LiveRoomChatBean chatJsonBean = new LiveRoomChatBean();
                        chatJsonBean.setContent(inputEditText.getText().toString());
                        chatJsonBean.setNickname(SpUtils.getInstance().get("nickname", "").toString());
                        chatJsonBean.setHeadPic(SpUtils.getInstance().get("headPic", "").toString());
                        // The cast needs the stored level to be an Integer; an unset level reads
                        // as 0.
                        chatJsonBean.setLevel((int) SpUtils.getInstance().get("level", 0));
                        chatJsonBean.setUid(SpUtils.getInstance().get("uid", "").toString());
                        chatJsonBean.setSendType("AD");
                        MqttMessage message = new MqttMessage();
                        message.setTopic(eventTag);
                        message.setPayload(GsonConverter.getInstance().encode(chatJsonBean));
                        EventBus.getDefault().post(message);
                    } else {
                        ToastUtil.showToast(HciApplication.getAppContext(), bean.getMsg(), Toast.LENGTH_SHORT, new boolean[]{true});
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    // A transport failure only shows a generic failure toast. The dialog is
                    // already closed by then.
                    ToastUtil.showToast(HciApplication.getAppContext(), "发送失败", Toast.LENGTH_SHORT, new boolean[]{true});
                }
            });
        } else {
            // An empty field shows a prompt instead of sending anything.
            ToastUtil.showToast(HciApplication.getAppContext(), R.string.funBallSendContentNullPrompt, Toast.LENGTH_SHORT, new boolean[]{false});
        }

    }
}
