/*
 * Request by event, with category, sport, match type and string paging values plus a UserReq
 * context. There is no constructor, so every field is null until its setter runs.
 */
package me.zalverel.bean.req;

public class EventInfoParams extends BaseParams{
	private String category_id;
	/**
	 * Has no default instance here, so callers must set it before any code reads it.
	 */
	private UserReq ctx;
	private String event_id;
	private String match_type;
	/**
	 * Page and page size are kept as strings, not numbers.
	 */
	private String page;
	private String page_size;
	private String sport_id;

	public String getMatch_type() {
		return match_type;
	}

	public void setMatch_type(String match_type) {
		this.match_type = match_type;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getPage_size() {
		return page_size;
	}

	public void setPage_size(String page_size) {
		this.page_size = page_size;
	}

	public String getSport_id() {
		return sport_id;
	}

	public void setSport_id(String sport_id) {
		this.sport_id = sport_id;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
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
