/*
 * Declares three config lookups that each map one AppConfigReq to a String-keyed HashMap.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.req.AppConfigReq;

interface IAppConfig {

	HashMap<String, Object> user(AppConfigReq req);

	HashMap<String, Object> module(AppConfigReq req);

	HashMap<String, Object> version(AppConfigReq req);
}
