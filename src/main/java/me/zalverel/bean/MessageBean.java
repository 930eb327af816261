package me.zalverel.bean;

/**
 * Payload of an in-app page route (MessageEvent 3): style, title and location.
 */
public class MessageBean {
    private String style;
    private String title;
    private String location;

    public MessageBean(String style, String title, String location) {
        this.style = style;
        this.title = title;
        this.location = location;
    }
}
