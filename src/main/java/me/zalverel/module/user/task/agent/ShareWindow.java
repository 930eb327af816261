/*
 * Builds a popup invite sheet: a screen-wide, full-height window holding a grid of four options
 * plus a cancel button. Tapping an item always dismisses the popup, then either opens
 * AgentFaceActivity with the invite code (position 2) or runs a ShareHelper call on a new thread.
 * Before that thread starts, the listener is stored in PayCallbackHolder. Tapping the background
 * layout or cancel only dismisses. The constructor assigns its fields before initPopup because
 * bindViews reads context and shareMode.
 */
package me.zalverel.module.user.task.agent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.duokong.events.R;
import com.share.PayCallbackHolder;
import com.share.ShareHelper;
import com.share.ShareListener;

import me.zalverel.util.DensityUtils;

/**
 * 分享弹出框
 */
public class ShareWindow extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {
    protected Context context;
    protected ShareListener shareListener;
    protected int shareMode;
    private int layoutRes = R.layout.agent_share_layout;


    public ShareWindow(Context context, int shareMode, ShareListener shareListener) {
        super(context);
        this.context = context;
        this.shareListener = shareListener;
        this.shareMode = shareMode;
        initPopup(context);
    }

    @SuppressLint("InflateParams")
    public void initPopup(Context mContext) {
        View contentView = LayoutInflater.from(mContext).inflate(this.layoutRes, null);
        bindViews(contentView);
        setContentView(contentView);
        // Height is MATCH_PARENT, so pop_layout covers the screen and a tap anywhere outside the
        // grid reaches onClick and dismisses.
        setWidth(DensityUtils.getScreenWidth(mContext));
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimAlpha);
        // Color 0 is fully transparent, so only the inflated layout's own drawing is visible.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
    }

    public void bindViews(View contentView) {
        contentView.findViewById(R.id.pop_layout).setOnClickListener(this);
        GridView gridView = (GridView) contentView.findViewById(R.id.share_gridview);
        gridView.setAdapter(new ShareGridAdapter(context, shareMode));
        Button cancleButton = (Button) contentView.findViewById(R.id.btn_cancel);
        cancleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        dismiss();
        // Positions follow the adapter's parallel arrays; index 2 is the face-to-face entry with
        // img_face, and it passes the invite code under the same key AgentFaceFragment reads.
        if (position == 2) {
            Intent intent = new Intent(this.context, AgentFaceActivity.class);
            intent.putExtra("httpInviteCode", shareListener.mShareModel.getInviteCode());
            this.context.startActivity(intent);
            return;
        }

        // Assigned on the calling thread before the worker starts, so the holder already has the
        // listener when the share call runs.
        PayCallbackHolder.shareListener = shareListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Positions 0 and 1 pass themselves as the share type; 3 uses shareDefault; any
                // other position does nothing.
                if (position == 0) {
                    ShareHelper.shareWithType(context, shareMode, 0, shareListener);
                } else if (position == 1) {
                    ShareHelper.shareWithType(context, shareMode, 1, shareListener);
                } else if (position == 3) {
                    ShareHelper.shareDefault(context, shareMode, shareListener);
                }
            }
        }).start();
    }

    public class ShareGridAdapter extends BaseAdapter {
        /**
         * labels and icons are indexed together and getCount uses labels.length, so both arrays
         * must keep the same length (four).
         */
        private String[] labels = {"微信邀请", "朋友圈邀请", "面对面邀请", "QQ邀请"};
        private int[] icons = {R.drawable.img_wechat, R.drawable.img_friends, R.drawable.img_face, R.drawable.img_qq};
        private LayoutInflater inflater;
        private int shareMode;

        public ShareGridAdapter(Context context, int shareMode) {
            this.shareMode = shareMode;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return labels.length;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View converView, ViewGroup parent) {
            ShareItemHolder holder;
            // A recycled row keeps its holder in the tag, so findViewById runs only once per
            // inflated row.
            if (converView == null) {
                converView = inflater.inflate(R.layout.share_item, null);
                holder = new ShareItemHolder();
                holder.icon = (ImageView) converView.findViewById(R.id.share_icon);
                holder.title = (TextView) converView.findViewById(R.id.share_title);
                converView.setTag(holder);
            } else {
                holder = (ShareItemHolder) converView.getTag();
            }

            holder.icon.setImageResource(icons[position]);
            holder.title.setText(labels[position]);
            return converView;
        }

        /**
         * Click handling uses only the position, so getItem and getItemId return fixed
         * placeholders.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        class ShareItemHolder {
            ImageView icon;
            TextView title;
        }
    }

    /**
     * Handles pop_layout taps; the grid and cancel button have their own listeners.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }
}
