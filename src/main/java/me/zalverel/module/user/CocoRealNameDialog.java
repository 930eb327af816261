/*
 * Shows a frameless two-button dialog about Coco real-name status. The left button only closes it.
 * The right button passes the host activity's intent with RESULT_OK to the target fragment when
 * one is set, then calls the listener, then closes the dialog.
 */
package me.zalverel.module.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duokong.events.R;

public class CocoRealNameDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private OnConfirmListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ThemeDialogAlter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.coco_real_name_dialog, container, false);
        bindListeners();
        return rootView;
    }

    private void bindListeners() {
        rootView.findViewById(R.id.tvConfirmLeft).setOnClickListener(this);
        rootView.findViewById(R.id.tvConfirmRight).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvConfirmLeft:
                dismiss();
                break;
            case R.id.tvConfirmRight:
                //在这里返回要跳转的activity
                if (getActivity() != null && getActivity().getIntent() != null) {
                    if (getTargetFragment() != null) {
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent());
                    }
                }
                // The listener is called after any target fragment has been notified and before
                // the dialog closes.
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {

        void onConfirm();

    }

    /**
     * Commits with state loss allowed, so the dialog can be added after the host has saved state,
     * though it may then not survive a restore.
     */
    public void showDialog(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }
}
