/*
 * Wraps data with an unread String and notice_list, a list of MessageListBean, so each notice
 * arrives as the Serializable notice type defined alongside.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class MsgCenterListBean2 extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String unread;
        private List<MessageListBean> notice_list;

        public String getUnread() {
            return unread;
        }

        public List<MessageListBean> getNotice_list() {
            return notice_list;
        }
    }
}
