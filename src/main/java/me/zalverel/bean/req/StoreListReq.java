/*
 * Paged store-list request for one navigation id, all three as ints; uid and token come from
 * stored preferences at construction.
 */
package me.zalverel.bean.req;

public class StoreListReq extends UserReq {
    private int page;
    private int pageSize;
    private int navId;

    /**
     * Because of the implicit super call, a request built before login keeps empty or stale
     * credentials until setUid and setToken are used.
     */
    public StoreListReq(int page, int pageSize, int navId) {
        this.page = page;
        this.pageSize = pageSize;
        this.navId = navId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getNavId() {
        return navId;
    }

    public void setNavId(int navId) {
        this.navId = navId;
    }
}
