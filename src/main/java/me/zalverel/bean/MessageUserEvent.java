/*
 * Event object for user-account messages, with codes 1 to 7 such as REFRESH, USER_LOGOUT and
 * BIND_COCO_SUCCESS, plus an optional string, index or JSONObject payload.
 */
package me.zalverel.bean;

import org.json.JSONObject;

public class MessageUserEvent {

    public static final int REFRESH = 1;
    public static final int GETDATA = 2;
    public static final int INITDATA = 3;
    public static final int USER_LOGOUT = 4;
    public static final int USER_PWD_MODIFY_LOGOUT = 5;
    public static final int LOGING = 6;
    public static final int BIND_COCO_SUCCESS = 7;

    public int event;
    public int index;
    public String data;
    public JSONObject jsonObj;


    public MessageUserEvent(int event, String data) {
        this.event = event;
        this.data = data;
    }

    public MessageUserEvent(int event) {
        this.event = event;
        this.data = "";
    }

    public MessageUserEvent(int event, int index) {
        this.event = event;
        this.data = "";
        this.index = index;
    }

    /**
     * Only jsonObj is set and data stays null here, whereas the other constructors set data to the
     * given string or "".
     */
    public MessageUserEvent(int event, JSONObject jsonObj) {
        this.event = event;
        this.jsonObj = jsonObj;
    }

}
