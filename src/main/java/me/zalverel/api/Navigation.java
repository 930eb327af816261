/*
 * Lazily built singleton bound to the remote "navigation" service on the shared Hprose client. Its
 * two methods pass requests through and return the raw reply maps, or null when a call throws.
 */
package me.zalverel.api;

import hprose.client.HproseClient;

import java.util.HashMap;

import me.zalverel.bean.req.ConfigurationInfoParams;
import me.zalverel.bean.req.GuessNavReq;
import me.zalverel.util.HproseClientHolder;

public class Navigation {
    private static final String TAG = "Navigation";

    private static Navigation instance;

    private HproseClient client;

    private INavigation iNav;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized Navigation getInstance(){
        if(instance == null){
            instance = new Navigation();
        }
        return instance;
    }

    private Navigation(){
        client = HproseClientHolder.getClient();
        iNav = client.useService(INavigation.class, "navigation");
    }

    /**
     * Passes the share request through and returns the reply unchanged. The caller must check its
     * status.
     */
    public HashMap<String, Object> share(GuessNavReq req) {
        try {
            HashMap hashMap = iNav.share(req);
            return hashMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Passes the configuration request through. Failures are printed and give null instead of an
     * exception.
     */
    public HashMap<String, Object> parm(ConfigurationInfoParams isadvertise){
        try {
            HashMap hashMap = iNav.parm(isadvertise);
            return hashMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
