/*
 * Models a tab-list response: an int status and a DataBean listing tabs, each with a name, url and
 * tpl string, all read through getters only.
 */
package me.zalverel.bean;

import java.util.List;
import me.zalverel.bean.resp.BaseResp;

public class LiveRoomTabBean extends BaseResp {
    private int status;
    private DataBean data;

    /**
     * This class declares its own status, so this getter returns that field whatever BaseResp
     * holds.
     */
    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String name;
            private String url;
            private String tpl;

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }

            public String getTpl() {
                return tpl;
            }
        }
    }
}
