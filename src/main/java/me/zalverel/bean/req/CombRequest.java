/*
 * Request holding a UserReq context, a sport id and two lists. comb_sp_list holds CombSpBean
 * entries (combination value, amount, header), and op_list holds OptionBean entries (event, option
 * id, option, sp, header). Every field starts null: no field has a default and there is no
 * constructor, so each must be set through its setter.
 */
package me.zalverel.bean.req;

import java.util.List;

public class CombRequest extends BaseParams {
	/**
	 * Unlike the classes that default ctx to a new UserReq, this starts null until setCtx is
	 * called.
	 */
	private UserReq ctx;
	private List<CombSpBean> comb_sp_list;
	private List<OptionBean> op_list;
	private String sport_id;

	public String getSport_id() {
		return sport_id;
	}

	public void setSport_id(String sport_id) {
		this.sport_id = sport_id;
	}

	public UserReq getCtx() {
		return ctx;
	}

	public void setCtx(UserReq ctx) {
		this.ctx = ctx;
	}

	public List<CombSpBean> getComb_sp_list() {
		return comb_sp_list;
	}

	/**
	 * The list is stored as given, without copying, so later changes to the caller's list show
	 * through this request.
	 */
	public void setComb_sp_list(List<CombSpBean> comb_sp_list) {
		this.comb_sp_list = comb_sp_list;
	}

	public List<OptionBean> getOp_list() {
		return op_list;
	}

	public void setOp_list(List<OptionBean> op_list) {
		this.op_list = op_list;
	}

	/**
	 * One chosen option tied to an event. All values are strings, and all stay null when the
	 * no-argument constructor is used.
	 */
	public static class OptionBean {
		private String event_id;
		private String op_id;
		private String op;
		private String sp;
		private String header;

		public OptionBean() {
		}


		/**
		 * Copies the first five arguments into the matching fields in order: event_id, op_id, op,
		 * sp, header.
		 */
		public OptionBean(String event_id, String op_id, String op, String sp, String header, String options) {
			this.event_id = event_id;
			this.op_id = op_id;
			this.op = op;
			this.sp = sp;
			this.header = header;
		}

		public String getEvent_id() {
			return event_id;
		}

		public void setEvent_id(String event_id) {
			this.event_id = event_id;
		}

		public String getOp_id() {
			return op_id;
		}

		public void setOp_id(String op_id) {
			this.op_id = op_id;
		}

		public String getOp() {
			return op;
		}

		public void setOp(String op) {
			this.op = op;
		}

		public String getSp() {
			return sp;
		}

		public void setSp(String sp) {
			this.sp = sp;
		}

		public String getHeader() {
			return header;
		}

		public void setHeader(String header) {
			this.header = header;
		}
	}

	/**
	 * One combination entry with string comb_sp, amount and header. The no-argument constructor
	 * leaves all three null for setters to fill.
	 */
	public static class CombSpBean {

		private String comb_sp;
		private String amount;
		private String header;

		public CombSpBean() {

		}

		public CombSpBean(String comb_sp, String amount, String header) {
			this.comb_sp = comb_sp;
			this.amount = amount;
			this.header = header;
		}

		public String getComb_sp() {
			return comb_sp;
		}

		public void setComb_sp(String comb_sp) {
			this.comb_sp = comb_sp;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getHeader() {
			return header;
		}

		public void setHeader(String header) {
			this.header = header;
		}
	}
}
