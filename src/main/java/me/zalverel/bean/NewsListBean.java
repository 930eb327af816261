/*
 * Adds page, pagesize and cateid to the uid and token passed to UserReq. All three ints have
 * setters, so one instance can be reused for later pages.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.UserReq;

public class NewsListBean extends UserReq {
    private int page;
    private int pagesize;
    private int cateid;

    /**
     * Values are stored as given; zero or negative page numbers are not rejected.
     */
    public NewsListBean(String uid, String token, int page, int pagesize, int cateid) {
        super(uid, token);
        this.page = page;
        this.pagesize = pagesize;
        this.cateid = cateid;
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

    public int getCateid() {
        return cateid;
    }

    public void setCateid(int cateid) {
        this.cateid = cateid;
    }
}
