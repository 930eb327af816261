/*
 * Agent home screen: loads the user's invite code and share link, shows rotating broadcast
 * messages and routes button taps. loadData starts two independent background tasks:
 * MainDataLoadTask fills inviteCode, barcode and inviteUrl and enables copying, and
 * BroadcastLoadTask passes message text to the VerticalTextView. Navigation taps post
 * MessageFragmentEvent values on EventBus instead of switching screens here. The invite button
 * opens a share window built from inviteUrl, so sharing works only after the main data has loaded.
 */
package me.zalverel.module.user.task.agent;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.duokong.events.R;
import com.share.ShareContent;
import com.share.ShareListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.InvitationApi;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.AgentBroadcastResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.BaseFragment;
import me.zalverel.task.CallbackLoadTask;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.util.ClipboardUtils;
import me.zalverel.util.DialogUtils;
import me.zalverel.util.LogUtil;
import me.zalverel.util.NetworkUtils;
import me.zalverel.util.SpUtils;
import me.zalverel.util.ToastUtil;
import me.zalverel.views.VerticalTextView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 代理首页
 */
public class AgentMainFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private TextView inviteCodeView;
    private View copyButton;
    private TextView inviteButton;
    private String inviteCode;
    private String barcode;
    private String inviteUrl;

    /**
     * A value of -1 means no click has been handled yet, which lets the first click through the
     * debounce check.
     */
    private long lastClickTime = -1;

    /**
     * Built once, from the inviteUrl known when the share window is first opened.
     */
    private ShareContent shareContent;

    private VerticalTextView broadcastView;
    /**
     * Message texts from the broadcast response, passed as a whole to broadcastView.
     */
    private List<String> broadcastMessages = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each call inflates a fresh layout, looks up the views again and reloads both data sets.
        rootView = inflater.inflate(R.layout.fragment_agent_main, container, false);
        initView();
        loadData();
        return rootView;
    }

    @Override
    protected void initView() {
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(R.string.agent_main_head_title);
        inviteCodeView = (TextView) rootView.findViewById(R.id.textInviteCode);
        copyButton = rootView.findViewById(R.id.textCopyCode);
        inviteButton = (TextView) rootView.findViewById(R.id.textAgentInvite);

        rootView.findViewById(R.id.viewRoot).setOnClickListener(this);
        rootView.findViewById(R.id.viewBack).setOnClickListener(this);
        copyButton.setOnClickListener(this);
        rootView.findViewById(R.id.textAgentMain).setOnClickListener(this);
        rootView.findViewById(R.id.textAgentRanking).setOnClickListener(this);
        rootView.findViewById(R.id.textAgentInvite).setOnClickListener(this);
        rootView.findViewById(R.id.textRule).setOnClickListener(this);

        //广播
        broadcastView = (VerticalTextView) rootView.findViewById(R.id.textBroadcast);
        broadcastView.setTextStyle(14, 5, getContext().getResources().getColor(R.color.color_FF7800));
        broadcastView.setTextStillTime(3000);
        broadcastView.setAnimTime(500);
    }

    //获取主数据
    public void loadData() {
        // Copy stays disabled until MainDataLoadTask succeeds, so the clipboard is never given a
        // code that has not arrived yet.
        copyButton.setEnabled(false);
        new MainDataLoadTask().execute();

        //加载广播
        new BroadcastLoadTask(getContext()).execute(new UserReq());
    }

    @Override
    public void onClick(View v) {
        // ignore repeated clicks within 500 ms
        if (lastClickTime > 0 && lastClickTime + 500 >= System.currentTimeMillis()) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.viewBack:
                EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.H_KEY_BACK));
                break;
            case R.id.textCopyCode:
                // Copies the raw code, not the spaced text shown in inviteCodeView.
                ClipboardUtils.copyToClipboard(getContext(), inviteCode);
                break;
            case R.id.textAgentMain:
                EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.MY_MASTER_APPRENTICE));
                break;
            case R.id.textAgentRanking:
                EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.AGENT_RANKING));
                break;
            case R.id.textAgentInvite:
                showShareDialog();
                break;

            case R.id.textRule:
                EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.AGENT_RULE));
                break;
        }
    }

    class BroadcastLoadTask extends CallbackLoadTask<UserReq> {
        public BroadcastLoadTask(Context context) {
            super(context, R.string.load_pay, false);
        }

        @Override
        protected HashMap<String, Object> doInBackground(UserReq... params){
            return InvitationApi.getInstance().broadcast(params[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The result arrives typed as Object, so it is cast back to the map returned by the
            // API before being passed to the parent.
            HashMap<String, Object> data = (HashMap<String, Object>) result;
            super.onPostExecute(data);
            if (data != null) {
                // The map is turned into JSON text and parsed again with Gson so
                // AgentBroadcastResp can be filled from its nested fields; a null result skips
                // this.
                JSONObject json = new JSONObject(data);
                LogUtil.d("zq", json.toString());
                AgentBroadcastResp resp = new Gson().fromJson(json.toString(), new AgentBroadcastResp().getClass());
                List<AgentBroadcastResp.DataBean> datas = resp.getData();

                // Each entry adds its msg text to the list; the view gets the list and starts its
                // animation only when data is present.
                if (datas != null) {
                    for (int i = 0; i < datas.size(); i++) {
                        broadcastMessages.add(datas.get(i).getMsg());
                    }
                    broadcastView.setTextList(broadcastMessages);
                    broadcastView.startAnimation();
                }

            }
        }
    }

    class MainDataLoadTask extends LoadDialogTask {
        public MainDataLoadTask() {
            super(getContext(), -1, true);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            // The stored uid and token, each defaulting to an empty string, identify the user for
            // the request.
            return InvitationApi.getInstance().
                    getMainData(new UserReq(SpUtils.getInstance().getString("uid", "") + "",
                            SpUtils.getInstance().getString("token", "") + ""));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> data) {
            super.onPostExecute(data);
            if(data != null && (boolean) data.get("status")) {
                // The data field is read as a string map that holds inviteCode, barcode and
                // inviteUrl.
                HashMap<String, String> paramsMap = (HashMap<String, String>) data.get("data");
                inviteCode = paramsMap.get("inviteCode");
                barcode = paramsMap.get("barcode");
                inviteUrl = paramsMap.get("inviteUrl");
                // space the characters of the code with non-breaking spaces
                String code = "";
                // A non-breaking space follows every character, so a code of AB1 is shown as A,
                // space, B, space, 1, space.
                for(int i = 0; i < inviteCode.length(); i++) {
                    code += inviteCode.charAt(i);
                    if(i < inviteCode.length()) {
                        code += '\u00A0';
                    }
                }
                inviteCodeView.setText(code);
                copyButton.setEnabled(true);
                return;
            }

            // A null result shows the network prompt when no connection is available, otherwise
            // the API error prompt; a response with a false status shows its own msg.
            String msg = data == null ?
                    !NetworkUtils.isNetworkAvailable(HciApplication.getAppContext()) ?
                            HciApplication.getAppContext().getResources().getString(R.string.networkErrorPrompt) :
                            HciApplication.getAppContext().getResources().getString(R.string.apiErrorPrompt)
                    : (String) data.get("msg");
            if (getContext() != null) {
                DialogUtils.createBaseDialog(getContext(), Gravity.CENTER, -1, msg).show();
            }
        }
    }


    /**
     * Created on the first invite tap and reused afterwards, so it keeps the share content from
     * that first tap.
     */
    ShareWindow shareWindow;

    private void showShareDialog() {
        // An empty inviteUrl means the main data has not loaded, so a loading toast is shown
        // instead of the share window.
        if(TextUtils.isEmpty(inviteUrl)) {
            ToastUtil.showToast(HciApplication.getAppContext(), R.string.agent_loading,
                    Toast.LENGTH_SHORT, new boolean[]{true});
            return;
        }
        if (shareWindow == null) {
            shareContent = ShareContent.create(getString(R.string.invitation_title),
                    getString(R.string.invitation_subtitle),
                    "", inviteUrl);
            shareWindow = new ShareWindow(getActivity(), 3, new ShareListener(shareContent) {
                @Override
                public void sharePrepare(int mode) {

                }

                @Override
                public void shareStarted() {

                }

                @Override
                public void onError(int code, String error) {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onComplete(Object order) {

                }
            });
        }
        // Anchored to the root view at the bottom, centred horizontally.
        shareWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the broadcast rotation while the fragment is paused.
        broadcastView.stopAnimation();
    }

}
