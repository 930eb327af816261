/*
 * Holds only a UserReq context, created when the object is built and replaceable through setCtx.
 */
package me.zalverel.bean.req;

public class SignReq extends BaseParams {
    private UserReq ctx = new UserReq();

    public UserReq getCtx() {
        return ctx;
    }

    public void setCtx(UserReq ctx) {
        this.ctx = ctx;
    }
}
