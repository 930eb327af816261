/*
 * Swaps text in two property-animation stages: the old text slides up by the view's height while
 * fading out, then the end callback sets the new text, jumps the view one height below and slides
 * it back to zero while fading in.
 */
package me.zalverel.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 换文字时旧文字向上移出、新文字从下方移入的 TextView（比赛事件提示）。
 */
public class UpDownTextView extends TextView {
    private static final long DURATION = 300;

    public UpDownTextView(Context context) {
        super(context);
    }

    public UpDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextUpAnim(final String text) {
        // The listener is dropped before cancel, so an unfinished swap's end callback cannot set
        // stale text; the offset and fade are then reset.
        animate().setListener(null).cancel();
        setTranslationY(0f);
        setAlpha(1f);
        if (getText().length() == 0 || getHeight() == 0) {
            setText(text);
            return;
        }
        animate().translationY(-getHeight()).alpha(0f).setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animate().setListener(null);
                        setText(text);
                        setTranslationY(getHeight());
                        animate().translationY(0f).alpha(1f).setDuration(DURATION);
                    }
                });
    }
}
