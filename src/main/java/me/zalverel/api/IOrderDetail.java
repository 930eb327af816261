/*
 * Declares nine package-private order calls, each taking one request bean and returning a
 * String-keyed HashMap; info and showproduct share MyOrderDetailReq, so a change to that bean
 * reaches both.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.req.CreateOrderReq;
import me.zalverel.bean.req.ExpertarticleReq;
import me.zalverel.bean.req.LogisticsInfoReq;
import me.zalverel.bean.req.MyOrderDetailReq;
import me.zalverel.bean.req.MyOrderReq;
import me.zalverel.bean.req.OrderConfirmReq;
import me.zalverel.bean.req.OrderGenerateReq;
import me.zalverel.bean.req.OrderOperationReq;

interface IOrderDetail {
	
	HashMap<String,Object> info(MyOrderDetailReq info);
	
	HashMap<String,Object> logisticsInfo(LogisticsInfoReq info);
	
	HashMap<String,Object> confirm(OrderConfirmReq req);
	
	HashMap<String,Object> list(MyOrderReq list);
	
	HashMap<String,Object> expertarticle(ExpertarticleReq  req);
	
	HashMap<String,Object> showproduct(MyOrderDetailReq req);
	
	/**
	 * add, generate and action each take a distinct request bean, so their inputs can change
	 * independently.
	 */
	HashMap<String,Object> add(CreateOrderReq req);
	
	HashMap<String,Object> generate(OrderGenerateReq req);
	
	HashMap<String,Object> action(OrderOperationReq req);
}
