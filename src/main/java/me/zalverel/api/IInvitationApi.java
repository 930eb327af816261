/*
 * Declares six package-private calls returning String-keyed HashMaps; four take the common
 * UserReq, while apprenticelist and relieve use their own request beans.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.req.ApprenticeReq;
import me.zalverel.bean.req.RelieveReq;
import me.zalverel.bean.req.UserReq;

interface IInvitationApi {
	
	HashMap<String, Object> mypage(UserReq req);
	
	HashMap<String, Object> apprentice(UserReq req);
	
	HashMap<String, Object> apprenticelist(ApprenticeReq req);
	
	HashMap<String, Object> ranking(UserReq req);
	
	HashMap<String, Object> broadcast(UserReq req);
	
	HashMap<String, Object> relieve(RelieveReq req);
}
