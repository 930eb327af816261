/*
 * Declares two payment calls: request takes an OrderPayReq and query a PayStatusReq, both
 * returning String-keyed HashMaps.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.OrderPayReq;
import me.zalverel.bean.req.PayStatusReq;

interface IUnifiedorder {
	
	
	/**
	 * 微信支付统一下单请求
	 * @param req
	 */
	HashMap<String, Object> request(OrderPayReq req);
	
	/**
	 * 查询订单支付状态
	 * @param req
	 */
	HashMap<String, Object> query(PayStatusReq req);

}
