/*
 * A thin wrapper over the Tencent X5 WebView whose methods forward to its own loading,
 * back-navigation and JavaScript-interface calls; loadPage skips null or empty addresses.
 */
package me.zalverel.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The app's Tencent X5 WebView, created in code by initX5(...) or inflated from layouts.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadPage(String url) {
        if (TextUtils.isEmpty(url)) return;
        loadUrl(url);
    }

    public boolean canNavigateBack() {
        return canGoBack();
    }

    public void navigateBack() {
        goBack();
    }

    /**
     * Exposes the bridge object to page scripts under the given name.
     */
    public void addJsBridge(Object bridge, String name) {
        addJavascriptInterface(bridge, name);
    }
}
