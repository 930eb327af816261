/*
 * Order confirmation carrying integer goods id, address id, count, goods type and optional coupon
 * id on top of UserReq. The coupon is set by the five-argument constructor or setCouponid.
 */
package me.zalverel.bean.req;

public class OrderConfirmReq  extends  UserReq{
	private  int   goodsid; /*竞彩竞猜商品id*/
	private  int   areaid; /*默认地址*/
	private  int   count; /*数量*/
	private  int   couponid; /*优惠券*/
	private  int   goodstype;

	/**
	 * Leaves couponid at 0, its int default.
	 */
	public OrderConfirmReq(int goodsid, int areaid, int count, int goodstype) {
		this.goodsid = goodsid;
		this.areaid = areaid;
		this.count = count;
		this.goodstype = goodstype;
	}

	/**
	 * The goods type comes before the coupon id here. OrderConfirmReq(7, 3, 1, 2, 9) stores
	 * goodstype 2 and couponid 9, so swapping the last two arguments silently mixes them up.
	 */
	public OrderConfirmReq(int goodsid, int areaid, int count,  int goodstype, int couponid) {
		this.goodsid = goodsid;
		this.areaid = areaid;
		this.count = count;
		this.couponid = couponid;
		this.goodstype = goodstype;
	}

	public int getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(int goodsid) {
		this.goodsid = goodsid;
	}

	public int getAreaid() {
		return areaid;
	}

	public void setAreaid(int areaid) {
		this.areaid = areaid;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCouponid() {
		return couponid;
	}

	public void setCouponid(int couponid) {
		this.couponid = couponid;
	}

	public int getGoodstype() {
		return goodstype;
	}

	public void setGoodstype(int goodstype) {
		this.goodstype = goodstype;
	}
}
