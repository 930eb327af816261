/*
 * Request carrying an id, with a UserReq held as ctx instead of inherited; ctx starts as a new
 * UserReq and can be replaced.
 */
package me.zalverel.bean.req;

public class ClickVodReq extends BaseParams {
    private UserReq ctx = new UserReq();
    private String id;

    public ClickVodReq(String id) {
        this.id = id;
    }

    public UserReq getCtx() {
        return ctx;
    }

    public void setCtx(UserReq ctx) {
        this.ctx = ctx;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
