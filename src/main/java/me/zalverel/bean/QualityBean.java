/*
 * Plain holder of an id, a title and a url, each a string with a getter and a setter; it contains
 * no logic.
 */
package me.zalverel.bean;

public class QualityBean {
    private String id;
    private String title;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
