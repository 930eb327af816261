/*
 * Adds a member id and an anchor id to the inherited UserReq fields. The only constructor sets
 * both.
 */
package me.zalverel.bean.req;

public class AnchorFansReq extends UserReq{

	/**
	 * Each instance starts with its own fresh UserReq here. No accessor in this class reads or
	 * replaces it.
	 */
	private UserReq ctx = new UserReq();
	private String member_id;
	private String anchor_id;

	public AnchorFansReq(String member_id, String anchor_id) {
		this.member_id = member_id;
		this.anchor_id = anchor_id;
	}

	/**
	 * The accessor pair is spelled getMenber_id and setMenber_id, but both read and write the
	 * member_id field.
	 */
	public String getMenber_id() {
		return member_id;
	}

	public void setMenber_id(String member_id) {
		this.member_id = member_id;
	}

	public String getAnchor_id() {
		return anchor_id;
	}

	public void setAnchor_id(String anchor_id) {
		this.anchor_id = anchor_id;
	}
}
