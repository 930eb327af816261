/*
 * Flat holder of four Strings, page, id, tpl and title, with getters only and no nested data.
 */
package me.zalverel.bean.resp;

public class H5UriDataBean {

    private String page;
    private String id;
    private String tpl;
    private String title;

    public String getPage() {
        return page;
    }

    public String getId() {
        return id;
    }

    public String getTpl() {
        return tpl;
    }

    public String getTitle() {
        return title;
    }
}
