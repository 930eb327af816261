/*
 * Request for one message by integer id, with uid and token supplied by the caller rather than
 * read from storage.
 */
package me.zalverel.bean.req;

public class MessageDetailsReq extends UserReq {
    private int messageId;

    public MessageDetailsReq(String uid, String token, int messageId) {
        super(uid, token);
        this.messageId = messageId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }
}
