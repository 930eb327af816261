/*
 * Mutable set of registration fields (phone, password, verification code, invite code and
 * nickname) added to the inherited UserReq fields. There is only the default constructor, so every
 * field starts null and must be filled through its setter before the object is used.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.UserReq;

public class RegisterReq extends UserReq {
    private String phone;
    private String password;
    private String verificationCode;
    private String inviteCode;
    private String nickname;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
