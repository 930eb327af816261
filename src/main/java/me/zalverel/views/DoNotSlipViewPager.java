/*
 * ViewPager whose finger paging can be switched off with setIsCanScroll(false). Both touch hooks
 * then return false, so the pager neither intercepts nor consumes drags, while programmatic
 * setCurrentItem still changes pages.
 */
package me.zalverel.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手指左右滑动翻页的 ViewPager（setCurrentItem 仍可切换）。
 */
public class DoNotSlipViewPager extends ViewPager {
    private boolean canScroll = true;

    public DoNotSlipViewPager(Context context) {
        super(context);
    }

    public DoNotSlipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When paging is disabled, the short-circuit skips the parent's drag handling entirely.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }
}
