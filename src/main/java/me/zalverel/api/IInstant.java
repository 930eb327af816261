/*
 * Declares six package-private calls; instant, result, attention and schedule share
 * InstantDetailReq, so a field added there reaches all four.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.InstantDetailReq;
import me.zalverel.bean.req.AddAttentionParam;
import me.zalverel.bean.req.ScreenReq;

interface IInstant {
	
	HashMap<String, Object> instant(InstantDetailReq req);
	
	HashMap<String, Object> result(InstantDetailReq req);
	
	HashMap<String, Object> area(ScreenReq req);
	
	HashMap<String, Object> attention(InstantDetailReq instantDetailReq);
	
	/**
	 * Only this call takes AddAttentionParam, a separate bean from the one attention reads.
	 */
	HashMap<String, Object> operateAttention(AddAttentionParam addAttentionParam);
	
	HashMap<String, Object> schedule(InstantDetailReq req);
}
