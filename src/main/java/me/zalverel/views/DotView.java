/*
 * Static row of dots centred in the view, with one of them highlighted in blue. setDots changes
 * the count and asks for a new layout, while setCheckDot only redraws, so the owner moves the
 * highlight by hand.
 */
package me.zalverel.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.duokong.events.R;

import me.zalverel.util.DensityUtils;

/**
 * 水平居中的一排圆点，选中的圆点高亮。
 */
public class DotView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dots;
    private int checked;
    private final int radius;
    private final int gap;

    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = DensityUtils.dp2px(context, 3);
        gap = DensityUtils.dp2px(context, 8);
    }

    public void setDots(int dots) {
        this.dots = dots;
        requestLayout();
        invalidate();
    }

    /**
     * position is not range-checked; a value outside 0 to dots - 1 leaves every dot grey.
     */
    public void setCheckDot(int position) {
        this.checked = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight() + dots * 2 * radius + Math.max(0, dots - 1) * gap;
        int height = getPaddingTop() + getPaddingBottom() + 2 * radius + gap;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One dot or none draws nothing.
        if (dots <= 1) {
            return;
        }
        float total = dots * 2 * radius + (dots - 1) * gap;
        // The row's left edge plus one radius gives the first centre; x then moves one diameter
        // plus one gap per dot.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < dots; i++) {
            paint.setColor(getResources().getColor(i == checked ? R.color.color_067ee7 : R.color.color_cccccc));
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + gap;
        }
    }
}
