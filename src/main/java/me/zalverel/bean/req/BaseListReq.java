/*
 * Paged request that passes key and secret straight to the two-argument UserReq constructor, then
 * stores page and page size; both page values can change afterwards.
 */
package me.zalverel.bean.req;

public class BaseListReq extends UserReq {
    private int page;
    private int pageSize;

    public BaseListReq(String key, String secret, int page, int pageSize) {
        super(key, secret);
        this.page = page;
        this.pageSize = pageSize;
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
}
