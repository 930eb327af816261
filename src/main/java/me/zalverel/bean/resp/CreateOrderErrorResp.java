/*
 * Read-only result of a failed order creation: an int errorType, 0 when unset, and a message.
 */
package me.zalverel.bean.resp;

public class CreateOrderErrorResp {

    private int errorType;
    private String msg;

    public int getErrorType() {
        return errorType;
    }

    public String getMsg() {
        return msg;
    }
}
