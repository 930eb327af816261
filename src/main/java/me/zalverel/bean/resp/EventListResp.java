/*
 * Wraps data.event_list, a list of EventListBean entries; getEvent_list returns null if the list
 * was never set.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class EventListResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<EventListBean> event_list;

        public List<EventListBean> getEvent_list() {
            return event_list;
        }
    }
}
