/*
 * Paged goods-list body whose ctx is built from stored login data when the object is created;
 * page, page size, type and tpl travel as strings.
 */
package me.zalverel.bean.req;

public class GoodsListRequest extends BaseParams {
    private UserReq ctx = new UserReq();
    private String page;
    private String page_size;
    private String type;
    private String tpl;

    public GoodsListRequest(String page, String page_size, String type, String tpl) {
        this.page = page;
        this.page_size = page_size;
        this.type = type;
        this.tpl = tpl;
    }
}
