// Stand-in for IRecyclerView's com.aspsine.irecyclerview.OnLoadMoreListener (RecyclerView library, not served by
// any registry).
package com.aspsine.irecyclerview;

public interface OnLoadMoreListener {
    void onLoadMore();
}
