/*
 * Draws a vertical index of strings in equal slices of the padded height and maps touches to those
 * slices. A down or move highlights the slice under the finger and reports its string to the
 * listener once per change. setTouchIndex highlights a string from outside without notifying, and
 * setWords replaces the list and redraws.
 */
package me.zalverel.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.util.DensityUtils;

/**
 * 竖排字母快速索引：按下或滑动到某个字母时回调，当前字母高亮。
 */
public class WordsNavigation extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> words = new ArrayList<>();
    /**
     * -1 means nothing is highlighted; setTouchIndex also yields -1 for a string not in the list.
     */
    private int touchIndex = -1;
    private LetterListener listener;

    public WordsNavigation(Context context) {
        this(context, null);
    }

    public WordsNavigation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WordsNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(DensityUtils.sp2px(context, 12));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setWords(List<String> words) {
        this.words = words != null ? words : new ArrayList<String>();
        invalidate();
    }

    public void setOnWordsChangeListener(LetterListener listener) {
        this.listener = listener;
    }

    /**
     * 高亮给定的字母（列表滚动联动）
     */
    public void setTouchIndex(String word) {
        touchIndex = words.indexOf(word);
        invalidate();
    }

    private float getItemHeight() {
        // For example, 260 px height with 10 px top and bottom padding and 24 strings gives 10 px
        // per slice. An empty list gives 0, which onTouchEvent treats as nothing to hit.
        return words.isEmpty() ? 0 : (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / words.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = getItemHeight();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float x = getWidth() / 2f;
        for (int i = 0; i < words.size(); i++) {
            paint.setColor(getResources().getColor(i == touchIndex ? R.color.color_067ee7 : R.color.color_999999));
            float centerY = getPaddingTop() + itemHeight * i + itemHeight / 2;
            // Subtracting the mean of ascent (negative) and descent puts the glyphs' vertical
            // middle on the slice centre.
            canvas.drawText(words.get(i), x, centerY - (metrics.ascent + metrics.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float itemHeight = getItemHeight();
                if (itemHeight <= 0) {
                    return true;
                }
                int index = (int) ((event.getY() - getPaddingTop()) / itemHeight);
                // Clamping maps touches above or below the column, such as in the padding, to the
                // first or last string.
                index = Math.max(0, Math.min(index, words.size() - 1));
                // Reporting only on change keeps a drag inside one slice from repeating the
                // callback.
                if (index != touchIndex) {
                    touchIndex = index;
                    invalidate();
                    if (listener != null) {
                        listener.onWordChanged(words.get(index));
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * 选中字母回调；实现者覆写 onWordChanged 或 onLetterChanged 其一。
     */
    public interface LetterListener {
        /**
         * Forwards to onLetterChanged by default, so an implementation that overrides only one of
         * the two methods still receives each word.
         */
        default void onWordChanged(String word) {
            onLetterChanged(word);
        }

        default void onLetterChanged(String letter) {
        }
    }
}
