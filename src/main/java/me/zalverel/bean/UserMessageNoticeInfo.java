/*
 * Notice with title, content and time strings, readable through getters but with no setters or
 * constructor.
 */
package me.zalverel.bean;

public class UserMessageNoticeInfo {
    private String title;
    private String content;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
