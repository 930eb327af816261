// Stand-in for MaterialRefreshLayout's com.cjj.MaterialRefreshListener (pull-to-refresh library, not served by
// any registry): what a refresh layout calls when it refreshes, loads more and finishes.
package com.cjj;

public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }

    public void onfinish() {
    }
}
