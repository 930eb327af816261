/*
 * A ListView that reports an estimated vertical scroll offset to a ScrollListener whenever its
 * scroll changes. The estimate comes from item heights cached as each item becomes the first
 * visible row.
 */
package me.zalverel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

public class ScrollListView extends ListView {
	
	/**
	 * Maps adapter position to the item's last seen height. Only the first visible item is
	 * recorded, once per get_ScrollY call.
	 */
	Map<Integer, Integer> itemHeights = new HashMap<Integer, Integer>();
	private ScrollListener l = null;
	
	public ScrollListView(Context context) {
		super(context);
	}
	
	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Sums the cached heights of the positions above the first visible one, then adds how far that
	 * item is scrolled off the top. Example: positions 0 and 1 cached at 100, first visible 2 with
	 * top -30, gives 230. Positions never cached count as 0.
	 */
	public int get_ScrollY() {
		int firstpos = getFirstVisiblePosition();
		int ret = 0; 
		for(int key : itemHeights.keySet()) {
			if(key < firstpos) ret += itemHeights.get(key);
		}
		View view = this.getChildAt(0);
		if(view != null) {
			ret -= view.getTop();
			itemHeights.put(firstpos, view.getHeight());
		} else return ret;
		return ret;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The this qualifier is needed because the parameter l shadows the listener field.
		if(this.l != null) this.l.onScroll(get_ScrollY());
	}
	
	public void setScrollListener(ScrollListener cl) {
		this.l = cl;
	}
	
	public interface ScrollListener {
		public void onScroll(int scrollY);
	}
	
}
