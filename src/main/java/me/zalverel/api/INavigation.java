/*
 * Declares two calls: parm takes ConfigurationInfoParams and share takes GuessNavReq, each
 * returning a String-keyed HashMap.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.req.ConfigurationInfoParams;
import me.zalverel.bean.req.GuessNavReq;

interface INavigation {
	
	 HashMap<String, Object> parm(ConfigurationInfoParams req); 
	 
	 HashMap<String, Object> share(GuessNavReq req);
}
