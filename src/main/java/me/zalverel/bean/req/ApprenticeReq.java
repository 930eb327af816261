/*
 * Paged request for apprentices: a page number, a page size and a type selector on top of the
 * UserReq fields. The constructor sets all three, and the setters let a caller move to another
 * page on the same object.
 */
package me.zalverel.bean.req;

public class ApprenticeReq extends UserReq {
    private int page;
    private int pageSize;
    private int type;

    public ApprenticeReq(int page, int pageSize, int type) {
        this.page = page;
        this.pageSize = pageSize;
        this.type = type;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
