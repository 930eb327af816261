/*
 * Adds two string fields, relieveid and who, to UserReq's fields; both come from the constructor
 * and are stored unchecked, null included.
 */
package me.zalverel.bean.req;

public class RelieveReq extends UserReq {
    private String relieveid;
    private String who;

    public RelieveReq(String relieveid, String who) {
        this.relieveid = relieveid;
        this.who = who;
    }

    public String getRelieveid() {
        return relieveid;
    }

    public void setRelieveid(String relieveid) {
        this.relieveid = relieveid;
    }

    public String getWho() {
        return who;
    }

    public void setWho(String who) {
        this.who = who;
    }

}
