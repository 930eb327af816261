/*
 * Singleton over the remote "unifiedorder" service. request sends an OrderPayReq and query sends a
 * PayStatusReq; each returns the raw reply map, and exceptions are printed and turned into null.
 */
package me.zalverel.api;

import hprose.client.HproseClient;

import java.util.HashMap;

import me.zalverel.bean.OrderPayReq;
import me.zalverel.bean.req.PayStatusReq;
import me.zalverel.util.HproseClientHolder;

public class Unifiedorder {
    private static final String TAG = "Unifiedorder";
    private HproseClient client;
    private IUnifiedorder iUnifiedorder;
    private static Unifiedorder instance;

    /**
     * Synchronized lazy creation binds the proxy once on the client from HproseClientHolder.
     */
    public static synchronized Unifiedorder getInstance() {
        if (instance == null) {
            instance = new Unifiedorder();
        }
        return instance;
    }

    private Unifiedorder() {
        client = HproseClientHolder.getClient();
        iUnifiedorder = client.useService(IUnifiedorder.class, "unifiedorder");
    }

    public HashMap<String, Object> request(OrderPayReq req) {
        try {
            HashMap<String, Object> map = iUnifiedorder.request(req);
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null from either method can mean a thrown call or a null reply; the two cases are not told
     * apart.
     */
    public HashMap<String, Object> query(PayStatusReq req) {
        try {
            HashMap<String, Object> map = iUnifiedorder.query(req);
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
