/*
 * Shows the web page named by the intent's "url" extra in an SDK WebView, and tries to start the
 * page's first video in full screen each time a page finishes loading. onCreate runs the steps in
 * a fixed order: read the intent, find the views and configure the WebView, then load. When the
 * page's player asks for full screen, the chrome client swaps the WebView out of its parent for
 * the player's view and switches the window to full-screen landscape. The fields customView,
 * viewGroup and callBack hold the state of that swap; leaving the player's full-screen view
 * finishes the activity.
 */
package me.zalverel.module.x5;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duokong.events.R;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.sdk.CookieSyncManager;

import me.zalverel.util.LogUtil;
import me.zalverel.hci.HciActivity;

public class X5GuessLiveActivity extends HciActivity implements View.OnClickListener{

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, because every findViewById there looks up
        // views from it.
        setContentView(R.layout.x5_guess_live_activity);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // initIntent has to run before load, which reads url, and initView before load, which uses
        // mWebView; with no extra, url stays null and that null is what gets loaded.
        initIntent();
        initView();
        load();
    }

    private WebView mWebView;
    private ImageView loading;
    private String url;
    private LinearLayout llLoading;
    private TextView tvTitle;
    private View llTitle;

    @Override
    protected void initView(){

        super.initView();

        llLoading = (LinearLayout)findViewById(R.id.ll_loading);
        loading = (ImageView)findViewById(R.id.loading);
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        // The title is a fixed string, not taken from the page or the intent.
        tvTitle.setText("赛事直播");
        llTitle = findViewById(R.id.llTitle);

        findViewById(R.id.btn_refresh).setOnClickListener(this);
        findViewById(R.id.imgBack).setOnClickListener(this);

        findViewById(R.id.btn_diagnose).setOnClickListener(this);

        mWebView = (WebView)findViewById(R.id.x5_pop);
        // JavaScript and DOM storage are switched on so the page's player script can run; the
        // cache, database and geolocation stores go into private app directories that getDir
        // creates if they are missing.
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setMediaPlaybackRequiresUserGesture(false);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);

        webSetting.setPluginsEnabled(true);
        webSetting.setCacheMode(2);
        webSetting.setMixedContentMode(0);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(getDir("geolocation", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // createInstance has to come before getInstance, or there is no sync manager to sync
        // cookies with.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

        // Page scripts can reach this object as window.local_obj; only methods marked
        // @JavascriptInterface are visible to them.
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");

        mWebView.setWebViewClient(new WebViewClient(){
            // Every navigation is loaded again inside this same WebView instead of being handed to
            // another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url){

                webView.loadUrl(url);
                return false;
            }
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap){

                super.onPageStarted(webView, url, bitmap);
            }
            @Override
            public void onPageFinished(WebView webView, String url){
                // After each page finishes, this script takes the first video element, asks it for
                // full screen and starts playback; on a page with no video element, the script
                // stops at its first call without touching the Java side.
                mWebView.loadUrl("javascript: "+
                              "var v=document.getElementsByTagName('video')[0];"
                              +" v.webkitEnterFullscreen(); "+"v.play(); ");
                super.onPageFinished(webView, url);
            }
        });

        // The client is kept in a field as well as being set on the WebView.
        client = new X5PopWebChromeClient();

        mWebView.setWebChromeClient(client);
    }

    @Override
    public void onPause(){

        super.onPause();
        // The WebView is torn down here, and only when the activity is finishing, because
        // onDestroy does no cleanup of its own; child views are removed before destroy.
        if (isFinishing()){
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    public void onDestroy(){

        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event){

        // Back finishes the activity on key-down, and the event is still passed on to the
        // superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            finish();
        }
        return super.dispatchKeyEvent(event);

    }

    private void setTranslucentStatus(boolean on){

        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on){
            winParams.flags |= bits;
        } else{
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initIntent(){

        Intent intent = getIntent();
        if (intent != null){
            url = intent.getStringExtra("url");
        }
    }

    private void load(){

        // The refresh button calls this method too, so a refresh reloads the URL from the intent,
        // not the page currently shown.
        mWebView.loadUrl(url);

        // 视频播放参数
        Bundle bundle = new Bundle();
        bundle.putBoolean("standardFullScreen", true);
        bundle.putBoolean("supportLiteWnd", false);
        bundle.putInt("DefaultVideoScreen", 1);

        // The video settings are only passed on when the extension object is present; otherwise
        // the page loads with default playback.
        if (mWebView.getX5WebViewExtension() != null){

            mWebView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", bundle);

        }

    }

    @Override
    public void onClick(View v){

        switch (v.getId()){
            case R.id.btn_refresh:
                load();
                break;
            case R.id.imgBack:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume(){

        super.onResume();
    }

    /**
     * Receives calls from page script; showSource writes whatever HTML string the page passes to
     * the log under the tag "HTML".
     */
    final class InJavaScriptLocalObj{

        @JavascriptInterface
        public void showSource(String html){

            LogUtil.log("HTML", html);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){

        super.onConfigurationChanged(newConfig);
    }

    private X5PopWebChromeClient client;
    private View customView;
    private ViewGroup viewGroup;
    private IX5WebChromeClient.CustomViewCallback callBack;

    /**
     * Sets or clears FLAG_FORCE_NOT_FULLSCREEN; both this method and setFullScreen also clear one
     * more window flag, given as a number.
     */
    private void setStatusBarVisibility(boolean visible){

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (visible){
            lp.flags |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        } else{
            lp.flags &= ~WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        }
        getWindow().setAttributes(lp);
        getWindow().clearFlags(512);
    }

    /**
     * Used together with setStatusBarVisibility(false) while the player's view is shown, so the
     * status bar is hidden.
     */
    private void setFullScreen(boolean fullScreen){

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (fullScreen){
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else{
            lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        getWindow().setAttributes(lp);
        getWindow().clearFlags(512);
    }

    public class X5PopWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView webView, int progress){

        }

        /**
         * Leaving the player's full-screen view closes the whole activity instead of putting the
         * WebView back.
         */
        @Override
        public void onHideCustomView(){

            finish();
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback){

            super.onShowCustomView(view, callback);
            showCustomView(view);
            callBack = callback;
        }

        @Override
        public boolean onJsConfirm(WebView webView, String url, String message, JsResult result){

            return super.onJsConfirm(webView, url, message, result);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result){

            // The superclass is given null in place of the view; only the URL, message and result
            // are passed through.
            return super.onJsAlert(null, url, message, result);
        }

    }

    private void hideCustomView(){

        if (customView == null){
            return;
        }
        llTitle.setVisibility(View.VISIBLE);

        viewGroup.removeView(customView);
        customView = null;
        viewGroup.addView(mWebView);
        if (callBack != null)
            callBack.onCustomViewHidden();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setStatusBarVisibility(true);
        setFullScreen(false);
    }

    /**
     * Puts the player view into the WebView's own parent and keeps that parent in viewGroup. This
     * requires the WebView to be attached to a ViewGroup at the moment of the call. After the
     * swap, the status bar is hidden, the window is set to full screen and landscape orientation
     * is requested.
     */
    private void showCustomView(View view){

        FrameLayout myWebView = mWebView;
        ViewParent viewParent = myWebView.getParent();
        viewGroup = (ViewGroup)viewParent;
        viewGroup.removeView(myWebView);
        viewGroup.addView(view);
        customView = view;
        setStatusBarVisibility(false);
        setFullScreen(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
