/*
 * Adds a chat message to the inherited UserReq fields: an id, a send type, the content, a prop id
 * and a match id, all strings.
 */
package me.zalverel.bean.req;

public class LiveChatSendReq extends  UserReq {
	private  String id;
	private  String send_type;
	private   String  content;
	private  String  propId;
	private   String matches_id;


	/**
	 * Takes its arguments in field order, so LiveChatSendReq("1", "t", "hi", "p", "m") stores
	 * content "hi" and matches_id "m". Any of them may be null, since nothing is checked.
	 */
	public LiveChatSendReq(String id, String send_type, String content,String propId, String matches_id) {
		this.id = id;
		this.send_type = send_type;
		this.content = content;
		this.propId = propId;
		this.matches_id = matches_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSend_type() {
		return send_type;
	}

	public void setSend_type(String send_type) {
		this.send_type = send_type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPropId() {
		return propId;
	}

	public void setPropId(String propId) {
		this.propId = propId;
	}

	public String getMatches_id() {
		return matches_id;
	}

	public void setMatches_id(String matches_id) {
		this.matches_id = matches_id;
	}
}
