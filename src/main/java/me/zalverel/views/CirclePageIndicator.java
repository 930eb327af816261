/*
 * Draws one grey dot per page of the attached ViewPager and a blue dot that slides between them as
 * the pager scrolls. The view registers itself as the pager's page-change listener, keeps
 * currentPage and pageOffset from the scroll callbacks and redraws on each one. The same callbacks
 * are forwarded to an optional outside listener. The dot count is read from the pager's adapter at
 * measure and draw time, so notifyDataSetChanged must be called after the adapter's count changes
 * to get a new width.
 */
package me.zalverel.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.duokong.events.R;

import me.zalverel.util.DensityUtils;

/**
 * ViewPager 的圆点指示器，跟随页面滑动。
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius;
    private final int gap;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private float pageOffset;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = DensityUtils.dp2px(context, 3);
        gap = DensityUtils.dp2px(context, 8);
    }

    /**
     * The previous pager is unhooked first, so one indicator never takes callbacks from two
     * pagers; the argument must not be null.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        refresh();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int item) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
        // Set here as well, so the dot moves even when no pager is attached.
        currentPage = item;
        invalidate();
    }

    public void notifyDataSetChanged() {
        refresh();
    }

    public void refresh() {
        if (viewPager != null) {
            currentPage = viewPager.getCurrentItem();
        }
        requestLayout();
        invalidate();
    }

    private int getCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        int width = getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * gap;
        // The height is the dot diameter plus one gap of extra room.
        int height = getPaddingTop() + getPaddingBottom() + 2 * radius + gap;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        // A single page or none shows no dots at all.
        if (count <= 1) {
            return;
        }
        float step = 2 * radius + gap;
        // Centre of the first dot, with the row centred in the view width. E.g. width 100 and 3
        // dots of radius 3 with gap 8 give a row of 34, so left = 33 + 3 = 36.
        float left = (getWidth() - (count * 2 * radius + (count - 1) * gap)) / 2f + radius;
        float y = getHeight() / 2f;
        paint.setColor(getResources().getColor(R.color.color_cccccc));
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, y, radius, paint);
        }
        paint.setColor(getResources().getColor(R.color.color_067ee7));
        // The selected dot is drawn last, over the grey ones, and is offset by the scroll
        // fraction: page 1 with offset 0.5 sits halfway between the second and third dots.
        canvas.drawCircle(left + (currentPage + pageOffset) * step, y, radius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left of the scroll, and positionOffset runs from 0 toward 1
        // as the next page comes in.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        pageOffset = 0;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
