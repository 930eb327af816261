/*
 * Singleton that writes the stored uid and token as cookies for BASE_URL into the com.tencent.smtt
 * CookieManager, and clears on-disk web cache. BASE_URL is filled in by AppConfig2.initUrls, so
 * init must run after that call. sync reruns init with an activity and then syncs through
 * CookieSyncManager, which init has already created.
 */
package me.zalverel.util;

import android.app.Activity;
import android.content.Context;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.io.File;

/**
 * The H5 side of the app's configuration: hands the session (uid, token) to the web pages as cookies of
 * {@link #BASE_URL}, and clears the cached web data.
 */
public class AppConfig {

    /** = AppConfig2.baseUrl, set by AppConfig2.initUrls */
    public static String BASE_URL;

    private static AppConfig instance;

    /**
     * synchronized, so concurrent first calls still share one instance.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public void init(Context context) {
        // Creates the CookieSyncManager that sync's getInstance call relies on.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        SpUtils spUtils = SpUtils.getInstance();
        // Each call sets one name=value pair; a missing value is sent as "uid=".
        cookieManager.setCookie(BASE_URL, "uid=" + spUtils.getString("uid", ""));
        cookieManager.setCookie(BASE_URL, "token=" + spUtils.getString("token", ""));
        cookieManager.flush();
    }

    public void sync(Activity activity) {
        init(activity);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Empties the cache dir and the "appcache" dir without removing the dirs, then deletes the two
     * web databases.
     */
    public void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getDir("appcache", Context.MODE_PRIVATE));
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
    }

    /**
     * Recurses first because a directory must be empty before delete succeeds; a null listing (not
     * a directory, or unreadable) returns at once.
     */
    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
