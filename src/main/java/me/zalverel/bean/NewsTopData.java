/*
 * Read-only holder for a status flag, a message and a list of news rows, with getters but no
 * setters or constructor.
 */
package me.zalverel.bean;

import java.util.List;

import me.zalverel.bean.news.NewsDataInfoDB;

public class NewsTopData {
    private boolean status;
    private String msg;
    private List<NewsDataInfoDB> data;

    public boolean isStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<NewsDataInfoDB> getData() {
        return data;
    }
}
