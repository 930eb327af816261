/*
 * Declares five package-private match calls, each returning a String-keyed HashMap; matchBets
 * alone takes no request.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.GuessDetail;
import me.zalverel.bean.MatchGuessReq;
import me.zalverel.bean.req.MatchListReq;
import me.zalverel.bean.req.UserReq;

interface IMatch {
	
	HashMap<String, Object> matchlist(MatchListReq mr);

	/**
	 * gamelist and gamedetail take beans from the bean package, not from bean.req.
	 */
	HashMap<String, Object> gamelist(MatchGuessReq mr);
	
	HashMap<String, Object> gamedetail(GuessDetail mr);
	
	HashMap<String, Object> matchBets();
	
	HashMap<String, Object> hotmatches(UserReq req);
	
}
