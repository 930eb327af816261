/*
 * Adds an integer expert id to the inherited UserReq fields, set by the only constructor.
 */
package me.zalverel.bean.req;

public class ExpertHomecenterReq  extends  UserReq{
		private  int expertid;

	public int getExpertid() {
		return expertid;
	}

	public void setExpertid(int expertid) {
		this.expertid = expertid;
	}

	public ExpertHomecenterReq(int expertid) {
		this.expertid = expertid;
	}
}
