/*
 * Declares six package-private goods calls returning String-keyed HashMaps; only taglist takes no
 * request, and coupon and product share GoodsDetailReq.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.req.GoodsDetailReq;
import me.zalverel.bean.OrderDetailReq;
import me.zalverel.bean.req.StoreListReq;
import me.zalverel.bean.req.UserReq;

interface IGoods {

	HashMap<String, Object> nav(UserReq req);

	HashMap<String, Object> coupon(GoodsDetailReq req);

	HashMap<String, Object> taglist();

	HashMap<String, Object> center(StoreListReq req);

	HashMap<String, Object> product(GoodsDetailReq req);

	/**
	 * Takes OrderDetailReq from the bean package, while the other parameters here come from
	 * bean.req.
	 */
	HashMap<String, Object> detail(OrderDetailReq req);

}
