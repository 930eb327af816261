/*
 * Adds an integer goods id to the inherited UserReq fields, set by the only constructor.
 */
package me.zalverel.bean.req;

public class GoodsDetailReq extends UserReq {
	private int  goodsid;
	public GoodsDetailReq(int  goodsid) {
		this.goodsid = goodsid;
	}

	public int getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(int  goodsid) {
		this.goodsid = goodsid;
	}
}
