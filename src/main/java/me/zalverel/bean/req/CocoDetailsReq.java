/*
 * Request for a paged list that wraps a UserReq context, an optional tpl value and string page and
 * page_size values.
 */
package me.zalverel.bean.req;

public class CocoDetailsReq extends  BaseParams {
	private String tpl;
	/**
	 * Starts as a new UserReq, so getCtx returns null only after setCtx(null).
	 */
	private UserReq ctx = new UserReq();
	private String page;
	private String page_size;

	public CocoDetailsReq() {

	}

	public String getTpl() {
		return tpl;
	}

	public void setTpl(String tpl) {
		this.tpl = tpl;
	}

	/**
	 * Sets only the paging values and leaves tpl null until setTpl is called.
	 */
	public CocoDetailsReq(String page, String page_size) {
		this.page = page;
		this.page_size = page_size;
	}


	public UserReq getCtx() {
		return ctx;
	}

	public void setCtx(UserReq ctx) {
		this.ctx = ctx;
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
