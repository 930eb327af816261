/*
 * Pairs a boolean status, false by default, with a single data string.
 */
package me.zalverel.bean.resp;

public class GetCardResp {

    private boolean status;
    private String data;

    public boolean isStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
