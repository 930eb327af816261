/*
 * Shows an invite code as a QR image, reading the code from the "httpInviteCode" argument in
 * onCreate and popping the back stack when no arguments were given. onCreateView inflates the
 * layout, then initView sets the title, wires the click listeners and defers QR generation until
 * the image view has a measured width. onClick throttles taps and pops the back stack for the back
 * view.
 */
package me.zalverel.module.user.task.agent;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.qrcode.QrCodeUtil;
import com.duokong.events.R;

import me.zalverel.module.BaseFragment;

public class AgentFaceFragment extends BaseFragment implements View.OnClickListener {


    private View rootView;
    private ImageView qrCodeView;
    private String inviteCode;
    private long lastClickTime = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments the fragment removes itself and inviteCode stays null.
        if (bundle == null) {
            getActivity().getSupportFragmentManager().popBackStack();
            return;
        }
        inviteCode = bundle.getString("httpInviteCode");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_agent_face, container, false);
        initView();
        refresh();
        return rootView;
    }

    @Override
    protected void initView() {
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(R.string.agent_face_title);
        qrCodeView = (ImageView) rootView.findViewById(R.id.imgQrCode);
        // Before layout the view's width is zero, so the bitmap is built on the first global
        // layout pass.
        ViewTreeObserver observer = qrCodeView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first means later layout passes do not rebuild the bitmap.
                qrCodeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Bitmap qrCode = QrCodeUtil.createQrCode(getContext(), inviteCode, qrCodeView.getWidth(), true);
                qrCodeView.setTag(inviteCode);
                qrCodeView.setImageBitmap(qrCode);
            }
        });

        // Clicks on viewRoot reach onClick but match no case, so they only update the throttle
        // timestamp.
        rootView.findViewById(R.id.viewRoot).setOnClickListener(this);
        rootView.findViewById(R.id.viewBack).setOnClickListener(this);
    }

    public void refresh() {

    }

    @Override
    public void onClick(View v) {
        // ignore repeated clicks within 500 ms
        if (lastClickTime > 0 && lastClickTime + 500 >= System.currentTimeMillis()) {
            return;
        }
        // The first click always passes because lastClickTime starts at -1; after a click at
        // t=1000, clicks up to t=1500 return early without moving the timestamp, and one at t=1501
        // proceeds.
        lastClickTime = System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.viewBack:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }
}
