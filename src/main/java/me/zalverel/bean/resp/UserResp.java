package me.zalverel.bean.resp;

/**
 * Adds a status string and a msg string to BaseResp, both read-only.
 */
public class UserResp extends BaseResp {

    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
