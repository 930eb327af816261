/*
 * GridView that measures itself tall enough for all its items: the height spec is replaced with an
 * AT_MOST spec of Integer.MAX_VALUE >> 2, a size that fits in the spec's size bits.
 */
package me.zalverel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 高度按全部内容展开的 GridView，可嵌在 ListView/ScrollView 中。
 */
public class CustomGridView extends GridView {

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no real height limit the grid lays out every row, so inside a scrolling parent it
        // shows in full instead of scrolling by itself.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
