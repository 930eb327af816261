/*
 * Request parameters for a message list: a UserReq ctx, a page, an optional page_size and an
 * optional type_list.
 */
package me.zalverel.bean.resp;

import java.util.List;

import me.zalverel.bean.req.BaseParams;
import me.zalverel.bean.req.UserReq;

public class MsgListParams extends BaseParams {

    private UserReq ctx;
    private String page;
    private String page_size;
    private List<String> type_list;

    public MsgListParams(UserReq ctx, String page) {
        this.ctx = ctx;
        this.page = page;
    }

    /**
     * Delegates to the two-argument constructor; page_size stays null unless setPage_size is
     * called afterwards.
     */
    public MsgListParams(UserReq ctx, String page, List<String> type_list) {
        this(ctx, page);
        this.type_list = type_list;
    }

    public void setPage_size(String page_size) {
        this.page_size = page_size;
    }
}
