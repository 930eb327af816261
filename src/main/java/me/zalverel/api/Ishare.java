/*
 * Remote interface whose list call takes a ShareReq and returns the reply as a key-value map.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.req.ShareReq;

interface Ishare {
    HashMap<String, Object> list(ShareReq req);
}
