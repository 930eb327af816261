/*
 * Request for one order's detail by id, built on UserReq through its no-argument constructor, with
 * a channel value attached.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.HciApplication;

public class OrderDetailReq extends UserReq {

    /**
     * Copied from HciApplication.channel when the object is created, so later reassigning channel
     * does not reach requests that already exist.
     */
    private String appVesion = HciApplication.channel;
    private String id;

    public OrderDetailReq(String id) {
        this.id = id;
    }

    public String getAppVesion() {
        return appVesion;
    }

    public void setAppVesion(String appVesion) {
        this.appVesion = appVesion;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
