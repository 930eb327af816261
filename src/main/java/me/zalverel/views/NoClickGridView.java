/*
 * A GridView that measures to its full content height and ignores touches on its own surface.
 */
package me.zalverel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * 高度按全部内容展开，且不处理触摸事件
 */
public class NoClickGridView extends GridView {
    public NoClickGridView(Context context) {
        super(context);
    }

    public NoClickGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoClickGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so a size must fit in the remaining 30.
        // Shifting MAX_VALUE right by two gives the largest such size, and AT_MOST lets the grid
        // measure every row and report their total height.
        int expandedHeight = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandedHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false means the grid never consumes a touch here, so it does not scroll or
        // select items itself and the event is left for its parent.
        return false;
    }
}
