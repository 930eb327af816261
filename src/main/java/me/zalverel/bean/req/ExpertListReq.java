/*
 * Paged expert list request with two constructors: one leaves the UserReq part to its default
 * constructor, the other passes uid and token to UserReq. Both set page and pagesize.
 */
package me.zalverel.bean.req;

public class ExpertListReq extends UserReq {
    private int page;
    private int pagesize;

    public ExpertListReq(int page, int pagesize) {
        this.page = page;
        this.pagesize = pagesize;
    }

    public ExpertListReq(String uid, String token, int page, int pagesize) {
        super(uid, token);
        this.page = page;
        this.pagesize = pagesize;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }
}
