/*
 * Row layout that slides sideways to reveal a menu: the first child is laid out at full width and
 * the other children follow it to the right, hidden until the view's horizontal scroll brings them
 * in. The scroll position is the only open state, with 0 closed and getMenuWidth fully open. open
 * and close animate through a Scroller that computeScroll steps, while dragTo jumps directly.
 * SwipeItemTouchListener, attached to a RecyclerView, turns horizontal drags over an item into
 * dragTo calls, settles each release by fling speed or by half the menu width, and tracks the one
 * item it left open.
 */
package me.zalverel.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 左滑显示菜单的条目布局：第一个子 View 为内容，其余子 View 为依次排在内容右侧的菜单（如删除按钮）。
 * 在 RecyclerView 上添加 SwipeItemTouchListener 即可拖动条目。
 */
public class SwipeItemLayout extends ViewGroup {
    private final Scroller scroller;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View content = getChildAt(0);
        // This first pass finds the content's natural size; the content is then measured again at
        // exactly the layout's inner size, so it fills the row.
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(content.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(content.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        content.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        // Every menu child gets exactly the content's height; its width comes from its own layout
        // params.
        int menuHeight = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            menu.measure(getChildMeasureSpec(widthMeasureSpec, 0, menu.getLayoutParams().width), menuHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children sit side by side from the left padding, so the menu children start at the
            // content's right edge.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // If a new layout makes the menu narrower, the scroll is pulled back so it never shows
        // past the last menu child.
        if (getScrollX() > getMenuWidth()) {
            scrollTo(getMenuWidth(), 0);
        }
    }

    public int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    public boolean isOpen() {
        // Any partial scroll counts as open, including during a drag.
        return getScrollX() > 0;
    }

    public void open() {
        smoothScrollTo(getMenuWidth());
    }

    public void close() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        scroller.abortAnimation();
        // The animation runs for 250 ms from the current scroll to x; postInvalidateOnAnimation
        // makes computeScroll step it on each frame.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        postInvalidateOnAnimation();
    }

    void dragTo(int x) {
        scroller.abortAnimation();
        // The value is clamped to between 0 and the menu width, so a drag stops at the closed and
        // fully open edges.
        scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation has ended or been aborted, which
        // ends the redraw loop.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    /**
     * 加到 RecyclerView 上：横向拖动条目打开/关闭菜单，触摸其它位置时关闭已打开的条目。
     */
    public static class SwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private final int touchSlop;
        private final int minFlingVelocity;
        /**
         * The one item left open after the last release; a touch anywhere else closes it.
         */
        private SwipeItemLayout openedItem;
        private SwipeItemLayout touchedItem;
        private VelocityTracker velocityTracker;
        private float downX;
        private float downY;
        /**
         * The touched item's scroll at finger-down, so a drag continues from where the item
         * already was.
         */
        private int downScrollX;
        private boolean dragging;

        public SwipeItemTouchListener(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    dragging = false;
                    downX = e.getX();
                    downY = e.getY();
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    touchedItem = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    downScrollX = touchedItem == null ? 0 : touchedItem.getScrollX();
                    obtainTracker(e);
                    // A touch on any other row, or on empty space, only closes the open item and
                    // claims the gesture, so that touch goes no further.
                    if (openedItem != null && openedItem != touchedItem) {
                        openedItem.close();
                        openedItem = null;
                        touchedItem = null;
                        return true;
                    }
                    // A touch on the visible content of an open item closes it; getRight minus the
                    // scroll is where the menu starts on screen. E.g. right 1080 and scroll 200:
                    // touches left of x 880 close it, and touches on the menu go on to its
                    // buttons.
                    if (touchedItem != null && touchedItem.isOpen()
                            && e.getX() < touchedItem.getRight() - touchedItem.getScrollX()) {
                        touchedItem.close();
                        openedItem = null;
                        touchedItem = null;
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    obtainTracker(e);
                    float dx = e.getX() - downX;
                    float dy = e.getY() - downY;
                    // The gesture is claimed only for a mostly horizontal move past the touch slop
                    // over an item; vertical moves stay with the RecyclerView for scrolling.
                    if (touchedItem != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                        // Keeps the RecyclerView's parents from taking the horizontal drag away.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    recycleTracker();
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            // Gestures claimed only to close an item arrive here with dragging false; they just
            // release the tracker.
            if (!dragging || touchedItem == null) {
                if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    recycleTracker();
                }
                return;
            }
            obtainTracker(e);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // A finger moving left increases the scroll: down at scroll 0 and moved 80 px
                    // left gives dragTo(80).
                    touchedItem.dragTo(downScrollX - (int) (e.getX() - downX));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The velocity is in pixels per second; a negative value means a leftward
                    // fling.
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    boolean open;
                    // A fast fling decides by its direction; otherwise the item opens when it was
                    // dragged past half its menu. E.g. menu 200 and a slow release at scroll 120
                    // open it.
                    if (Math.abs(velocity) > minFlingVelocity) {
                        open = velocity < 0;
                    } else {
                        open = touchedItem.getScrollX() > touchedItem.getMenuWidth() / 2;
                    }
                    if (open) {
                        touchedItem.open();
                        openedItem = touchedItem;
                    } else {
                        touchedItem.close();
                        openedItem = null;
                    }
                    dragging = false;
                    recycleTracker();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        /**
         * Obtained on the first event of a gesture and fed every event after it.
         */
        private void obtainTracker(MotionEvent e) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(e);
        }

        /**
         * Gives the tracker back to the system pool; a new one is obtained on the next gesture.
         */
        private void recycleTracker() {
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }
    }
}
