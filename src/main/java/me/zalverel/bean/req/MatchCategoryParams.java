/*
 * Wraps a UserReq context and a parent sport id for a category request.
 */
package me.zalverel.bean.req;

public class MatchCategoryParams extends BaseParams {
	private UserReq ctx;
	private String sport_fid;


	/**
	 * Creates the context but leaves sport_fid null until setSport_fid runs.
	 */
	public MatchCategoryParams() {
		ctx = new UserReq();
	}

	/**
	 * Also creates a fresh context, so both constructors start with a non-null ctx.
	 */
	public MatchCategoryParams(String sport_fid) {
		this.sport_fid = sport_fid;
		ctx = new UserReq();
	}

	public String getSport_fid() {
		return sport_fid;
	}

	public void setSport_fid(String sport_fid) {
		this.sport_fid = sport_fid;
	}

	public UserReq getCtx() {
		return ctx;
	}

	public void setCtx(UserReq ctx) {
		this.ctx = ctx;
	}
}
