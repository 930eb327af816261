/*
 * Offers four preset gold amounts in a wrap-content popup that fades in and out; tapping one
 * reports its amount to an optional listener and closes the popup. Each amount view carries its
 * value as a tag, which onClick parses as an integer, so the listener should be set before the
 * popup is shown.
 */
package me.zalverel.module.bet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.duokong.events.R;

/**
 * 副币数额选择弹窗
 */
public class GoldAmountPopup extends PopupWindow implements View.OnClickListener {
    private GoldPickListener listener;
    /**
     * Layout inflated for the popup; it must contain the four gold views bound in bindGoldButtons.
     */
    private int layoutId = R.layout.expert_scheme_list;

    public GoldAmountPopup(Context context) {
        super(context);
        initView(context);
    }

    @SuppressLint("InflateParams")
    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        bindGoldButtons(view);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        //动画效果
        setAnimationStyle(R.style.AnimAlpha);
        // A transparent ColorDrawable lets the popup's own layout show through without a frame.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    private void bindGoldButtons(View rootView) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Each of these views needs a tag whose text is an integer, which onClick turns into the
        // amount.
        rootView.findViewById(R.id.viewGold1W).setOnClickListener(this);
        rootView.findViewById(R.id.viewGold5000).setOnClickListener(this);
        rootView.findViewById(R.id.viewGold3000).setOnClickListener(this);
        rootView.findViewById(R.id.viewGold1000).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // A tag that isn't an integer string makes parseInt throw NumberFormatException, and a
            // null tag fails on toString.
            listener.onGoldSelected(Integer.parseInt(v.getTag().toString()));
        }
        // The popup closes on every tap, even with no listener set.
        dismiss();
    }

    public void setListener(GoldPickListener listener) {
        this.listener = listener;
    }

    public interface GoldPickListener {
        void onGoldSelected(int goldNum);
    }
}
