/*
 * Adds only a msg string to the fields of BaseResp.
 */
package me.zalverel.bean.resp;

public class ReportResp extends BaseResp {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
