/*
 * Paged coupon request with a status filter, page number and page size over the UserReq fields.
 * All three are set in the constructor and stay mutable, so the same object can be reused for
 * another page or status.
 */
package me.zalverel.bean.req;

public class CouponReq extends UserReq {
    private int status;
    private int page;
    private int pageSize;

    public CouponReq(int status, int page, int pageSize) {
        this.status = status;
        this.page = page;
        this.pageSize = pageSize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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
