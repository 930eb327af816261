/*
 * Singleton over the remote "share" service. Its list call returns the reply's "data" value as a
 * string when "status" is true, and null otherwise or on any exception.
 */
package me.zalverel.api;

import hprose.client.HproseClient;

import java.util.HashMap;

import me.zalverel.bean.req.ShareReq;
import me.zalverel.util.HproseClientHolder;

public class Share {
    private static final String TAG = "Share";
    private HproseClient client;
    private Ishare ishare;
    private static Share instance;

    public static synchronized Share getInstance() {
        if (instance == null) {
            instance = new Share();
        }
        return instance;
    }

    private Share() {
        client = HproseClientHolder.getClient();
        ishare = client.useService(Ishare.class, "share");
    }

    public String list(ShareReq req) {
        try {
            HashMap<String, Object> map = ishare.list(req);
            // A missing "status", or a missing "data" with status true, throws
            // NullPointerException, which is caught below and also yields null.
            if ((Boolean) map.get("status")) {
                return map.get("data").toString();
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
