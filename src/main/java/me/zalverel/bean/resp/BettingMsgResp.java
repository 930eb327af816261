/*
 * Holds a check status string and a message string; unlike CustomerConfigResp and EventInfoResp,
 * it does not extend BaseResp.
 */
package me.zalverel.bean.resp;

public class BettingMsgResp {

    private String check_status;
    private String msg;

    public String getCheck_status() {
        return check_status;
    }

    public void setCheck_status(String check_status) {
        this.check_status = check_status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
