/*
 * Request for a list of matches filtered by parent sport id and match type, with an optional start
 * time and string paging values. ctx and page are set only through their setters.
 */
package me.zalverel.bean.req;

public class MatchListParams extends BaseParams {

	/**
	 * No constructor assigns this, so it is null until setCtx is called.
	 */
	private UserReq ctx ;
	/**
	 * 父级分类id
	 */
	private String sport_fid;
	private String match_type;
	private String start_time;

	/**
	 * Neither constructor sets the page. Only page_size is filled, so setPage must be called for a
	 * specific page.
	 */
	private String page;
	private String page_size;


	/**
	 * Leaves start_time null.
	 */
	public MatchListParams(String sport_fid, String match_type, String page_size) {
		this.sport_fid = sport_fid;
		this.match_type = match_type;
		this.page_size = page_size;
	}

	/**
	 * The same as the three-argument form, but also sets start_time.
	 */
	public MatchListParams(String sport_fid, String match_type, String start_time, String page_size) {
		this.sport_fid = sport_fid;
		this.match_type = match_type;
		this.start_time = start_time;
		this.page_size = page_size;
	}


	public UserReq getCtx() {
		return ctx;
	}

	public void setCtx(UserReq ctx) {
		this.ctx = ctx;
	}

	public String getSport_fid() {
		return sport_fid;
	}

	public void setSport_fid(String sport_fid) {
		this.sport_fid = sport_fid;
	}

	public String getMatch_type() {
		return match_type;
	}

	public void setMatch_type(String match_type) {
		this.match_type = match_type;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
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


}
