/*
 * Adds an integer expert id and an integer status to the inherited UserReq fields, both set by the
 * only constructor.
 */
package me.zalverel.bean.req;

public class ExpertAttentionReq extends UserReq{

	private  int expertid;
	private  int   status;


	public ExpertAttentionReq(int expertid, int status) {
		this.expertid = expertid;
		this.status = status;
	}

	public int getExpertid() {
		return expertid;
	}

	public void setExpertid(int expertid) {
		this.expertid = expertid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
