// Stand-in for MaterialRefreshLayout's com.cjj.MaterialRefreshLayout (pull-to-refresh library, not served by any
// registry): a FrameLayout around one content view. Pulling down past a threshold (or autoRefresh) refreshes and
// calls the listener's onRefresh; pulling up at the end of the content (or autoRefreshLoadMore) loads more when
// setLoadMore(true) and calls onRefreshLoadMore; finishRefresh/finishRefreshLoadMore end them and call onfinish.
package com.cjj;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MaterialRefreshLayout extends FrameLayout {
    private static final float PULL_THRESHOLD_DP = 64f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaterialRefreshListener listener;
    private boolean loadMore;
    private boolean refreshable = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private final int touchSlop;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /** Starts a refresh on the next turn of the main thread, as if the user had pulled down. */
    public void autoRefresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateListener();
            }
        });
    }

    /** Starts loading more on the next turn of the main thread, as if the user had pulled up at the end. */
    public void autoRefreshLoadMore() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                startLoadMore();
            }
        });
    }

    /** Starts a refresh now and calls the listener's onRefresh. */
    public void updateListener() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    public void finishRefresh() {
        if (refreshing) {
            refreshing = false;
            finished();
        }
    }

    public void finishRefreshLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            finished();
        }
    }

    /** Ends a refresh or a load-more, whichever is running. */
    public void finishRefreshing() {
        boolean wasRunning = refreshing || loadingMore;
        refreshing = false;
        loadingMore = false;
        if (wasRunning) {
            finished();
        }
    }

    private void finished() {
        if (listener != null) {
            listener.onfinish();
        }
    }

    private void startLoadMore() {
        if (!loadMore || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        if (listener != null) {
            listener.onRefreshLoadMore(this);
        }
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (content == null) {
                    break;
                }
                if (dy > touchSlop && refreshable && !content.canScrollVertically(-1)) {
                    return true;
                }
                if (dy < -touchSlop && loadMore && !content.canScrollVertically(1)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_UP:
                float threshold = PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density;
                float dy = ev.getY() - downY;
                if (dy > threshold && refreshable) {
                    updateListener();
                } else if (-dy > threshold) {
                    startLoadMore();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
