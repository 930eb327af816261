/*
 * Paged guess-list body with status and flag given as string lists; ctx reads the stored uid and
 * token when the object is built.
 */
package me.zalverel.bean.req;

import java.util.List;

public class MyGuessListReq extends BaseParams {
    private UserReq ctx = new UserReq();
    private String page;
    private String page_size;
    private List<String> status;
    private List<String> flag;

    public MyGuessListReq(String page, String page_size, List<String> status, List<String> flag) {
        this.page = page;
        this.page_size = page_size;
        this.status = status;
        this.flag = flag;
    }
}
