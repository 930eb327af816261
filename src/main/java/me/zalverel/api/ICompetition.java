/*
 * Declares four package-private calls, each taking one request bean and returning a String-keyed
 * HashMap.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.SendCompetition;
import me.zalverel.bean.req.CompetitionComment;
import me.zalverel.bean.req.LeagueFilterReq;
import me.zalverel.bean.req.UserReq;

interface ICompetition {
	
	HashMap<String, Object> leagueFilter(LeagueFilterReq req);
	
	HashMap<String, Object> commentlist(CompetitionComment req);
	
	HashMap<String, Object> CommentPropList(UserReq req);
	
	/**
	 * SendCompetition comes from the bean package, not from bean.req like the other parameters
	 * here.
	 */
	HashMap<String, Object> addcomment(SendCompetition req);
}
