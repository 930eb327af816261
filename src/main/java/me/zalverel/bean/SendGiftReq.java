/*
 * Gift-sending request holding five string fields: gift id, count, member, anchor and room ids.
 * Its constructor passes no user id or token, so the inherited part comes from UserReq's
 * no-argument constructor and must be filled some other way if needed.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.UserReq;

public class SendGiftReq extends UserReq {
    private String id;
    /**
     * Kept as a String; nothing here parses it or checks that it is a positive number.
     */
    private String count;
    private String member_id;
    private String anchor_id;
    private String room_id;

    public SendGiftReq(String id, String count, String member_id, String anchor_id, String room_id) {
        this.id = id;
        this.count = count;
        this.member_id = member_id;
        this.anchor_id = anchor_id;
        this.room_id = room_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * These accessors are spelled with a lower-case "member_id", unlike the other getters and
     * setters; any code that finds them by name must use this exact spelling.
     */
    public String getmember_id() {
        return member_id;
    }

    public void setmember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getAnchor_id() {
        return anchor_id;
    }

    public void setAnchor_id(String anchor_id) {
        this.anchor_id = anchor_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }
}
