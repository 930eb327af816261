/*
 * Declares two calls; footercate takes an IndexReq and topcate takes nothing.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.req.IndexReq;

interface IIndex {

	HashMap<String, Object> footercate(IndexReq req);

	HashMap<String, Object> topcate();
}
