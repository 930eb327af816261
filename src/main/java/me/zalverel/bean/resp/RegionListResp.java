/*
 * Extends BaseResp with a data object holding a list of regions, each an id, a name and a choice
 * flag.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class RegionListResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<RegionListBean> region_list;

        public List<RegionListBean> getRegion_list() {
            return region_list;
        }

        public static class RegionListBean {

            private String m_id;
            private String name;
            /**
             * The only field with a setter, so a screen can mark regions as chosen while ids and
             * names stay as received; it defaults to false.
             */
            private boolean choice;

            public String getM_id() {
                return m_id;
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
