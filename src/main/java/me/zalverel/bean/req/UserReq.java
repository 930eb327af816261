/*
 * Supplies uid and token to subclasses and to the ctx fields of other bodies; the no-argument path
 * reads them from SpUtils each time an instance is made.
 */
package me.zalverel.bean.req;

import me.zalverel.util.SpUtils;

/**
 * Request context of the logged-in user: uid and token (hprose members, REST "ctx").
 */
public class UserReq extends BaseParams {
    private String uid;
    private String token;

    public UserReq() {
        // Prefixing with "" turns the stored value into a String; a missing key falls back to "",
        // which gives an empty uid and token before login.
        this("" + SpUtils.getInstance().get("uid", ""), "" + SpUtils.getInstance().get("token", ""));
    }

    public UserReq(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
