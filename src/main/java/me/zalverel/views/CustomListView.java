/*
 * ListView that measures itself tall enough for all its rows: the height spec is replaced with an
 * AT_MOST spec of Integer.MAX_VALUE >> 2, a size that fits in the spec's size bits.
 */
package me.zalverel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 高度按全部条目展开的 ListView，可嵌在 ListView/ScrollView 中。
 */
public class CustomListView extends ListView {

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no real height limit every row is laid out, so inside a scrolling parent the list
        // shows in full instead of scrolling by itself.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
