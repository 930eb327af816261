/*
 * Request that adds a pid and a channel string to the UserReq fields; both are set in the
 * constructor and can be changed later.
 */
package me.zalverel.bean.req;

public class BannerReq extends UserReq {
    private int pid;
    private String channel;

    public BannerReq(int pid, String channel) {
        this.pid = pid;
        this.channel = channel;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
