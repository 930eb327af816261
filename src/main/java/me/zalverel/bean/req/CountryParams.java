/*
 * Request filtering by category, by a list of area ids and by a list of event statuses, with an
 * optional start and end time. The UserReq context has no default and comes only from a
 * constructor or setCtx. The two constructors differ only in whether the time range is set, and
 * the lists are kept by reference.
 */
package me.zalverel.bean.req;

import java.util.List;

public class CountryParams extends BaseParams  {

	private UserReq ctx ;
	private String time_from;/*开始比赛时间*/
	private String time_to;/*结束比赛时间*/
	private String category_id;
	private List<String> area_id_list;  /*区域列表*/
	/**
	 * Holds status values as strings. This class reads neither list.
	 */
	private List<String> event_status;

	/**
	 * Sets every field, including the time range bounds time_from and time_to.
	 */
	public CountryParams(UserReq ctx, String time_from, String time_to, String category_id, List<String> area_id_list, List<String> event_status) {
		this.ctx = ctx;
		this.time_from = time_from;
		this.time_to = time_to;
		this.category_id = category_id;
		this.area_id_list = area_id_list;
		this.event_status = event_status;
	}

	/**
	 * Leaves time_from and time_to null, so only the category, areas and statuses are filled.
	 */
	public CountryParams(UserReq ctx, String category_id, List<String> area_id_list, List<String> event_status) {
		this.ctx = ctx;
		this.category_id = category_id;
		this.area_id_list = area_id_list;
		this.event_status = event_status;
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

	public List<String> getArea_id_list() {
		return area_id_list;
	}

	public void setArea_id_list(List<String> area_id_list) {
		this.area_id_list = area_id_list;
	}

	public List<String> getEvent_status() {
		return event_status;
	}

	public void setEvent_status(List<String> event_status) {
		this.event_status = event_status;
	}
}
