/*
 * Login request carrying phone, verification code and device details; it has no constructor of its
 * own, so fields start null or zero and are filled through setters.
 */
package me.zalverel.bean.req;

/**
 * The implicit constructor still runs UserReq's no-argument constructor, so uid and token hold
 * whatever was stored, or empty strings, before login.
 */
public class SMSLoginReq extends UserReq {
    private String phone;
    private String verificationCode;
    private String imei;
    private String appVersion;
    private String device;
    /**
     * source is an int and stays 0 until setSource is called.
     */
    private int source;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
