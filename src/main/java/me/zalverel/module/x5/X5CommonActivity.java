/*
 * Shows a web page, whose address comes from the intent's "url" extra, in an X5 web view that is
 * created at runtime and added to a container in the layout. onCreate sets the layout, initView
 * builds and attaches the web view, and only then is the page loaded. The on-screen back button
 * and the hardware back key both step back through the web view's history, and close the activity
 * once there is no history left. A static chrome client holds the activity only weakly.
 */
package me.zalverel.module.x5;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duokong.events.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;

import me.zalverel.hci.HciActivity;
import me.zalverel.views.X5WebView;

public class X5CommonActivity extends HciActivity implements View.OnClickListener {

    private X5WebView mWebView;
    private ViewGroup mViewParent;
    private TextView tvTitle;

    private LinearLayout llLoading;
    private ImageView loading;

    private boolean loadding = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_x5_common);
        // Must run before loadUrl, because mWebView stays null until initView creates it.
        initView();
        String url = getIntent().getStringExtra("url");
        loadUrl(url);
    }

    private void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    protected void initView() {
        super.initView();

        mViewParent = (ViewGroup) findViewById(R.id.x5view_index);
        llLoading = (LinearLayout) findViewById(R.id.ll_loading);
        loading = (ImageView) findViewById(R.id.loading);
        mWebView = initX5(this);
        WebSettings ws = mWebView.getSettings();
        ws.setCacheMode(2);

        // The web view fills its container, since both dimensions are MATCH_PARENT.
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mWebView.setWebChromeClient(new CommonWebChromeClient(this));

        findViewById(R.id.ivBack).setOnClickListener(this);

        tvTitle = findViewById(R.id.tvTitle);
    }

    @Override
    public void onClick(View v) {
        // Same logic as the hardware back key in dispatchKeyEvent.
        if (mWebView.canGoBack()) mWebView.goBack();
        else finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Navigation happens on key down only, so one press moves back a single page.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (mWebView.canGoBack()) mWebView.goBack();
                else finish();
            }
            // Consuming key up stops the default back handling from also finishing the activity.
            // Key down still falls through to super.
            if (event.getAction() == KeyEvent.ACTION_UP) return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public static class CommonWebChromeClient extends WebChromeClient {

        /**
         * Held weakly so that this client does not keep the activity from being garbage-collected.
         */
        private WeakReference<X5CommonActivity> weakReference;

        public CommonWebChromeClient(X5CommonActivity context) {
            weakReference = new WeakReference<>(context);
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            X5CommonActivity activity = weakReference.get();
        }
    }
}
