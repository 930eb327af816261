/*
 * Request carrying only a version string on top of UserReq; the constructor sets no user id or
 * token and relies on UserReq's no-argument constructor.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.UserReq;

public class TaskBeanReq extends UserReq {

    private String Version;

    public void setVersion(String version) {
        Version = version;
    }

    public String getVersion() {
        return Version;
    }

    public TaskBeanReq(String version) {
        Version = version;
    }
}
