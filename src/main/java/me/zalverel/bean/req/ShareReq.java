/*
 * Share request with three constructors: explicit uid and token with one id, stored uid and token
 * with one id, or stored uid and token with a list of ids.
 */
package me.zalverel.bean.req;

import java.util.List;

/**
 * Parameters of Share_List: the shared object (id or ids) and its type (Guess, Match, Expert, Video, Room, Awaken...).
 */
public class ShareReq extends UserReq {
    private String id;
    private String type;
    private List<Integer> ids;

    public ShareReq(String uid, String token, String id, String type) {
        super(uid, token);
        this.id = id;
        this.type = type;
    }

    public ShareReq(String id, String type) {
        this.id = id;
        this.type = type;
    }

    /**
     * This form leaves id null and the other two leave ids null, so a body carries only one of
     * them unless a setter adds the other.
     */
    public ShareReq(String type, List<Integer> ids) {
        this.type = type;
        this.ids = ids;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Integer> getIds() {
        return ids;
    }

    public void setIds(List<Integer> ids) {
        this.ids = ids;
    }
}
