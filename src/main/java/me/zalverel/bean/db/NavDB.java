/*
 * Maps a navigation item onto the ORMLite table nav, keyed by its name. Name, icon and template
 * can be written through setters. The url, describe, style, type and the two sport ids are
 * read-only here, so they reach an object only when ORMLite reads the columns or some other code
 * fills the fields directly.
 */
package me.zalverel.bean.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Navigation item of the nav_list the server sends per nav_key; the sport tabs are cached in the "nav" table.
 */
@DatabaseTable(tableName = "nav")
public class NavDB {

    /**
     * Name is the primary key, so a second item with the same name replaces or collides with the
     * first, depending on which DAO call stores it.
     */
    @DatabaseField(id = true)
    private String name;

    @DatabaseField
    private String icon;

    @DatabaseField
    private String tpl;

    @DatabaseField
    private String url;

    @DatabaseField
    private String describe;

    @DatabaseField
    private String style;

    @DatabaseField
    private String type;

    @DatabaseField
    private String sport_id;

    @DatabaseField
    private String sport_fid;

    /**
     * ORMLite needs this no-argument constructor to build items from rows of the table.
     */
    public NavDB() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTpl() {
        return tpl;
    }

    public void setTpl(String tpl) {
        this.tpl = tpl;
    }

    public String getUrl() {
        return url;
    }

    public String getDescribe() {
        return describe;
    }

    public String getStyle() {
        return style;
    }

    public String getType() {
        return type;
    }

    public String getSport_id() {
        return sport_id;
    }

    public String getSport_fid() {
        return sport_fid;
    }
}
