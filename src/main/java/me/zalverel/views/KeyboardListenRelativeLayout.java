/*
 * Infers soft-keyboard visibility from this layout's bottom edge. The first layout records the
 * bottom as the full height and reports INIT; later layouts keep the largest bottom seen. A bottom
 * below that largest value reports SHOW once, and a return to it reports HIDE once, with
 * hasKeyboard stopping repeats.
 */
package me.zalverel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根据自身高度变化判断软键盘弹出(-3)、收起(-2)，首次布局时回调初始化(-1)。
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {
    public static final int KEYBOARD_STATE_SHOW = -3;
    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_INIT = -1;

    private boolean hasInit;
    private boolean hasKeyboard;
    private int fullHeight;
    private OnKeyboardStateChangedListener listener;

    public KeyboardListenRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnKeyboardStateChangedListener(OnKeyboardStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!hasInit) {
            hasInit = true;
            fullHeight = b;
            notifyState(KEYBOARD_STATE_INIT);
        } else {
            fullHeight = Math.max(fullHeight, b);
        }
        // E.g. a full bottom of 1800 that drops to 1000 sends SHOW; a return to 1800 sends HIDE;
        // other bottoms below 1800 while shown send nothing.
        if (fullHeight > b && !hasKeyboard) {
            hasKeyboard = true;
            notifyState(KEYBOARD_STATE_SHOW);
        } else if (hasKeyboard && fullHeight == b) {
            hasKeyboard = false;
            notifyState(KEYBOARD_STATE_HIDE);
        }
    }

    private void notifyState(int state) {
        if (listener != null) {
            listener.onKeyboardStateChanged(state);
        }
    }

    public interface OnKeyboardStateChangedListener {
        void onKeyboardStateChanged(int state);
    }
}
