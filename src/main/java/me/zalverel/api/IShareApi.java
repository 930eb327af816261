/*
 * Declares one call, List, mapping a ShareReq to a String-keyed HashMap.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.req.ShareReq;

interface IShareApi {
	
	HashMap<String, Object> List(ShareReq req);
	
	
}
