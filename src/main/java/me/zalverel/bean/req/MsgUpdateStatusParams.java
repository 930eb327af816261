/*
 * Body naming message ids to update; ctx and ids come from the constructor, while action stays
 * null until setAction is called.
 */
package me.zalverel.bean.req;

import java.util.List;

public class MsgUpdateStatusParams extends BaseParams {
    private UserReq ctx;
    private List<String> ids;
    private String action;

    public MsgUpdateStatusParams(UserReq ctx, List<String> ids) {
        this.ctx = ctx;
        this.ids = ids;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
