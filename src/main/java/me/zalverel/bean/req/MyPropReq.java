/*
 * Paged request with int page and pageSize; because the constructor calls super implicitly, uid
 * and token come from stored preferences.
 */
package me.zalverel.bean.req;

public class MyPropReq extends UserReq {
    private int page;
    private int pageSize;

    public MyPropReq(int page, int pageSize) {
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
