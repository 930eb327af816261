/*
 * Declares the package-private user contract, covering login and registration, profile, wallet
 * records, props, messages and two groups of address calls, each taking one request bean and
 * returning a String-keyed HashMap whose Object values callers must cast.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.PasswordResetReq;
import me.zalverel.bean.RegisterReq;
import me.zalverel.bean.SmsGetReq;
import me.zalverel.bean.UserLoginParm;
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
import me.zalverel.bean.resp.PasswordModifyReq;

/**
 * Address calls form two groups: addressinfo, setdefaultaddress and deladdress all take
 * SetDefaultAddressReq, and addticketaddress and editticketaddress both take AddTicketAddressReq,
 * so changing either shared bean affects every call in its group.
 */
interface IUser {

	/**
	 * login takes UserLoginParm while smslogin takes SMSLoginReq, so the two login paths read
	 * different beans.
	 */
	HashMap<String, Object> login(UserLoginParm userLoginParm);

	HashMap<String, Object> info(UserReq userReq);

	/**
	 * myprop takes MyPropReq instead of the UserReq used by info and auth.
	 */
	HashMap<String, Object> myprop(MyPropReq req);

	HashMap<String, Object> auth(UserReq userReq);

	HashMap<String, Object> editinfo(EditInfoReq editInfoReq);

	/**
	 * PasswordModifyReq is imported from bean.resp even though it is passed in as a request.
	 */
	HashMap<String, Object> updatepassword(PasswordModifyReq req);

	HashMap<String, Object> problem(FeedBackReq type);

	HashMap<String, Object> guessNotice(UserReq req);

	HashMap<String, Object> rechargeNav(RechargeNavReq req);

	/**
	 * rechargeNav and paystyle each take their own bean rather than UserReq.
	 */
	HashMap<String, Object> paystyle(PayWayReq req);
	
	HashMap<String, Object> wallet(UserReq userReq);
	
	/**
	 * diamonddetail and goldbeansdetail share BaseListReq, so a field added there reaches both
	 * listings.
	 */
	HashMap<String, Object> diamonddetail(BaseListReq req);
	
	HashMap<String, Object> goldbeansdetail(BaseListReq req);
	//充值道具列表
	HashMap<String, Object> propRecharge(UserReq req);
	
	//购买道具
	HashMap<String, Object> diamondbuyprop(DiamondPayPropReq req);
	
	/**
	 * register and resetPassword take beans from the bean package, as does the SmsGetReq used by
	 * sms.
	 */
	HashMap<String, Object> register(RegisterReq req);
	
	HashMap<String, Object> resetPassword(PasswordResetReq req);
	
	/**
	 * 短信登录
	 * @param req
	 * @return
	 */
	HashMap<String, Object> smslogin(SMSLoginReq req);
	
	/**
	 * 发送短信
	 * @param req
	 * @return
	 */
	HashMap<String, Object> sms(SmsGetReq req);

	/**
	 * messageCenter, MessageDetails and DeleteMessage each take a separate request bean.
	 */
	HashMap<String, Object> messageCenter(MessageReq req);

	HashMap<String, Object> MessageDetails(MessageDetailsReq req);
	
	/**
	 * CouponReq is used only here, and checkbalance below takes CheckNoneParm.
	 */
	HashMap<String, Object> coupon(CouponReq req);
	/**
	 * 用户充值金额检查
	 * @param req
	 * @return
	 */
	HashMap<String, Object> checkbalance(CheckNoneParm req);

	/**
	 * 【全部】订单中、地址列表
	 * @param req
	 * @return
	 */
	HashMap<String, Object> addresslist(UserReq req);

	/**
	 * 【新建/编辑】订单中、地址详情
	 * @param req
	 * @return
	 */
	HashMap<String, Object> addressinfo(SetDefaultAddressReq req);

	/**
	 * 【新建】订单中、地址添加
	 * @param req
	 * @return
	 */

	HashMap<String, Object> addaddress(AddAddressReq req);

	/**
	 * 【新建】订单中、地址编辑
	 * @param req
	 * @return
	 */

	HashMap<String, Object> editaddress(EditAddressReq req);

	/**
	 * 【设置】【地址管理】地址列表
	 * @param req
	 * @return
	 */
	HashMap<String, Object> regionlist(RegionReq req);
	/**
	 * 【新建/编辑】订单中、设置订单默认地址
	 * @param req
	 * @return
	 */
	HashMap<String, Object> setdefaultaddress(SetDefaultAddressReq req);

	/**
	 * 【全部】订单中、删除地址
	 * @param req
	 * @return
	 */
	HashMap<String, Object> deladdress(SetDefaultAddressReq req);
	
	HashMap<String, Object> DeleteMessage(MessageDeleteReq req);
	
	/**
	 * 【彩票】 ===用户添加地址信息
	 * @param req
	 * @return
	 */
	HashMap<String, Object> addticketaddress(AddTicketAddressReq req);
	
	/**
	 * 【彩票】 ===用户地址信息列表
	 * @return
	 */
	HashMap<String ,Object> ticketaddresslist(UserReq req);
	
	/**
	 * 【彩票】 ===用户地址信息修改
	 * @return
	 */
	HashMap<String ,Object> editticketaddress(AddTicketAddressReq req);
	
	/**
	 * 【彩票】===用户地址修改选中状态
	 * @param req
	 * @return
	 */
	HashMap<String ,Object> updataticketchecked(UpdateTicketCheckedReq req);
	
	
	
}
