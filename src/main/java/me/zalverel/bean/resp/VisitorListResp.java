/*
 * Holds a list of visitors, each with an id, name, phone and code number, plus a checked flag that
 * is the only settable field.
 */
package me.zalverel.bean.resp;

import java.io.Serializable;
import java.util.List;

public class VisitorListResp {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private int id;
        private String name;
        private String tel;
        private String codeNumber;
        /**
         * Its accessors are named getIsChecked and setIsChecked, so callers use those names rather
         * than an isChecked() method.
         */
        private boolean isChecked;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTel() {
            return tel;
        }

        public String getCodeNumber() {
            return codeNumber;
        }

        public boolean getIsChecked() {
            return isChecked;
        }

        public void setIsChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }
    }
}
