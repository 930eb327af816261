// Stand-in for IRecyclerView's com.aspsine.irecyclerview.OnRefreshListener (RecyclerView library, not served by
// any registry).
package com.aspsine.irecyclerview;

public interface OnRefreshListener {
    void onRefresh();
}
