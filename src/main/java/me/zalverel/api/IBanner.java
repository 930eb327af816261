/*
 * Declares two package-private calls that return String-keyed HashMaps: getlist reads a BannerReq
 * and getad a LauncherBean.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.req.BannerReq;
import me.zalverel.bean.req.LauncherBean;

interface IBanner {

	HashMap<String, Object> getlist(BannerReq req);
	
	HashMap<String, Object> getad(LauncherBean req);
}
