/*
 * Area list response with an id, a name and a choice flag for each area.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class AreaListResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<AreaListBean> area_list;

        public List<AreaListBean> getArea_list() {
            return area_list;
        }

        public static class AreaListBean {

            private String id;
            private String name;
            /**
             * choice is the only field with a setter, so the client marks areas as selected on the
             * parsed objects, and that state lives only in memory.
             */
            private boolean choice;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public boolean isChoice() {
                return choice;
            }

            public void setChoice(boolean choice) {
                this.choice = choice;
            }
        }
    }
}
