/*
 * Carries a status string and a data block with a title, an all_url string and a list of NavDB
 * entries. getNav_list hands back the held list itself, so edits made through it change this
 * object.
 */
package me.zalverel.bean.resp;

import me.zalverel.bean.db.NavDB;

import java.util.List;

public class CustomerNavResp extends BaseResp {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private String all_url;
        private List<NavDB> nav_list;

        public String getTitle() {
            return title;
        }

        public String getAll_url() {
            return all_url;
        }

        public List<NavDB> getNav_list() {
            return nav_list;
        }
    }
}
