/*
 * Event object that carries an int code from the constants below, plus either a string or an int
 * index. The one-argument and index constructors set data to "". Only the string constructor can
 * leave data null, and only when it is passed null. index stays 0 unless the index form is used.
 */
package me.zalverel.bean;

public class MessageEvent {

    public static final int H_KEY_BACK = 0;
    public static final int H_GO = 1;
    public static final int H_GO_BACK = 2;
    public static final int H_PUSH = 3;
    public static final int H_REPLACE = 4;
    public static final int ON_POP_BACKSTACK = 5;
    public static final int ON_USERINFO_CHANGE = 6;
    public static final int REPLACE = 7;

    public int event;
    public int index;
    public String data;

    public MessageEvent(int event, String data) {
        this.event = event;
        this.data = data;
    }

    public MessageEvent(int event) {
        this.event = event;
        this.data = "";
    }

    public MessageEvent(int event, int index) {
        this.event = event;
        this.data = "";
        this.index = index;
    }

}
