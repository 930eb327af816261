/*
 * Fetches banner ads from the remote "ad" service. getAd turns the reply into BannerInfoDB
 * objects, tags each with the request's pid and posts them on the default EventBus. It falls back
 * to locally stored banners for that pid when the call fails or returns nothing. getAdList and
 * getad hand back the raw response map instead, with null on failure.
 */
package me.zalverel.api;

import hprose.client.HproseClient;

import java.util.HashMap;
import java.util.List;

import me.zalverel.bean.db.BannerInfoDB;
import me.zalverel.bean.req.BannerReq;
import me.zalverel.bean.req.LauncherBean;
import me.zalverel.event.MessageEvent2;
import me.zalverel.hci.HciApplication;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.HproseClientHolder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class BannerApi {
    private HproseClient client;
    private static BannerApi instance;
    private IBanner iBanner;

    public synchronized static BannerApi getInstance() {
        if (instance == null) {
            instance = new BannerApi();
        }
        return instance;
    }

    private BannerApi() {
        this.client = HproseClientHolder.getClient();
        iBanner = client.useService(IBanner.class, "ad");
    }

    public List<BannerInfoDB> getAd(BannerReq req) {
        try {
            HashMap<String, Object> result = iBanner.getlist(req);
            // A null or empty map counts as no usable reply, so the stored banners for this pid
            // are returned instead of null.
            if (result != null && result.size() != 0) {
                JSONObject jsonObject = new JSONObject(result);
                // getBoolean throws if "status" is missing or not a boolean; the catch below then
                // serves the stored banners.
                boolean b = jsonObject.getBoolean("status");
                // When status is false the method returns null rather than the stored list, so
                // null and a stored fallback mean different outcomes.
                if (b) {
                    // The "data" value is re-encoded to JSON and parsed as a list of BannerInfoDB;
                    // a null parse result falls back to storage.
                    List<BannerInfoDB> bannerInfoList = GsonConverter.getInstance().callList(GsonConverter.getInstance().encode(result.get("data")), BannerInfoDB.class);
                    if (bannerInfoList == null) {
                        return BannerInfoDB.getDBList(HciApplication.getAppContext(), req.getPid());
                    } else {
                        for (BannerInfoDB bannerInfoDB : bannerInfoList) {
                            // Example: pid 3 and two banners in "data" give two objects with key
                            // id 3, posted with event code 1 and then returned.
                            bannerInfoDB.setKeyId(req.getPid());
                        }
                        EventBus.getDefault().post(new MessageEvent2<>(1, bannerInfoList));
                        return bannerInfoList;
                    }
                } else
                    return null;
            } else
                return BannerInfoDB.getDBList(HciApplication.getAppContext(), req.getPid());
        } catch (Exception e) {
            return BannerInfoDB.getDBList(HciApplication.getAppContext(), req.getPid());
        }

    }

    public HashMap<String, Object> getAdList(BannerReq req) {
        try {
            return iBanner.getlist(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public HashMap<String, Object> getad(LauncherBean req) {
        try {
            return iBanner.getad(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
