/*
 * Request filtering by category and event status, optionally narrowed by country ids, a time range
 * and a type. Three constructors fill larger subsets of the same fields, and any field a
 * constructor skips stays null until its setter runs. The UserReq context always comes from the
 * caller, and both lists are kept by reference.
 */
package me.zalverel.bean.req;

import java.util.List;

public class LeagueListParams extends BaseParams {

	private UserReq ctx ;
	private String time_from;/*开始比赛时间*/
	private String time_to;/*结束比赛时间*/
	private List<String> event_status;  /*进行中 /已结束*/
	/**
	 * Country ids as strings. Null when the three-argument constructor is used.
	 */
	private List<String> country_id_list;
	private String type;     //需要返回的数据
	private String category_id;

	/**
	 * Sets the context, statuses, countries and category. time_from, time_to and type stay null.
	 */
	public LeagueListParams(UserReq ctx, List<String> event_status, List<String> country_id_list, String category_id) {
		this.ctx = ctx;
		this.event_status = event_status;
		this.country_id_list = country_id_list;
		this.category_id = category_id;
	}

	/**
	 * The narrowest form. country_id_list, the time range and type all stay null.
	 */
	public LeagueListParams(UserReq ctx, List<String> event_status, String category_id) {
		this.ctx = ctx;
		this.event_status = event_status;
		this.category_id = category_id;
	}

	/**
	 * Sets all seven fields in declaration order, starting with ctx.
	 */
	public LeagueListParams( UserReq ctx, String time_from, String time_to, List<String> event_status, List<String> country_id_list, String type, String category_id) {
		this.ctx = ctx;
		this.time_from = time_from;
		this.time_to = time_to;
		this.event_status = event_status;
		this.country_id_list = country_id_list;
		this.type = type;
		this.category_id = category_id;
	}

	public UserReq getCtx() {
		return ctx;
	}

	public void setCtx(UserReq ctx) {
		this.ctx = ctx;
	}


	public String getTime_from() {
		return time_from;
	}

	public void setTime_from(String time_from) {
		this.time_from = time_from;
	}

	public String getTime_to() {
		return time_to;
	}

	public void setTime_to(String time_to) {
		this.time_to = time_to;
	}

	public List<String> getEvent_status() {
		return event_status;
	}

	public void setEvent_status(List<String> event_status) {
		this.event_status = event_status;
	}

	public List<String> getCountry_id_list() {
		return country_id_list;
	}

	public void setCountry_id_list(List<String> country_id_list) {
		this.country_id_list = country_id_list;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}
}
