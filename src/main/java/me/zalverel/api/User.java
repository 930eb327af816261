/*
 * Wraps the remote "member" service of a Hprose client in a lazily created singleton, so callers
 * share one typed proxy for account, wallet, address, message and coupon calls. Each instance
 * method forwards one request bean to the matching IUser call and hands back the raw response map,
 * a map filtered on its "status" key, a boolean drawn from "status", or a typed bean made by
 * encoding the map to JSON and parsing it again. Every remote-calling method catches any
 * Exception, prints its stack trace and returns null or false, so callers cannot tell a network
 * failure from a rejected request. A static helper at the end logs long strings in fixed-size
 * pieces.
 */
package me.zalverel.api;

import android.util.Log;

import com.google.gson.Gson;

import hprose.client.HproseClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.bean.PasswordResetReq;
import me.zalverel.bean.RegisterReq;
import me.zalverel.bean.SmsGetReq;
import me.zalverel.bean.UserLoginParm;
import me.zalverel.bean.UserMessageGuessInfo;
import me.zalverel.bean.UserMessageNoticeInfo;
import me.zalverel.bean.coupon.CouponDetailBean;
import me.zalverel.bean.req.AddAddressReq;
import me.zalverel.bean.req.AddTicketAddressReq;
import me.zalverel.bean.req.BaseListReq;
import me.zalverel.bean.req.CheckNoneParm;
import me.zalverel.bean.req.CouponReq;
import me.zalverel.bean.req.DiamondPayPropReq;
import me.zalverel.bean.req.EditAddressReq;
import me.zalverel.bean.req.EditInfoReq;
import me.zalverel.bean.req.FeedBackReq;
import me.zalverel.bean.req.MessageDeleteReq;
import me.zalverel.bean.req.MessageDetailsReq;
import me.zalverel.bean.req.MessageReq;
import me.zalverel.bean.req.MyPropReq;
import me.zalverel.bean.req.PayWayReq;
import me.zalverel.bean.req.RechargeNavReq;
import me.zalverel.bean.req.RegionReq;
import me.zalverel.bean.req.SMSLoginReq;
import me.zalverel.bean.req.SetDefaultAddressReq;
import me.zalverel.bean.req.UpdateTicketCheckedReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.AddressInfoResp;
import me.zalverel.bean.resp.PasswordModifyReq;
import me.zalverel.bean.resp.RegionResp;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.HproseClientHolder;

public class User {

	private static final String TAG = "User";
	
	/**
	 * Created on the first getInstance call and then kept for the life of the process.
	 */
	private static User instance = null;
	
	/**
	 * The method is synchronized, so two threads calling it for the first time at once still build
	 * only one User and one proxy.
	 */
	public static synchronized  User getInstance() {
		
		if(instance == null)
			instance = new User();
		return instance;
	}
	
	/**
	 * Proxy for the remote service named "member", assigned once in the constructor and used by
	 * every instance method.
	 */
	private IUser member;
	
	private HproseClient client;
	
	private User() {
		// The constructor is private and runs only through getInstance, so the holder's client is
		// fetched once per process.
		this.client = HproseClientHolder.getClient();
		
		// Binds IUser to the remote service "member"; each IUser method called on the proxy
		// becomes one remote invocation carrying the given request bean.
		member = client.useService(IUser.class, "member");
	}
	
	/**获取验证码
	 * @param smsGetReq
	 * @return
	 */
	public HashMap<String, Object> GetSms(SmsGetReq smsGetReq) {
		
		
		try {
			HashMap<String, Object> map = member.sms(smsGetReq);
			
			// A null or empty map, or one without a "status" key, becomes null, so a reply such as
			// {"msg": "x"} reaches the caller as null. The value of "status" is not read here, so
			// a map whose status is false is still returned and the caller must check it.
			if (map == null || map.size() == 0 || !map.containsKey("status")) {
				return null;
			}
			
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}
	
	/**注册
	 */
	public HashMap<String, Object> register(RegisterReq registerReq) {
		
		try {
			HashMap<String, Object> map = member.register(registerReq);
			
			if (map == null || map.size() == 0 || !map.containsKey("status")) {
				return null;
			}
			
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**登录
	 */
	public HashMap<String, Object> Login(String loginName, String password,
			String imei, String appVersion, String device,int source) {
		
		// The login name goes into the bean's phone field, next to the device details and the int
		// source.
		UserLoginParm loginParm = new UserLoginParm();
		loginParm.phone = loginName;
		loginParm.password = password;
		loginParm.imei = imei;
		loginParm.appVersion = appVersion;
		loginParm.device = device;
		loginParm.source = source;
		
		try {
			// Same filter as GetSms: the map is returned only when it holds a "status" key.
			HashMap<String, Object> map = member.login(loginParm);
			
			if (map == null || map.size() == 0 || !map.containsKey("status")) {
				return null;
			}
			
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}

	/**忘记密码
	 */
	
	public HashMap<String, Object> resetPassword(PasswordResetReq resetReq){
		try {
			HashMap<String, Object> map = member.resetPassword(resetReq);
			
			if (map == null || map.size() == 0 || !map.containsKey("status")) {
				return null;
			}
			
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**修改密码
	 */
	public HashMap<String, Object> modifyPassword(PasswordModifyReq passwordModifyReq){
		
		try {
			HashMap<String, Object> map = member.updatepassword(passwordModifyReq);
			
			if (map == null || map.size() == 0 || !map.containsKey("status")) {
				return null;
			}
			
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**检查用户余额
	 * @param uid
	 * @param token
	 * @return
	 */
	
	public HashMap<String, Object> checkBalance(String uid,String token){
		// checkBalance takes the uid and token as plain strings and packs them into a
		// CheckNoneParm before the remote call.
		CheckNoneParm checkNoneParm = new CheckNoneParm();
		checkNoneParm.uid = uid;
		checkNoneParm.token = token;
		try {
			HashMap<String, Object> map = member.checkbalance(checkNoneParm);
			
			if (map == null || map.size() == 0 || !map.containsKey("status")) {
				return null;
			}
			
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
  /**获取我的钱包信息
   */
   public HashMap<String, Object> getWallet(UserReq userReq ){
	   
	   try {
			HashMap<String, Object> map = member.wallet(userReq);
			
			if (map == null || map.size() == 0 || !map.containsKey("status")) {
				return null;
			}
			
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
   }
   
   /**获取个人信息详情
    */
   public HashMap<String, Object> getUserInfo(UserReq userReq ){
	   
	   try {
			HashMap<String, Object> map = member.info(userReq);
			
			// Unlike the filtered methods, the reply is returned as it arrives, so null or a map
			// without "status" can reach the caller.
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
   }
   
   /**验证用户token
    */
   public HashMap<String, Object> authToken(UserReq userReq ){
	   
	   try {
			// Returned without filtering; a caller that needs to know whether the token passed
			// must read "status" itself.
			HashMap<String, Object> map = member.auth(userReq);
			
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
   }
   
   /**金币兑奖明细列表
    */
   public HashMap<String, Object> getGoldbeansDetailList(BaseListReq baseListReq ){
	   
	   try {
			// The list request bean goes out unchanged, and the reply gets the same "status"
			// filter as GetSms.
			HashMap<String, Object> map = member.goldbeansdetail(baseListReq);
			
			if (map == null || map.size() == 0 || !map.containsKey("status")) {
				return null;
			}
			
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
   }
   
   /**钻石兑奖明细列表
    */
   public HashMap<String, Object> getDiamondDetailList(BaseListReq baseListReq ){
	   
	   try {
			HashMap<String, Object> map = member.diamonddetail(baseListReq);
			
			if (map == null || map.size() == 0 || !map.containsKey("status")) {
				return null;
			}
			
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
   }
   
   /**意见反馈
    */
   public HashMap<String, Object> feedBack(FeedBackReq feedBackReq){
	   
	   try {
			// Feedback content travels in the FeedBackReq as given, and the reply is filtered on
			// "status" like the other account calls.
			HashMap<String, Object> map = member.problem(feedBackReq);
			
			if (map == null || map.size() == 0 || !map.containsKey("status")) {
				return null;
			}
			
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
   }
   
   /**我的地址列表
    * @param userReq
    * @return
    */
   public HashMap<String, Object> addresslist( UserReq userReq ){
	   
	   try {
			// Unfiltered, like getUserInfo.
			HashMap<String, Object> map = member.addresslist(userReq);
			
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
   }
   
   /**地域分类列表接口
    * @param RegionReq regionReq
    * @return
    */
   public RegionResp regionList( RegionReq regionReq ){
	   
	   try {
			HashMap<String, Object> map = member.regionlist(regionReq);
			
			// The map is encoded to JSON by GsonConverter and parsed by Gson into RegionResp,
			// turning the untyped reply into a typed bean. Any exception in the call, encoding or
			// parsing yields null.
			RegionResp regionResp = new Gson().fromJson(
					GsonConverter.getInstance().encode(map), RegionResp.class);
			return regionResp;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
   }
   
   /**添加收货地址
    * @param AddAddressReq addAddressReq
    * @return
    */
   public boolean addAddress( AddAddressReq addAddressReq ){
	   
	   try {
			HashMap<String, Object> map = member.addaddress(addAddressReq);
			
			// True only when "status" is a Boolean true. A missing status unboxes null and throws
			// NullPointerException, a null map throws on get, and a non-Boolean status throws
			// ClassCastException; each is caught and becomes false.
			if( (Boolean) map.get("status")){
				
				return true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	   // Reached when status is false.
	   return false;
   }
   
   /**设置默认地址
    * @param SetDefaultAddressReq setDefaultAddressReq
    * @return
    */
   public boolean setDefaultAddress( SetDefaultAddressReq setDefaultAddressReq ){
	   
	   try {
			HashMap<String, Object> map = member.setdefaultaddress(setDefaultAddressReq);
			
			// Same status rule as addAddress: only a Boolean true yields true, and any exception
			// yields false.
			if( (Boolean) map.get("status")){
				
				return true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	   return false;
   }
   
   /**删除地址
    * @param SetDefaultAddressReq setDefaultAddressReq
    * @return
    */
   public boolean delAddress( SetDefaultAddressReq setDefaultAddressReq ){
	   
	   try {
			// Uses the same request type as setDefaultAddress, and its status is read the same
			// way.
			HashMap<String, Object> map = member.deladdress(setDefaultAddressReq);
			
			if( (Boolean) map.get("status")){
				
				return true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	   return false;
   }
   
   /**地址详情
    * @param SetDefaultAddressReq setDefaultAddressReq
    * @return
    */
   
   public AddressInfoResp addressInfo( SetDefaultAddressReq setDefaultAddressReq ){
	   
	   try {
			HashMap<String, Object> map = member.addressinfo(setDefaultAddressReq);
			
			// Same map-to-JSON-to-bean round trip as regionList, here into AddressInfoResp.
			AddressInfoResp addressInfoResp = new Gson().fromJson(
					GsonConverter.getInstance().encode(map), AddressInfoResp.class);
			return addressInfoResp;
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	   
   }
   
   /**编辑地址
    * @param EditAddressReq editAddressReq
    * @return
    */
   public boolean editAddress( EditAddressReq editAddressReq ){
	   
	   try {
			HashMap<String, Object> map = member.editaddress(editAddressReq);
			
			// Same status rule as addAddress: only a Boolean true yields true.
			if( (Boolean) map.get("status")){
				
				return true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	   return false;
   }
   
   /**兑换道具
    * @param UserReq userReq
    * @return
    */
   public HashMap<String, Object> propRecharge( UserReq userReq ){
	   
	   try {
			// This call and the raw pass-through methods after it up to smslogin return the reply
			// map unfiltered, or null if the call throws.
			HashMap<String, Object> map = member.propRecharge(userReq);
			
			return map;
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	   
   }
   
   /**获取支付方式
    * @param PayWayReq payWayReq
    * @return
    */
   public HashMap<String, Object> paystyle( PayWayReq payWayReq ){
	   
	   try {
			HashMap<String, Object> map = member.paystyle(payWayReq);
			
			return map;
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	   
   }
   
   /**钻石兑换
    * @param DiamondPayPropReq diamondPayPropReq
    * @return
    */
   public HashMap<String, Object> diamondbuyprop( DiamondPayPropReq diamondPayPropReq ){
	   
	   try {
			HashMap<String, Object> map = member.diamondbuyprop(diamondPayPropReq);
			
			return map;
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	   
   }
   
   /**编辑个人信息
    * @param EditInfoReq editInfoReq
    * @return
    */
   public HashMap<String, Object> editinfo( EditInfoReq editInfoReq ){
	   
	   try {
			HashMap<String, Object> map = member.editinfo(editInfoReq);
			
			return map;
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	   
   }
   
   /**手机验证登录
    * @param SMSLoginReq smsLoginReq
    * @return
    */
   public HashMap<String, Object> smslogin( SMSLoginReq smsLoginReq ){
	   
	   try {
			HashMap<String, Object> map = member.smslogin(smsLoginReq);
			
			return map;
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	   
   }
   
   /**中奖记录提示
    * @param UserReq
    * @return
    */
   public HashMap<String, Object> guessNotice( UserReq userReq ){
	   try {
			HashMap<String, Object> map = member.guessNotice(userReq);
			
			// When "status" is false, null is returned. When it is true, only the nested "data"
			// map is returned, and a missing "data" gives null. A "data" value that is not a
			// HashMap throws ClassCastException, which is caught and gives null.
			if( !(Boolean) map.get("status")){
				return null;
			}else{
				map = (HashMap<String, Object>) map.get("data");
				return map;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
   }
   
   
   /**消息中心消息列表
    * @param MessageReq messageReq
    * @return
    */
   public List<UserMessageGuessInfo> getMessageCenterGuess( MessageReq messageReq ){
		
		
		
		try {
			
			HashMap<String, Object> map = member.messageCenter(messageReq);
			
			// A missing or non-Boolean status throws and is caught, giving null, the same result
			// as status false.
			if (!(Boolean) map.get("status")) {
				return null;
			}
			
			List<HashMap<String, Object>> dataList = null;
			if ((map.containsKey("data"))) {
				// The cast is unchecked because of erasure, so a wrong element type only fails
				// when the loop assigns each element to a HashMap. That exception is caught and
				// gives null.
				dataList = (List<HashMap<String, Object>>)map.get("data");
			}
			
			// A missing "data" key gives null, while an empty list passes through and gives an
			// empty result list.
			if (dataList == null) {
				return null;
			}
			
			List<UserMessageGuessInfo> list = new ArrayList<UserMessageGuessInfo>();
			for(HashMap<String, Object> dataMap : dataList){
				// Each element is encoded back to JSON and passed to GsonConverter.call with the
				// target class, so an element list of three maps gives three UserMessageGuessInfo
				// objects in the same order.
				UserMessageGuessInfo result = GsonConverter.getInstance().call(GsonConverter.getInstance().encode(dataMap), UserMessageGuessInfo.class);
				list.add(result);
			}
			
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
   
   /**系统公告
    * @param MessageReq messageReq
    * @return
    */
   public List<UserMessageNoticeInfo> getMessageCenterSystemNotice( MessageReq messageReq ){
		
		
		
		try {
			
			// This is the same messageCenter call as getMessageCenterGuess. Only the target type
			// differs, so which messages come back depends on the fields set in messageReq.
			HashMap<String, Object> map = member.messageCenter(messageReq);
			
			if (!(Boolean) map.get("status")) {
				return null;
			}
			
			List<HashMap<String, Object>> dataList = null;
			if ((map.containsKey("data"))) {
				dataList = (List<HashMap<String, Object>>)map.get("data");
			}
			
			if (dataList == null) {
				return null;
			}
			
			List<UserMessageNoticeInfo> list = new ArrayList<UserMessageNoticeInfo>();
			for(HashMap<String, Object> dataMap : dataList){
				UserMessageNoticeInfo result = GsonConverter.getInstance().call(GsonConverter.getInstance().encode(dataMap), UserMessageNoticeInfo.class);
				list.add(result);
			}
			
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
   
   /**消息详情
    * @param MessageDetailsReq messageDetailsReq
    * @return
    */
   public UserMessageNoticeInfo getMessageDetails( MessageDetailsReq messageDetailsReq ){
	   try {
			
			HashMap<String, Object> map = member.MessageDetails(messageDetailsReq);
			
			if (!(Boolean) map.get("status")) {
				return null;
			}
			
			HashMap<String, Object> dataMap = null;
			if ((map.containsKey("data"))) {
				// Here "data" must be a single map, not a list; a list value throws
				// ClassCastException and gives null.
				dataMap = (HashMap<String, Object>)map.get("data");
			}
			
			if (dataMap == null) {
				return null;
			}
			
			// The same encode-then-call conversion as the message lists, applied to one object.
			UserMessageNoticeInfo result = GsonConverter.getInstance().call(GsonConverter.getInstance().encode(dataMap), UserMessageNoticeInfo.class);
			
			
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
   }
   
   /**删除消息
    * @param MessageDeleteReq messageDeleteReq
    * @return
    */
   public HashMap<String, Object> MessageDelete( MessageDeleteReq messageDeleteReq ){
	   
	   try {
			// Raw pass-through; the caller reads "status" to learn whether the delete succeeded.
			HashMap<String, Object> map = member.DeleteMessage(messageDeleteReq);
			
			return map;
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	   
   }
   
   /**个人中心-我的道具
    * @param MyPropReq myPropReq
    * @return
    */
   
   public HashMap<String, Object> myprop( MyPropReq myPropReq ){
	   
	   try {
			// Raw pass-through, like MessageDelete.
			HashMap<String, Object> map = member.myprop(myPropReq);
			
			return map;
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	   
   }
   
   /**个人中心-我的优惠券列表
    * @param CouponReq couponReq
    * @return
    */
   
   public CouponDetailBean coupon( CouponReq couponReq ){
	   
	   try {
			HashMap<String, Object> map = member.coupon(couponReq);
			
			// Same round trip as regionList, into CouponDetailBean; null is returned on any
			// failure.
			CouponDetailBean couponDetailBean = new Gson().fromJson(
					GsonConverter.getInstance().encode(map), CouponDetailBean.class);
			
			return couponDetailBean;
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	   
   }
   
   /**划金豆时根据用户当前身份展示或重定向到不同页面
    * @param RechargeNavReq rechargeNavReq
    * @return
    */
   public HashMap<String, Object> rechargeNav( RechargeNavReq rechargeNavReq ){
	   
	   try {
			// The whole map is returned, so the caller decides which page to show from its fields.
			HashMap<String, Object> map = member.rechargeNav(rechargeNavReq);
			
			return map;
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	   
   }
   
   /**参与地址列表
    * @param UserReq userReq
    * @return
    */
   public HashMap<String, Object> ticketaddresslist( UserReq userReq ){
	   try {
			// This method and the other ticket address methods below return the reply map
			// unfiltered, or null if the call throws.
			HashMap<String, Object> map = member.ticketaddresslist(userReq);
			
			return map;
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
   }
   
   /**添加参与地址
    * @param AddTicketAddressReq addTicketAddressReq
    * @return
    */
   public HashMap<String, Object> addticketaddress( AddTicketAddressReq addTicketAddressReq ){
	   try {
			HashMap<String, Object> map = member.addticketaddress(addTicketAddressReq);
			
			return map;
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
   }
   
   /**编辑参与地址
    * @param addTicketAddressReq
    * @return
    */
   public HashMap<String, Object> editticketaddress( AddTicketAddressReq addTicketAddressReq ){
	   try {
			HashMap<String, Object> map = member.editticketaddress(addTicketAddressReq);
			
			return map;
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
   }
   
   /**修改确认订单页参与地址的勾选状态
    * @param UpdateTicketCheckedReq updateTicketCheckedReq
    * @return
    */
   public HashMap<String, Object> updataticketchecked( UpdateTicketCheckedReq updateTicketCheckedReq ){
	   try {
			// Raw pass-through of the reply for the checked-state update.
			HashMap<String, Object> map = member.updataticketchecked(updateTicketCheckedReq);
			
			return map;
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
   }
   
	
	/**
	 * Logs msg in pieces of segmentSize characters under the literal tag "TAG", recursing once per
	 * piece. For a length of 25 with a size of 10, it logs 0–10, recurses on 15 characters, logs
	 * their first 10, then logs the last 5. For a length of 20, it logs two pieces of 10.
	 * segmentSize must be above zero: with zero the same string recurses until the stack
	 * overflows, and a negative size throws from substring.
	 */
	public static void showLogCompletion(String msg, int segmentSize) {
		if (msg.length() > segmentSize) {
			String str1 = msg.substring(0, segmentSize);
		
			Log.i("TAG", "" + str1);
			// Recursion happens only while more than one full segment remains; an exact single
			// segment is logged directly, so no empty piece is produced.
			if ((msg.length() - segmentSize) > segmentSize) {
				String str2 = msg.substring(segmentSize, msg.length());
				showLogCompletion(str2, segmentSize);
			} else {
				Log.i("TAG", "" + msg.substring(segmentSize, msg.length()));
			}
		} else {
			// Strings no longer than segmentSize, including the empty string, are logged in one
			// call.
			Log.i("TAG", "" + msg);
		}
	}

}
