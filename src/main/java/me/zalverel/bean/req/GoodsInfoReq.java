/*
 * Wraps a UserReq context with a string goods id, rather than extending UserReq as GoodsDetailReq
 * does.
 */
package me.zalverel.bean.req;

public class GoodsInfoReq extends BaseParams {

	/**
	 * Defaults to a new UserReq, replaced only through setCtx.
	 */
	private UserReq ctx=new UserReq();
	private String goods_id;

	public GoodsInfoReq(String goods_id) {
		this.goods_id = goods_id;
	}

	public UserReq getCtx() {
		return ctx;
	}

	public void setCtx(UserReq ctx) {
		this.ctx = ctx;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
}
