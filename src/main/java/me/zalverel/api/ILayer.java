/*
 * Declares one call, noob, mapping a UserReq to a String-keyed HashMap.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.req.UserReq;

interface ILayer {
	
	HashMap<String, Object> noob(UserReq req);
}
