/*
 * Paged live-room list body filtered by category and status; its ctx is filled from stored login
 * data when constructed.
 */
package me.zalverel.bean.req;

public class LiveRoomListReq extends BaseParams {
    private UserReq ctx = new UserReq();
    private int category_id;
    private int status;
    private int page;
    private int page_size;

    public LiveRoomListReq(int category_id, int status, int page, int page_size) {
        this.category_id = category_id;
        this.status = status;
        this.page = page;
        this.page_size = page_size;
    }
}
