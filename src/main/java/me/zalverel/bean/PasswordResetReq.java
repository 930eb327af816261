/*
 * Builds requests that reset either the login password or the payment password, tagging each with
 * PasswordType "loginpwd" or "paypwd" and a step number. Four static factories pick the type. The
 * login ones pass "" for user id and token, and the payment ones take both from the caller. The
 * longer constructor chains to the shorter one and then adds password and NewPassword, so fields
 * the chosen form does not set stay null.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.UserReq;

public class PasswordResetReq extends UserReq {

    private String phone;
    private String verificationCode;
    private String PasswordType;
    private String password;
    private String NewPassword;
    /**
     * Forwarded unchanged by every factory; no range is checked here.
     */
    private int step;

    /**
     * Without a password argument both password fields stay null; user id and token are sent as
     * "".
     */
    public static PasswordResetReq getInstance_Loginpwd(String phone, String verificationCode, int step) {
        return new PasswordResetReq("", "", phone, verificationCode, "loginpwd", step);
    }

    /**
     * Puts "" in password and the given value in NewPassword, so for a login reset the new
     * password travels in NewPassword, not password.
     */
    public static PasswordResetReq getInstance_Loginpwd(String phone, String verificationCode, int step, String password) {
        return new PasswordResetReq("", "", phone, verificationCode, "loginpwd", step, "", password);
    }

    /**
     * Unlike the login factories, this one forwards the caller's user id and token to UserReq.
     */
    public static PasswordResetReq getInstance_Paypwd(String userId, String userToken, String phone, String verificationCode, int step) {
        return new PasswordResetReq(userId, userToken, phone, verificationCode, "paypwd", step);
    }

    /**
     * Passes password and NewPassword through in the same order they are given.
     */
    public static PasswordResetReq getInstance_Paypwd(String userId, String userToken, String phone, String verificationCode, int step, String password, String NewPassword) {
        return new PasswordResetReq(userId, userToken, phone, verificationCode, "paypwd", step, password, NewPassword);

    }

    public PasswordResetReq(String userId, String userToken, String phone,
                            String verificationCode, String PasswordType, int step) {
        super(userId, userToken);
        this.phone = phone;
        this.verificationCode = verificationCode;
        this.PasswordType = PasswordType;
        this.step = step;
    }

    /**
     * The this(...) call must come first, so the shared fields are set before the two password
     * fields are assigned.
     */
    public PasswordResetReq(String userId, String userToken, String phone,
                            String verificationCode, String PasswordType,
                            int step, String password, String NewPassword) {
        this(userId, userToken, phone, verificationCode, PasswordType, step);
        this.password = password;
        this.NewPassword = NewPassword;
    }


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

    public String getPasswordType() {
        return PasswordType;
    }

    public void setPasswordType(String PasswordType) {
        this.PasswordType = PasswordType;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNewPassword() {
        return NewPassword;
    }

    public void setNewPassword(String newPassword) {
        NewPassword = newPassword;
    }
}
