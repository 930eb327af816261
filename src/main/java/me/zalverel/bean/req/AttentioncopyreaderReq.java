/*
 * Adds a string copyreaderid and a string status to the inherited UserReq fields. The only
 * constructor sets both, and plain setters can change them later.
 */
package me.zalverel.bean.req;

public class AttentioncopyreaderReq extends UserReq {
	private String copyreaderid;
	private String status;
	
	public AttentioncopyreaderReq(String copyreaderid, String status) {
		this.copyreaderid = copyreaderid;
		this.status = status;
	}

	public String getCopyreaderid() {
		return copyreaderid;
	}

	public void setCopyreaderid(String copyreaderid) {
		this.copyreaderid = copyreaderid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
