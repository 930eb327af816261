/*
 * Hosts a single web page in an X5 web view: onCreate wires the header views, builds the web view
 * in code and places it in the pop container, then loadUrlFromIntent reads a JSON string extra,
 * shows its title and loads its location. The back control walks the web view's history before
 * closing the activity.
 */
package me.zalverel.module.adweb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duokong.events.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;

import me.zalverel.util.StatusBarUtil2;
import me.zalverel.hci.HciActivity;
import me.zalverel.views.X5WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5页面
 */

public class AdWebActivity extends HciActivity implements View.OnClickListener {
    private X5WebView webView;
    private ViewGroup popContainer;

    private LinearLayout loadingLayout;
    private TextView titleView;
    private ImageView backButton;
    private ImageView loadingView;


    protected long pageId = -1;

    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_x5ad);

        StatusBarUtil2.setStatusBarStyle(this);

        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        loadingView = (ImageView) findViewById(R.id.loading);

        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_title);

        findViewById(R.id.btn_refresh).setOnClickListener(this);
        findViewById(R.id.btn_diagnose).setOnClickListener(this);

        popContainer = (ViewGroup) findViewById(R.id.x5_pop);
        webView = initX5(this);
        // The web view fills the x5_pop container, so the layout supplies only that slot.
        popContainer.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView.setWebChromeClient(new ProgressWebChromeClient(this));
        // Runs last because it writes to titleView and webView, which must already be found and
        // attached.
        loadUrlFromIntent();
    }

    private void loadUrlFromIntent() {
        Intent intent = getIntent();
        // The extra is expected to hold the text of a JSON object with title and location keys.
        String jsonString = intent.getStringExtra("json");
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // optString yields an empty string for a missing key, so an absent field gives a blank
            // title or an empty address instead of an exception.
            String title = jsonObject.optString("title");
            String url = jsonObject.optString("location");
            titleView.setText(title);
            webView.loadPage(url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // Each back tap steps one entry back in the page history, and the activity
                // finishes only when no entry remains.
                if (webView.canNavigateBack()) {
                    webView.navigateBack();
                } else {
                    finish();
                }
                break;
            case R.id.img_back_competition:
                if (webView.canNavigateBack()) {
                    webView.navigateBack();
                } else {
                    finish();
                }
                break;
        }
    }


    // 以弱引用持有Activity的WebChromeClient
    public class ProgressWebChromeClient extends WebChromeClient {
        private WeakReference<AdWebActivity> activityRef;

        public ProgressWebChromeClient(AdWebActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            AdWebActivity adWebActivity = activityRef.get();
        }
    }
}
