/*
 * Holds a list of message records and builds new ones. newMsgInfo fills every MsgInfo field except
 * dataTop, which stays false until setDataTop is called. Within this class, only id, timestamp and
 * dataTop have setters on MsgInfo, so the other fields keep the values newMsgInfo gave them.
 */
package me.zalverel.bean;

import java.util.List;

public class FunBallMsgsBean {
    /**
     * The sendType value for text messages, which can be passed to newMsgInfo.
     */
    public static final String SendType_TXT = "TXT";

    private List<MsgInfo> data;

    /**
     * Returns null when data was never assigned; this class has no setter for it.
     */
    public List<MsgInfo> getData() {
        return data;
    }

    /**
     * This is an instance method but reads no state of the bean, so any FunBallMsgsBean can act as
     * the factory. The new record is not added to data.
     */
    public MsgInfo newMsgInfo(int id, String nickName, int currentUser, String content, String thumbnail, String timeStr,
                              String msg, String sendType, long timestamp) {
        MsgInfo info = new MsgInfo();
        info.id = id;
        info.nickName = nickName;
        info.currentUser = currentUser;
        info.content = content;
        info.thumbnail = thumbnail;
        info.timeStr = timeStr;
        info.msg = msg;
        info.sendType = sendType;
        info.timestamp = timestamp;
        return info;
    }

    public static class MsgInfo {
        private int id;
        private String content;
        private String nickName;
        private String thumbnail;
        private String timeStr;
        private int currentUser;
        private String sendType;
        private String msg;
        private long timestamp;
        private boolean dataTop;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public String getNickName() {
            return nickName;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getTimeStr() {
            return timeStr;
        }

        public int getCurrentUser() {
            return currentUser;
        }

        public String getSendType() {
            return sendType;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public boolean isDataTop() {
            return dataTop;
        }

        public void setDataTop(boolean dataTop) {
            this.dataTop = dataTop;
        }
    }
}
