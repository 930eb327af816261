/*
 * Shows a guide web page in an X5WebView using the same layout as the live room page. The url
 * extra is loaded exactly as it is, with no credentials appended. Page scripts can only call hBack
 * under the name "live", which closes the activity. The back button walks the web history before
 * finishing, and refresh reloads from the intent again. The chrome client hides the web view
 * behind a rotating loading view while progress is below 100.
 */
package me.zalverel.module.news.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.duokong.events.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;

import me.zalverel.hci.HciActivity;
import me.zalverel.util.LogUtil;
import me.zalverel.util.StatusBarUtil2;
import me.zalverel.views.X5WebView;

/**
 * 直播间跳转的 X5 页面
 */

public class LiveGuideX5Activity extends HciActivity implements View.OnClickListener {
    private X5WebView webView;
    private ViewGroup popContainer;
    private LinearLayout loadingLayout;
    private ImageView loadingImage;
    /**
     * Set only in loadUrlFromIntent, so it stays null when there is no intent.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_live_room_x5);
        StatusBarUtil2.attach(this);
        loadingLayout = findViewById(R.id.ll_loading);
        loadingImage = findViewById(R.id.loading);
        findViewById(R.id.btn_refresh).setOnClickListener(this);
        findViewById(R.id.btn_diagnose).setOnClickListener(this);
        findViewById(R.id.img_back_competition).setOnClickListener(this);
        //初始化X5
        popContainer = (ViewGroup) findViewById(R.id.x5_pop);
        // Created before the bridge and chrome client are attached, and before the first load.
        webView = initX5(this);
        popContainer.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.addJsBridge(new LiveGuideJsBridge(), "live");
        webView.setWebChromeClient(new LiveGuideWebChromeClient(this));
        loadUrlFromIntent();
    }

    private void loadUrlFromIntent() {
        Intent mIntent = getIntent();
        // With no intent nothing is loaded and the page stays blank.
        if (mIntent == null) return;
        url = mIntent.getStringExtra("url");
        // The extra is passed through unchanged, so the query string is whatever the caller built.
        webView.loadPage(url);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_refresh:
                // Refresh reads the intent again, not the url field, so it reloads the address the
                // activity was started with.
                loadUrlFromIntent();
                break;

            case R.id.img_back_competition: {
                // Goes back a page while web history exists; once none is left, the activity
                // finishes.
                if (webView.canNavigateBack()) {
                    webView.navigateBack();
                } else {
                    finish();
                }

                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public class LiveGuideJsBridge {

        @JavascriptInterface
        public boolean hBack() {
            finish();
            return false;
        }
    }

    public class LiveGuideWebChromeClient extends WebChromeClient {

        private WeakReference<LiveGuideX5Activity> activityRef;

        public LiveGuideWebChromeClient(LiveGuideX5Activity activity) {
            activityRef = new WeakReference<>(activity);

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LiveGuideX5Activity activity = activityRef.get();
            // Below 100 the loading view is shown and the spinner is restarted on each callback;
            // at 100 the web view is shown, the spinner is cleared and the loaded URL is logged.
            if (newProgress < 100) {
                activity.webView.setVisibility(View.GONE);
                activity.loadingLayout.setVisibility(View.VISIBLE);
                startLoadingAnimation();

            } else {
                activity.webView.setVisibility(View.VISIBLE);
                activity.loadingLayout.setVisibility(View.GONE);
                activity.loadingImage.clearAnimation();
                LogUtil.debug(view.getUrl());
            }
        }
    }

    private void startLoadingAnimation() {
        // A fresh rotate_loading animation is loaded for every call.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        loadingImage.startAnimation(animation);
    }

    protected long lastId = -1;
}
