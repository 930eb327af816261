/*
 * Wraps the remote "guessorder" service behind a lazily created singleton, passing each request
 * object to the matching method of an IGuessOrder proxy built from the shared Hprose client. Any
 * exception from a remote call is printed and swallowed. The three order methods then hand back an
 * empty map, while the timeline, match and rank methods hand back null, so callers must check for
 * both.
 */
package me.zalverel.api;

import hprose.client.HproseClient;

import java.util.HashMap;

import me.zalverel.bean.GuessOrderAddReq;
import me.zalverel.bean.GuessOrderListReq;
import me.zalverel.bean.OrderDetailReq;
import me.zalverel.bean.req.AllMatchReq;
import me.zalverel.bean.req.TopSpotReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.util.HproseClientHolder;

public class GuessOrder {

	private static final String TAG = GuessOrder.class.getSimpleName();
	
	private static GuessOrder instance;
	
	private HproseClient client = HproseClientHolder.getClient();
	/**
	 * Field initializers run inside the private constructor, so the proxy is bound once, on the
	 * first getInstance call, to whatever client HproseClientHolder returns at that moment.
	 */
	private IGuessOrder guessOrder = client.useService(IGuessOrder.class, "guessorder");
	
	/**
	 * Synchronized so that concurrent first calls cannot build two instances and two proxies.
	 */
	public static synchronized GuessOrder getInstance() {
		if (null == instance) {
			instance = new GuessOrder();
		}
		
		return instance;
	}
	
	private GuessOrder() {
	}
	/**
	 * 参加冠军竞猜，添加竞猜记录
	 * @param req
	 * @return
	 */
	public HashMap<String, Object> addGuessOrder(GuessOrderAddReq req){
		// Starts as an empty map so that a call that throws returns it rather than null; when the
		// call succeeds, its own return value replaces it.
		HashMap<String, Object> result = new HashMap<String, Object>();
		try {
			result = guessOrder.addorder(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	

	/**
	 * 我的竞猜列表
	 * @param req
	 * @return
	 */
	public HashMap<String, Object> getOrderList(GuessOrderListReq req){
		HashMap<String, Object> result = new HashMap<String, Object>();
		try {
			result = guessOrder.orderlist(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 我的竞猜详情
	 * @param req
	 * @return
	 */
	public HashMap<String, Object> getOrderDetails(OrderDetailReq req){
		HashMap<String, Object> result = new HashMap<String, Object>();
		try {
			result = guessOrder.orderdetails(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 未来竞猜赛程
	 * @param req
	 * @return
	 */
	public HashMap<String, Object> timeline(UserReq req){
		try {
			return guessOrder.timeline(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when the remote call threw; unlike the order methods, these methods return
		// null on failure.
		return null;
	}

	/**
	 * 猜冠军列表首页
	 * @param req
	 * @return
	 */
	public HashMap<String, Object> matcheslist(UserReq req){
		try {
			return guessOrder.matcheslist(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 全部赛事列表信息
	 * @param req
	 * @return
	 */
	public HashMap<String, Object> allmatches(AllMatchReq req){
		try {
			return guessOrder.allmatches(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public HashMap<String, Object> matchestype(UserReq req){
		try {
			return guessOrder.matchestype(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 猜冠军排行榜
	 * @param req
	 * @return
	 */
	public HashMap<String, Object> rank(TopSpotReq req){
		try {
			return guessOrder.rank(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
