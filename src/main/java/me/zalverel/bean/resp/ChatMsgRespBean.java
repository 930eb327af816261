/*
 * Chat send result with an int status and a message string.
 */
package me.zalverel.bean.resp;

public class ChatMsgRespBean extends BaseResp {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
