/*
 * Rotates a list of strings through a TextSwitcher. startAnimation posts a main-thread runnable
 * that advances a wrapping index, shows that string with the slide-up in and out animations, and
 * reposts itself after the still time. stopAnimation and detaching clear the flag and any pending
 * post. makeView and setTextStyle share the style fields, so new and existing children look alike.
 */
package me.zalverel.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直方向轮播文字（广播）：每条停留 textStillTime 毫秒后向上滚出，下一条从下方滚入。
 */
public class VerticalTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private float textSize = 14;
    private int padding = 5;
    private int textColor = 0xff000000;
    private long stillTime = 3000;
    private List<String> textList = new ArrayList<>();
    /**
     * Starts at -1 so the first tick shows index 0; with 3 strings the ticks show 0, 1, 2, 0 and
     * so on.
     */
    private int currentIndex = -1;
    private boolean running;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Returning without a repost ends the cycle when stopped or when the list is empty.
            if (!running || textList.isEmpty()) {
                return;
            }
            currentIndex = (currentIndex + 1) % textList.size();
            setText(textList.get(currentIndex));
            // A single string is shown once and stays, since nothing is reposted.
            if (textList.size() > 1) {
                handler.postDelayed(this, stillTime);
            }
        }
    };

    public VerticalTextView(Context context) {
        this(context, null);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        setAnimTime(300);
    }

    /**
     * @param textSize 字号 sp
     * @param padding  内边距 px
     */
    public void setTextStyle(int textSize, int padding, int textColor) {
        this.textSize = textSize;
        this.padding = padding;
        this.textColor = textColor;
        // Restyles children that already exist, because makeView applies the style only to views
        // it creates.
        for (int i = 0; i < getChildCount(); i++) {
            styleText((TextView) getChildAt(i));
        }
    }

    public void setAnimTime(int animTime) {
        // The incoming view moves from one own height below (Y fraction 1) to its place, and the
        // outgoing view moves from its place to one height above (-1).
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(animTime);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(animTime);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setTextStillTime(int stillTime) {
        this.stillTime = stillTime;
    }

    public void setTextList(List<String> textList) {
        // A copy is kept, so later changes to the caller's list leave the rotation alone. The
        // index reset restarts at the first string, but a running cycle keeps its pending tick.
        this.textList = new ArrayList<>(textList);
        currentIndex = -1;
    }

    public void startAnimation() {
        // Stopping first removes any pending tick, so repeated starts never run two chains at
        // once.
        stopAnimation();
        running = true;
        handler.post(next);
    }

    public void stopAnimation() {
        running = false;
        handler.removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setMaxLines(1);
        textView.setSingleLine(true);
        styleText(textView);
        return textView;
    }

    private void styleText(TextView textView) {
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }
}
