/*
 * Holds a store's navigation tabs as a list of id and name pairs, with the list itself as the data
 * field.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class StoreNavResp {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
