/*
 * Extends BaseListReq with an integer message type, forwarding key, secret, page and page size to
 * the parent constructor.
 */
package me.zalverel.bean.req;

public class MessageReq  extends  BaseListReq{
	private  int  MessageType;

	public MessageReq(String key, String  secret, int page, int pageSize,int messageType) {
		super(key, secret, page, pageSize);
		MessageType = messageType;
	}

	public int getMessageType() {
		return MessageType;
	}

	public void setMessageType(int messageType) {
		MessageType = messageType;
	}
}
