/*
 * Carries a scheme id string with a UserReq context. The field initializer builds a fresh UserReq,
 * so the context exists before any setter call.
 */
package me.zalverel.bean.req;

public class SchemeDetailReq extends BaseParams {
    private UserReq ctx = new UserReq();
    private String scheme_id;

    public SchemeDetailReq(String scheme_id) {
        this.scheme_id = scheme_id;
    }

    public UserReq getCtx() {
        return ctx;
    }

    public void setCtx(UserReq ctx) {
        this.ctx = ctx;
    }

    public String getScheme_id() {
        return scheme_id;
    }

    public void setScheme_id(String scheme_id) {
        this.scheme_id = scheme_id;
    }
}
