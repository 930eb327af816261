/*
 * Holds the fields of a login request as public mutable fields and renders them as one line of
 * text.
 */
package me.zalverel.bean;

/**
 * 登陆的基础参数
 */
public class UserLoginParm {
    public String phone;
    public String password;
    public String imei;
    public String appVersion;
    public String device;
    /**
     * As a primitive int, source reads 0 until set, while the string fields start as null.
     */
    public int source;

    @Override
    public String toString() {
        // A null string field prints as the text null inside quotes, and source prints without
        // quotes.
        return "UserLoginParm{" +
                "phone='" + phone + '\'' +
                ", password='" + password + '\'' +
                ", imei='" + imei + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", device='" + device + '\'' +
                ", source=" + source +
                '}';
    }
}
