/*
 * Declares four package-private task calls; receive and fulfil share TaskUserBaseReq, and
 * HotMatches takes a UserReq although its parameter is named baseListReq.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.TaskUserBaseReq;
import me.zalverel.bean.req.BaseListReq;
import me.zalverel.bean.req.UserReq;

interface ITask {
	
	HashMap<String, Object> list(BaseListReq baseListReq);
	
	HashMap<String, Object> receive(TaskUserBaseReq taskUserBaseReq);
	
	HashMap<String, Object> fulfil(TaskUserBaseReq taskUserBaseReq);
	
	HashMap<String, Object> HotMatches(UserReq baseListReq);

}
