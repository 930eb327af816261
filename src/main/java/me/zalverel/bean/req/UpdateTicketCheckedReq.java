/*
 * Sends a list of VisitorListResp.DataBean entries on top of UserReq's fields. The list is stored
 * by reference, so the caller's later edits to it appear here.
 */
package me.zalverel.bean.req;

import java.util.List;

import me.zalverel.bean.resp.VisitorListResp;

public class UpdateTicketCheckedReq extends UserReq {
    private List<VisitorListResp.DataBean> data;

    public UpdateTicketCheckedReq(List<VisitorListResp.DataBean> data) {
        this.data = data;
    }

    public List<VisitorListResp.DataBean> getData() {
        return data;
    }

    public void setData(List<VisitorListResp.DataBean> data) {
        this.data = data;
    }
}
