/*
 * Holds a filter list of continents, each with a choice flag whose setter lets the selection
 * change in place.
 */
package me.zalverel.bean.resp.screen;

import java.util.List;

public class ScreenResp {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String continent;
        private boolean choice;

        public String getContinent() {
            return continent;
        }

        public boolean isChoice() {
            return choice;
        }

        public void setChoice(boolean choice) {
            this.choice = choice;
        }
    }
}
