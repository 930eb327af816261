package me.zalverel.module.user;

/**
 * 点击COCO导航项的事件：模板、地址和名称
 */
public class CocoItemEvent {

    private String tpl;
    private String url;
    private String name;

    public CocoItemEvent(String tpl, String url, String name) {
        this.tpl = tpl;
        this.url = url;
        this.name = name;
    }

    public String getTpl() {
        return tpl;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return name;
    }
}
