/*
 * Request holding the inherited user id and token plus an integer From value; the constructor sets
 * the value, and the setter can change it later.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.UserReq;

public class TaskShareReq extends UserReq {
    private  int From;

    public TaskShareReq(String userId, String token, int from) {
        super(userId, token);
        From = from;
    }

    public int getFrom() {
        return From;
    }

    public void setFrom(int from) {
        From = from;
    }
}
