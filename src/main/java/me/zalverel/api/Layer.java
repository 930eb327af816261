/*
 * Lazily built singleton bound to the remote "Layer" service, which unwraps the payload of the
 * noob call.
 */
package me.zalverel.api;

import hprose.client.HproseClient;

import java.util.HashMap;

import me.zalverel.bean.req.UserReq;
import me.zalverel.util.HproseClientHolder;

public class Layer {
    private static final String TAG = "Layer";

    private static Layer instance;

    private HproseClient client;

    private ILayer layer;

    /**
     * Synchronized so that only one proxy is created.
     */
    public static synchronized Layer getInstance(){
        if(instance == null){
            instance = new Layer();
        }
        return instance;
    }

    private Layer(){
        client = HproseClientHolder.getClient();
        layer = client.useService(ILayer.class, "Layer");
    }

    /**
     * Returns the "data" entry only when "status" is present and true. A false or missing status,
     * a thrown call or a bad cast gives null.
     */
    public HashMap<String, Object> Noob(UserReq userReq) {
        try {
            HashMap hashMap = layer.noob(userReq);
            if (hashMap != null && hashMap.containsKey("status") && (boolean) hashMap.get("status")) {
                return (HashMap<String, Object>) hashMap.get("data");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
