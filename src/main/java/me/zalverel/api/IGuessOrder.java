package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.GuessOrderAddReq;
import me.zalverel.bean.GuessOrderListReq;
import me.zalverel.bean.OrderDetailReq;
import me.zalverel.bean.req.AllMatchReq;
import me.zalverel.bean.req.TopSpotReq;
import me.zalverel.bean.req.UserReq;

interface IGuessOrder {
	/**
	 * 未来赛程
	 * @param req
	 * @return
	 */
	public HashMap<String, Object> timeline(UserReq req);
	
	/**
	 * 猜冠军赛事列表
	 * @param req
	 * @return
	 */
	public HashMap<String, Object> matcheslist(UserReq req);
	
	/**
	 * 全部赛事列表
	 * @param req
	 * @return
	 */
	public HashMap<String, Object> allmatches(AllMatchReq req);
	
	/**
	 * 冠军赛事购买结束时间
	 * @param req
	 * @return
	 */
	public HashMap<String, Object> matchestype(UserReq req);
	
	public HashMap<String, Object> rank(TopSpotReq req);
	
	/**
	 * 我的竞猜列表
	 * @param req
	 * @return
	 */
	public HashMap<String, Object> orderlist(GuessOrderListReq req);
	/**
	 * 我的竞猜详情
	 * @param req
	 * @return
	 */
	public HashMap<String, Object> orderdetails(OrderDetailReq req);
	
	public HashMap<String, Object> addorder(GuessOrderAddReq req);
}
