/*
 * Pairs a UserReq context with one event id for an elapsed-time request.
 */
package me.zalverel.bean.req;

public class ElapsedTimeParams extends BaseParams {

	private UserReq ctx;
	private String event_id;

	public UserReq getCtx() {
		return ctx;
	}

	public void setCtx(UserReq ctx) {
		this.ctx = ctx;
	}

	public String getEvent_id() {
		return event_id;
	}

	public void setEvent_id(String event_id) {
		this.event_id = event_id;
	}

	/**
	 * The only constructor. Both values must be supplied, and ctx is stored as passed, even if it
	 * is null.
	 */
	public ElapsedTimeParams(UserReq ctx, String event_id) {
		this.ctx = ctx;
		this.event_id = event_id;
	}
}
