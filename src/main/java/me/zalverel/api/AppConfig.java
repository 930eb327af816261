/*
 * Wraps the remote "appConfig" service in a lazily created singleton whose three methods each send
 * a fresh, empty AppConfigReq and return the raw response map, or null after printing the stack
 * trace when the call throws.
 */
package me.zalverel.api;

import hprose.client.HproseClient;

import java.util.HashMap;

import me.zalverel.bean.req.AppConfigReq;
import me.zalverel.util.HproseClientHolder;

public class AppConfig {
    private HproseClient client;
    private static AppConfig instance;
    private IAppConfig appConfig;

    /**
     * Synchronized so that concurrent first calls cannot build two instances; the private
     * constructor therefore runs once, on the first call.
     */
    public synchronized static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    private AppConfig() {
        this.client = HproseClientHolder.getClient();
        // Binds a Hprose proxy for IAppConfig to the service name "appConfig"; module, user and
        // version all call through it.
        this.appConfig = client.useService(IAppConfig.class, "appConfig");
    }

    public HashMap<String, Object> module() {
        try {
            return appConfig.module(new AppConfigReq());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public HashMap<String, Object> user() {
        try {
            return appConfig.user(new AppConfigReq());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public HashMap<String, Object> version() {
        try {
            return appConfig.version(new AppConfigReq());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
