/*
 * A serializable pair of title and content strings, read through getters only.
 */
package me.zalverel.bean.resp;

import java.io.Serializable;

public class PropertyListBean implements Serializable {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
