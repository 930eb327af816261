/*
 * Gives fragments a shared HTTP client, request cancellation on destroy, a configured X5 web view
 * factory and a throttled toast. onDestroy cancels requests tagged with this fragment, so a
 * subclass's requests must use the fragment as their tag to be cancelled. Both toast methods share
 * one timestamp.
 */
package me.zalverel.module;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.http.okhttp.client.MyOkHttp;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;

import me.zalverel.hci.HciApplication;
import me.zalverel.task.ApiClient;
import me.zalverel.util.AppConfig2;
import me.zalverel.util.ToastUtil;
import me.zalverel.views.X5WebView;

/**
 * Base of the app's fragments: the fragment twin of {@link me.zalverel.hci.HciActivity}.
 */
public class BaseFragment extends Fragment {

    protected MyOkHttp myOkHttp;

    /**
     * Copied from AppConfig2 when the fragment is created, so a later change to AppConfig2.baseUrl
     * is not seen by existing fragments.
     */
    public String baseUrl = AppConfig2.baseUrl;

    private String TAG = BaseFragment.class.getSimpleName();

    /**
     * A value of -1 means no toast has been shown yet, which lets the first call through.
     */
    private long toastTime = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myOkHttp = ApiClient.getInstance().getHttpClient();
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy so that pending requests tagged with this fragment are
        // cancelled first.
        ApiClient.getInstance().cancelByTag(this);
        super.onDestroy();
    }

    protected void initView() {
    }

    public X5WebView initX5(Context context) {
        X5WebView webView = new X5WebView(context, null);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView arg0, String arg1, String arg2, JsResult arg3) {
                return super.onJsConfirm(arg0, arg1, arg2, arg3);
            }

            @Override
            public boolean onJsAlert(WebView arg0, String arg1, String arg2, JsResult arg3) {
                return super.onJsAlert(null, arg1, arg2, arg3);
            }
        });
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String arg1, String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are only logged; nothing is fetched.
                TbsLog.d(TAG, "url: " + url);
            }
        });
        WebSettings settings = webView.getSettings();
        // Appends Native_APP to the default user agent so pages can tell they are running inside
        // the app.
        settings.setUserAgentString(settings.getUserAgentString() + " Native_APP");
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);

        settings.setJavaScriptEnabled(true);

        settings.setGeolocationEnabled(true);
        // Long.MAX_VALUE removes any practical cap on the app cache size.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(context.getDir("appcache", 0).getPath());
        settings.setDatabasePath(context.getDir("databases", 0).getPath());
        settings.setGeolocationDatabasePath(context.getDir("geolocation", 0).getPath());

        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // The sync manager must exist before getInstance is called, so createInstance comes first.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().sync();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView arg0, String arg1) {
                // Returning false lets the web view load every link itself instead of handing it
                // elsewhere.
                return false;
            }

        });
        return webView;
    }

    protected void toast(int resId) {
        // Drops a toast requested within 1500 ms of the last one shown: after a toast at 1000 ms,
        // a call at 2000 ms is dropped because 2500 > 2000, while a call at 2600 ms shows.
        if (toastTime > 0 && toastTime + 1500 > System.currentTimeMillis()) {
            return;
        }
        toastTime = System.currentTimeMillis();
        ToastUtil.show(HciApplication.getAppContext(), resId, 0);
    }

    protected void toast(String msg) {
        // Shares toastTime with the resource overload, so a string toast right after a resource
        // toast is dropped too.
        if (toastTime > 0 && toastTime + 1500 > System.currentTimeMillis()) {
            return;
        }
        toastTime = System.currentTimeMillis();
        ToastUtil.show(HciApplication.getAppContext(), msg, 0);
    }
}
