/*
 * Declares one call that turns a GoodsListReq into a String-keyed HashMap result.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.req.GoodsListReq;

interface IExchange {

	HashMap<String, Object> goodslist(GoodsListReq req);
}
