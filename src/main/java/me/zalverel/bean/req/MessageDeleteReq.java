/*
 * Adds a list of integer ids and a message type to UserReq, passing the two leading strings to the
 * parent constructor.
 */
package me.zalverel.bean.req;

import java.util.List;

public class MessageDeleteReq  extends UserReq{

	private List<Integer> ids;
	private int MessageType;

	/**
	 * Hands k and s to the two-argument UserReq constructor before storing the ids list, which is
	 * kept by reference.
	 */
	public MessageDeleteReq(String k, String s, List<Integer> ids, int messageType) {
		super(k, s);
		this.ids = ids;
		// No this is needed here, because the capitalised field name differs from the parameter.
		MessageType = messageType;
	}

	public List<Integer> getIds() {
		return ids;
	}

	public void setIds(List<Integer> ids) {
		this.ids = ids;
	}

	public int getMessageType() {
		return MessageType;
	}

	public void setMessageType(int messageType) {
		MessageType = messageType;
	}
}
