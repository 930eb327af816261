/*
 * Exposes the remote "exchange" service through a lazily created singleton whose goodslist
 * forwards a GoodsListReq and returns the raw response map, or null after printing the stack trace
 * if the call throws.
 */
package me.zalverel.api;

import hprose.client.HproseClient;

import java.util.HashMap;

import me.zalverel.bean.req.GoodsListReq;
import me.zalverel.util.HproseClientHolder;

public class Exchange {
    private static final String TAG = "Exchange";
    private HproseClient client;
    private static Exchange instance;
    private IExchange iExchange;

    public synchronized static Exchange getInstance() {
        if (instance == null) {
            instance = new Exchange();
        }
        return instance;
    }

    private Exchange() {
        // Runs once via getInstance and binds the IExchange proxy to the service name "exchange".
        this.client = HproseClientHolder.getClient();
        iExchange = client.useService(IExchange.class, "exchange");
    }

    public HashMap<String, Object> goodslist(GoodsListReq req) {
        try {
            return iExchange.goodslist(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
