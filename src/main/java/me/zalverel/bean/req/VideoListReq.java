/*
 * Paged video-list body with int paging and a ctx read from stored login data.
 */
package me.zalverel.bean.req;

public class VideoListReq extends BaseParams {
    private UserReq ctx = new UserReq();
    private int page;
    private int page_size;

    public VideoListReq(int page, int page_size) {
        this.page = page;
        this.page_size = page_size;
    }
}
