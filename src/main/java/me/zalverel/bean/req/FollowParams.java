/*
 * Wraps a UserReq context and the event id given to the only constructor.
 */
package me.zalverel.bean.req;

public class FollowParams extends BaseParams {

	/**
	 * Starts as a new UserReq, so a FollowParams built normally never holds a null ctx.
	 */
	private UserReq ctx = new UserReq();
	private String event_id;

	public FollowParams(String event_id) {
		this.event_id = event_id;
	}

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
}
