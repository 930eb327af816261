/*
 * Paged keyword search request; uid and token are read from stored preferences when it is
 * constructed.
 */
package me.zalverel.bean.req;

public class SearchReq extends UserReq {
    private String keyword;
    private int page;
    /**
     * pagesize is lower case as in RelationSchemeReq, unlike pageSize in MyPropReq and
     * StoreListReq.
     */
    private int pagesize;

    public SearchReq(String keyword, int page, int pagesize) {
        this.keyword = keyword;
        this.page = page;
        this.pagesize = pagesize;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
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
