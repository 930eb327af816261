/*
 * Makes a ViewPager laid out with wrap_content take the height of its tallest attached page.
 * onMeasure measures every child without a height limit and then passes an exact height to the
 * stock ViewPager measuring.
 */
package me.zalverel.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 支持 wrap_content 的 ViewPager：高度取已加载页面中最高的一页。
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact parent height, such as match_parent or a fixed size, is kept as given; only
        // wrap_content-style specs are recomputed.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // An unspecified height spec lets each page report its natural height instead of
                // one capped by the parent.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            if (height > 0) {
                // Padding is added on top: pages of 120 and 300 with 8 top and 8 bottom padding
                // give an exact 316. A height of 0, for example when there are no children, leaves
                // the spec unchanged.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
