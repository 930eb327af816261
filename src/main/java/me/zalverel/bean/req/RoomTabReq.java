/*
 * Carries a groom_id string with a UserReq context that is built at construction.
 */
package me.zalverel.bean.req;

public class RoomTabReq extends BaseParams {
    private UserReq ctx = new UserReq();
    private String groom_id;

    /**
     * Leaves groom_id null; ctx is still set by its field initializer.
     */
    public RoomTabReq() {
    }

    public RoomTabReq(String groom_id) {
        this.groom_id = groom_id;
    }

    public UserReq getCtx() {
        return ctx;
    }

    public void setCtx(UserReq ctx) {
        this.ctx = ctx;
    }

    public String getGroom_id() {
        return groom_id;
    }

    public void setGroom_id(String groom_id) {
        this.groom_id = groom_id;
    }
}
