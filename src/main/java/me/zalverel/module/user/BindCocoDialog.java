/*
 * Shows a frameless confirmation dialog for binding the user to a Coco account. The left button
 * closes it, and the protocol icon opens a web page whose address comes from shared preferences.
 * The right button posts a bind-status request through the API client. On a status of "200" the
 * dialog reports to its target fragment and its listener before closing; any other status shows
 * the server message, and a failure reports false. It stays registered on the default EventBus
 * from creation to destruction, so a posted MessageUserEvent also closes it.
 */
package me.zalverel.module.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duokong.events.R;

import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.req.CocoDetailsReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.BindCocoStatusResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.x5.X5CocoBindActivity;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.SpUtils;
import me.zalverel.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * coco绑定对话框
 */

public class BindCocoDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private OnBindResultListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check prevents a second registration, which EventBus rejects by
        // throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // STYLE_NO_FRAME drops the platform frame and title, so the layout and the given theme set
        // the look.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ThemeDialogAlter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate, so events stop reaching a
        // destroyed dialog.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bind_coco_dialog, container, false);
        bindListeners();
        return rootView;
    }

    private void bindListeners() {
        rootView.findViewById(R.id.tvConfirmLeft).setOnClickListener(this);
        rootView.findViewById(R.id.tvConfirmRight).setOnClickListener(this);
        rootView.findViewById(R.id.ivCocoProtocol).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvConfirmLeft:
                dismiss();
                break;
            case R.id.tvConfirmRight:
                requestBindCoco();
                break;
            case R.id.ivCocoProtocol:
                Intent intent = new Intent(getActivity(), X5CocoBindActivity.class);
                // The page address is read from the protocol_coco preference key and passed to the
                // web activity as the url extra.
                intent.putExtra("url", SpUtils.getInstance().get("protocol_coco", "").toString());
                startActivity(intent);
            default:
                break;
        }
    }


    private void requestBindCoco() {
        // Posts an empty CocoDetailsReq to the bind-status endpoint and parses the reply as
        // BindCocoStatusResp. The cast in onSuccess relies on that class argument.
        ApiClient.getInstance().postWithDialog(getContext(), R.string.load_coco_bind, true,
                true, this, ApiUrls.cocoBindStatus, new CocoDetailsReq(), BindCocoStatusResp.class, new ApiCallback() {
                    @Override
                    public void onSuccess(BaseResp baseResp) {
                        BindCocoStatusResp statusResp = (BindCocoStatusResp) baseResp;
                        // Only the string status "200" counts as bound. The activity's own intent
                        // is then forwarded to the target fragment with RESULT_OK, and nothing is
                        // forwarded when no target is set.
                        if ("200".equals(statusResp.getStatus())) {
                            if (getActivity() != null && getActivity().getIntent() != null) {
                                if (getTargetFragment() != null) {
                                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent());
                                }
                            }
                        }
                        // The else branch also runs when the status is "200" but no listener is
                        // set, so in that case the server message is shown as a toast instead of a
                        // callback.
                        if ("200".equals(statusResp.getStatus()) && listener != null) {
                            listener.onBindResult(true);
                        } else {
                            ToastUtil.show(HciApplication.getAppContext(), statusResp.getMsg(), 0, new boolean[]{true});
                        }
                        // The dialog closes after every success reply, whatever the status.
                        dismiss();
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        // A request failure reports false and shows no toast from this class.
                        if (listener != null) {
                            listener.onBindResult(false);
                        }
                        dismiss();
                    }
                });
    }

    /**
     * Any MessageUserEvent closes the dialog; the event's contents are not read.
     */
    @Subscribe
    public void bindCocoEvent(MessageUserEvent userEvent) {
        dismiss();
    }

    public void setListener(OnBindResultListener listener) {
        this.listener = listener;
    }

    public interface OnBindResultListener {

        void onBindResult(boolean isSuccess);

    }

    /**
     * Adds the dialog through a transaction rather than show. commitAllowingStateLoss lets it be
     * added after the host has saved its state, though the addition may then be lost on restore.
     */
    public void showDialog(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }
}
