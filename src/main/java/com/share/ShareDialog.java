/*
 * Shows a full-screen popup whose grid lists three platforms; tapping the backdrop or the cancel
 * button only dismisses it. Picking a cell dismisses the popup, parks the listener in
 * PayCallbackHolder and runs the share on a new thread, with the cell position telling ShareHelper
 * which platform to use.
 */
package com.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.duokong.events.R;

/**
 * The share sheet: WeChat, Moments and QQ. Picking one dismisses the sheet and shares the listener's content there.
 */
public class ShareDialog extends PopupWindow implements AdapterView.OnItemClickListener {
    /**
     * Parallel arrays indexed by grid position; their order must match ShareHelper's PLATFORM_
     * constants, since the position is passed on as the platform (0 chat, 1 Moments, 2 QQ).
     */
    private static final String[] LABELS = {"微信", "朋友圈", "QQ"};
    private static final int[] ICONS = {R.drawable.img_wechat, R.drawable.img_friends, R.drawable.img_qq};

    protected final Context context;
    protected final int shareType;
    protected final ShareListener shareListener;

    @SuppressLint("InflateParams")
    public ShareDialog(Context context, int shareType, ShareListener shareListener) {
        super(context);
        this.context = context;
        this.shareType = shareType;
        this.shareListener = shareListener;
        View contentView = LayoutInflater.from(context).inflate(R.layout.agent_share_layout, null);
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        contentView.findViewById(R.id.pop_layout).setOnClickListener(dismiss);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(dismiss);
        GridView gridView = (GridView) contentView.findViewById(R.id.share_gridview);
        // As many columns as platforms, so all cells sit in one row.
        gridView.setNumColumns(LABELS.length);
        gridView.setAdapter(new PlatformAdapter());
        gridView.setOnItemClickListener(this);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        dismiss();
        // Stored before the share starts so the WeChat result, which arrives later through
        // PayCallbackHolder, finds this listener.
        PayCallbackHolder.shareListener = shareListener;
        // Off the main thread because the WeChat path downloads the thumbnail over the network;
        // ShareHelper posts the listener calls back to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Position 2 takes the QQ overload; 0 and 1 go to the WeChat overload as the
                // scene, which maps 1 to Moments.
                if (position == ShareHelper.PLATFORM_QQ) {
                    ShareHelper.share(context, shareType, shareListener);
                } else {
                    ShareHelper.share(context, shareType, position, shareListener);
                }
            }
        }).start();
    }

    private class PlatformAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return LABELS.length;
        }

        @Override
        public Object getItem(int position) {
            return LABELS[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when offered and inflates one only otherwise.
            View item = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.share_item, parent, false);
            ((ImageView) item.findViewById(R.id.share_icon)).setImageResource(ICONS[position]);
            ((TextView) item.findViewById(R.id.share_title)).setText(LABELS[position]);
            return item;
        }
    }
}
