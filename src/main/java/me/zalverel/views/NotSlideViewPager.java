/*
 * Wraps the support ViewPager so it takes over drag gestures from its pages only after
 * setSlide(true), since sliding starts off.
 */
package me.zalverel.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NotSlideViewPager extends ViewPager {
    private boolean slideEnabled = false;

    public NotSlideViewPager(Context context) {
        super(context);
    }

    public NotSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlide(boolean isSlide) {
        this.slideEnabled = isSlide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        // When slideEnabled is false this returns false without asking the superclass, so the
        // pager never claims a drag from its children; onTouchEvent is left as inherited.
        return slideEnabled && super.onInterceptTouchEvent(arg0);
    }
}
