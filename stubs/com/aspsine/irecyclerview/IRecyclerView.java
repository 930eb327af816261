// Stand-in for IRecyclerView's com.aspsine.irecyclerview.IRecyclerView (RecyclerView library, not served by any
// registry): a RecyclerView that wraps its adapter with header and footer views, calls its OnRefreshListener
// when pulled down at the top (or setRefreshing(true)), and its OnLoadMoreListener when a scroll down reaches
// the end (the footer shows) while load-more is enabled.
package com.aspsine.irecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class IRecyclerView extends RecyclerView {
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private final LinearLayout headerContainer;
    private final LinearLayout footerContainer;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshEnabled;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private float downY;

    public IRecyclerView(Context context) {
        this(context, null);
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        headerContainer = newContainer(context);
        footerContainer = newContainer(context);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    private static LinearLayout newContainer(Context context) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return container;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter == null ? null : new WrapperAdapter(adapter));
    }

    /** The adapter the app gave, without the header and footer. */
    public Adapter getIAdapter() {
        Adapter adapter = getAdapter();
        return adapter instanceof WrapperAdapter ? ((WrapperAdapter) adapter).inner : adapter;
    }

    public void addHeaderView(View view) {
        headerContainer.addView(view);
    }

    public void addFooterView(View view) {
        footerContainer.addView(view);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public void setRefreshing(boolean refreshing) {
        boolean start = refreshing && !this.refreshing;
        this.refreshing = refreshing;
        if (start && onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    private void checkLoadMore() {
        if (!loadMoreEnabled || onLoadMoreListener == null || getAdapter() == null || getChildCount() == 0) {
            return;
        }
        View last = getChildAt(getChildCount() - 1);
        if (getChildAdapterPosition(last) == getAdapter().getItemCount() - 1) {
            onLoadMoreListener.onLoadMore();
        }
    }

    /**
     * Refresh fires only on release after a pull of more than 64 density-independent pixels with
     * the list at its top, and no refresh header is drawn here, unlike IRecyclerView, which shows
     * a refresh header that follows the pull.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && refreshEnabled && !canScrollVertically(-1)
                && e.getY() - downY > 64 * getResources().getDisplayMetrics().density) {
            setRefreshing(true);
        }
        return super.onTouchEvent(e);
    }

    private class WrapperAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> inner;
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + 1, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        };

        @SuppressWarnings("unchecked")
        WrapperAdapter(Adapter adapter) {
            this.inner = adapter;
            inner.registerAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return inner.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                LinearLayout container = viewType == TYPE_HEADER ? headerContainer : footerContainer;
                if (container.getParent() != null) {
                    ((ViewGroup) container.getParent()).removeView(container);
                }
                return new ContainerHolder(container);
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!(holder instanceof ContainerHolder)) {
                inner.onBindViewHolder(holder, position - 1);
            }
        }
    }

    private static class ContainerHolder extends ViewHolder {
        ContainerHolder(View itemView) {
            super(itemView);
        }
    }
}
