/*
 * Shows a full-screen share picker whose targets ShareAdapter lays out in a three-column grid for
 * the given share type. Picking a target dismisses the dialog, notifies the LiveEndListener,
 * stores the share listener in PayCallbackHolder.shareListener and starts ShareHelper.share on a
 * new thread. Tapping the backdrop only dismisses and notifies. onDestroy also calls onLiveEnd
 * whenever a listener is set.
 */
package me.zalverel.module.news.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.duokong.events.R;

import com.share.PayCallbackHolder;
import com.share.ShareHelper;
import com.share.ShareListener;

import me.zalverel.module.news.live.adapter.ShareAdapter;
import me.zalverel.module.news.live.listener.LiveEndListener;

@SuppressLint("ValidFragment")
public class ShareDialog extends DialogFragment implements View.OnClickListener, ShareAdapter.ShareListener {

    private RecyclerView shareRecycler;

    private LiveEndListener liveRoomListener;

    private View rootView;

    private Context context;

    /**
     * Stays -1 unless the constructor sets it. It is passed both to the adapter and to
     * ShareHelper.
     */
    private int shareType = -1;

    private ShareListener shareContent;

    /** The system brings the dialog back with this after a restart; without its caller's objects it closes (onCreate). */
    public ShareDialog() {
    }

    public ShareDialog(Context context, int shareType, LiveEndListener liveRoomListener, ShareListener shareContent) {
        this.context = context;
        this.shareType = shareType;
        this.liveRoomListener = liveRoomListener;
        this.shareContent = shareContent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(2, R.style.fullSendStyle);
        if (savedInstanceState != null) {
            dismiss();
        }
    }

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.full_share_dialog, container, false);
        initViews();
        setTranslucentStatus(true);
        return rootView;
    }

    private void initViews() {
        shareRecycler = (RecyclerView) rootView.findViewById(R.id.shareRecycler);
        rootView.findViewById(R.id.rlRoot).setOnClickListener(this);
        // llShare gets a listener that has no case in onClick, so taps on the panel are consumed
        // there. They never reach rlRoot, which would close the dialog.
        rootView.findViewById(R.id.llShare).setOnClickListener(this);
        // A vertical staggered grid with three columns.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        shareRecycler.setLayoutManager(staggeredGridLayoutManager);
        ShareAdapter shareAdapter = new ShareAdapter(this.context, shareType, this);
        shareRecycler.setAdapter(shareAdapter);
    }

    @Override
    public void onDestroy() {
        if (liveRoomListener != null) {
            liveRoomListener.onLiveEnd();
        }
        super.onDestroy();
    }

    @Override
    public void onShareSelected(final int index) {
        dismiss();
        liveRoomListener.onLiveEnd();
        // The static holder is set before the thread starts, so it is already in place when any
        // share call runs.
        PayCallbackHolder.shareListener = shareContent;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Index 0 calls share with 1 as the third argument, index 1 with 0, and index 2
                // the overload without it. Any other index starts a thread that does nothing.
                if (index == 0) {
                    ShareHelper.share(context, shareType, 1, shareContent);
                } else if (index == 1) {
                    ShareHelper.share(context, shareType, 0, shareContent);
                } else if (index == 2) {
                    ShareHelper.share(context, shareType, shareContent);
                }
            }
        }).start();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlRoot:
                dismiss();
                liveRoomListener.onLiveEnd();
                break;
        }
    }
}
