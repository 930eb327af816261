/*
 * Three read-only Strings, msgtype, ordersn and msg, each null when absent.
 */
package me.zalverel.bean.resp;

public class MsgBodyBean {

    private String msgtype;
    private String ordersn;
    private String msg;

    public String getMsgtype() {
        return msgtype;
    }

    public String getOrdersn() {
        return ordersn;
    }

    public String getMsg() {
        return msg;
    }
}
