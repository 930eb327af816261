/*
 * Holds a String status plus one DataBean. The DataBean holds two unread values and two lists,
 * announce_list and notice_list, which share one element type. The class extends BaseResp and is
 * Serializable.
 */
package me.zalverel.bean.resp;

import java.io.Serializable;
import java.util.List;

public class MsgCenterResp extends BaseResp implements Serializable{

    /**
     * This status is a String, unlike the boolean status in ExpertCenterResp and
     * LogisticsInfoResp, so checks must compare its text and handle null.
     */
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * DataBean must be Serializable because the non-transient data field is written when the outer
     * object is serialized. Any list and elements it holds must be serializable too for that to
     * succeed.
     */
    public static class DataBean implements Serializable {

        /**
         * The unread counts are Strings, so numeric use needs parsing and must expect null or
         * non-numeric text.
         */
        private String announce_unread;
        private String notice_unread;
        private List<MessageListBean> announce_list;
        private List<MessageListBean> notice_list;

        public String getAnnounce_unread() {
            return announce_unread;
        }

        public void setAnnounce_unread(String announce_unread) {
            this.announce_unread = announce_unread;
        }

        public String getNotice_unread() {
            return notice_unread;
        }

        public void setNotice_unread(String notice_unread) {
            this.notice_unread = notice_unread;
        }

        public List<MessageListBean> getAnnounce_list() {
            return announce_list;
        }

        public void setAnnounce_list(List<MessageListBean> announce_list) {
            this.announce_list = announce_list;
        }

        public List<MessageListBean> getNotice_list() {
            return notice_list;
        }

        public void setNotice_list(List<MessageListBean> notice_list) {
            this.notice_list = notice_list;
        }
    }
}
