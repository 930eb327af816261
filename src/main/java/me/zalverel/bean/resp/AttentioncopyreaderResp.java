/*
 * Response holding one boolean status with no message or data.
 */
package me.zalverel.bean.resp;

public class AttentioncopyreaderResp {

    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
