/*
 * Result with an int status and the view count as a string.
 */
package me.zalverel.bean.resp;

public class ClickWatchBean extends BaseResp {

    private int status;
    private String views;

    public int getStatus() {
        return status;
    }

    public String getViews() {
        return views;
    }
}
