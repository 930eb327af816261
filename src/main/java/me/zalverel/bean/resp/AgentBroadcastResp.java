/*
 * Broadcast response holding a list of message strings; data stays null unless parsing fills it.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class AgentBroadcastResp {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}
