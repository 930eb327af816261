package me.zalverel.cache;

import com.tencent.smtt.sdk.CookieManager;

/**
 * Lives as long as the main screen; on {@link #destroy()} writes the web pages' cookies (the H5 session) to storage.
 */
public class WebCacheManager {

    private CookieManager cookieManager;

    public WebCacheManager() {
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
    }

    public void destroy() {
        if (cookieManager != null) {
            cookieManager.flush();
            cookieManager = null;
        }
    }
}
