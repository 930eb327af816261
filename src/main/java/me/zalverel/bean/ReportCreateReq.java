/*
 * Report submission built once through its constructor from a type id, room id, content, phone and
 * image array. A fresh UserReq is nested as ctx instead of inherited, and the class exposes no
 * getters or setters.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.BaseParams;
import me.zalverel.bean.req.UserReq;

public class ReportCreateReq extends BaseParams {
    private UserReq ctx = new UserReq();
    private String type_id;
    private int room_id;
    private String content;
    private String phone;
    private String[] images;

    public ReportCreateReq(String type_id, int room_id, String content, String phone, String[] images) {
        this.type_id = type_id;
        this.room_id = room_id;
        this.content = content;
        this.phone = phone;
        this.images = images;
    }
}
