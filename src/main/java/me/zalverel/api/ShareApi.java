/*
 * Singleton that builds its own Hprose client from AppConfig2.apiUrl instead of using
 * HproseClientHolder, binds IShareApi to the service name "Share", and forwards list calls,
 * returning the raw reply map or null when the call throws.
 */
package me.zalverel.api;

import hprose.client.HproseClient;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;

import me.zalverel.bean.req.ShareReq;
import me.zalverel.util.AppConfig2;

public class ShareApi {
    private HproseClient client;
    private static ShareApi instance;
    private IShareApi shareApi;

    public static synchronized ShareApi getInstance() {
        if (instance == null) {
            instance = new ShareApi();
        }
        return instance;
    }

    private ShareApi() {
        try {
            // If creation throws either exception, it is printed and both fields stay null, after
            // which every list call ends in the catch and returns null.
            client = HproseClient.create(AppConfig2.apiUrl);
            shareApi = client.useService(IShareApi.class, "Share");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public HashMap<String, Object> list(ShareReq shareReq) {
        try {
            HashMap<String, Object> map = shareApi.List(shareReq);
            return map;
        } catch (Exception e) {
            return null;
        }
    }

}
