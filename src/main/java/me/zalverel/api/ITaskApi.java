/*
 * Declares package-private task and sign-in calls, each returning a String-keyed HashMap; the four
 * sign-in calls share UserReq, while receive and fulfil share TaskActionReq.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.TaskBeanReq;
import me.zalverel.bean.TaskShareReq;
import me.zalverel.bean.req.BaseListReq_s;
import me.zalverel.bean.req.TaskActionReq;
import me.zalverel.bean.req.UserReq;

interface ITaskApi {
	/**
	 * 签到任务列表
	 * @param baseListReq_s
	 * @return
	 */
	HashMap<String, Object> list(BaseListReq_s baseListReq_s);
	
	/**
	 * The names list, receive and fulfil repeat those in ITask, but here they take BaseListReq_s
	 * and TaskActionReq, so the two interfaces are not interchangeable.
	 */
	HashMap<String, Object> TaskCenter(TaskBeanReq taskBeanReq);
	
	//手动签到
	HashMap<String, Object> ManualSignin(UserReq userReq);
	// 签到是否弹出
	HashMap<String, Object> ManualSigninBar(UserReq userReq);
	//签到1
	HashMap<String, Object> Signin(UserReq userReq);
	//签到2
	HashMap<String, Object> SigninBar(UserReq userReq);
	//领取
	HashMap<String, Object> receive(TaskActionReq taskUserBaseReq);
	//完成任务
	HashMap<String, Object> fulfil(TaskActionReq taskUserBaseReq);
	
	//分享任务完成
	HashMap<String, Object> Share(TaskShareReq shareReq);

}
