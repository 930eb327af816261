/*
 * Request for an SMS message, holding a phone number and an action string that the static
 * factories fix. The "register" and "reveiveloginpwd" factories build the request with no login,
 * passing empty strings as user id and token. The "reveivepaypwd" factory passes the caller's user
 * id and token.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.UserReq;

public class SmsGetReq extends UserReq {

    private String phone;
    private String action;

    public static SmsGetReq getInstance_Register(String phone) {
        return new SmsGetReq(phone, "register");
    }

    // 获取支付密码短信
    public static SmsGetReq getInstance_ReveivePayPwd(String userId, String token, String phone) {
        return new SmsGetReq(userId, token, phone, "reveivepaypwd");
    }

    // 获取登录密码短信
    public static SmsGetReq getInstance_Reveiveloginpwd(String phone) {
        return new SmsGetReq(phone, "reveiveloginpwd");
    }


    /**
     * Empty strings, not null, stand in for the user id and token when the user is not logged in.
     */
    public SmsGetReq(String phone, String action) {
        super("", "");
        this.phone = phone;
        this.action = action;
    }

    public SmsGetReq(String userId, String token, String phone, String action) {
        super(userId, token);
        this.phone = phone;
        this.action = action;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
