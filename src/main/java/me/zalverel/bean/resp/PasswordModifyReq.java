/*
 * Extends UserReq with oldPassword and newPassword, each with a getter and a setter and no
 * constructor, so both are filled through setters.
 */
package me.zalverel.bean.resp;

import me.zalverel.bean.req.UserReq;

/**
 * member_updatepassword 的请求参数
 */
public class PasswordModifyReq extends UserReq {
    private String oldPassword;
    private String newPassword;

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
