/*
 * Response shape for the list of report types: a status code, then data holding entries with an id
 * and a name. Each entry also carries a checked flag, the only value with a setter, so callers can
 * mark a selection on the received entries.
 */
package me.zalverel.bean;

import java.util.List;
import me.zalverel.bean.resp.BaseResp;

public class ReportTypeBean extends BaseResp {
    private int status;
    private DataBean data;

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
            private String type_id;
            private String type_name;
            private boolean checked;

            public String getType_id() {
                return type_id;
            }

            public String getType_name() {
                return type_name;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
