/*
 * Carries a room id and a UserReq built with its no-argument constructor; neither has a getter.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.BaseParams;
import me.zalverel.bean.req.UserReq;

public class LiveRoomInfoReq extends BaseParams {
    private UserReq ctx = new UserReq();
    private int room_id;

    public LiveRoomInfoReq(int room_id) {
        this.room_id = room_id;
    }
}
