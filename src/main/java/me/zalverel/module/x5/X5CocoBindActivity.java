/*
 * Shows a service agreement page in a Tencent X5 WebView and lets the user accept it to bind a
 * Coco account. onCreate sets the layout, reads the url extra, builds the views and the WebView,
 * then loads the page; this order matters because load needs both url and mWebView. The chrome
 * client makes the Agree bar visible once the page reports full progress. Tapping Agree posts a
 * bind request: success broadcasts BIND_COCO_SUCCESS over EventBus and closes the screen, while
 * failure closes it without any event.
 */
package me.zalverel.module.x5;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duokong.events.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.req.CocoDetailsReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.util.ApiUrls;
import me.zalverel.hci.HciActivity;

import org.greenrobot.eventbus.EventBus;

public class X5CocoBindActivity extends HciActivity implements View.OnClickListener {

    /**
     * Null when the intent lacks a url extra, in which case load does nothing and the WebView
     * stays blank.
     */
    private String url;
    private WebView mWebView;
    private FrameLayout mViewParent;
    private TextView tvTitle;
    private View rlAgree;
    private LinearLayout llLoading;
    private ImageView loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_coco_bind);
        initIntent();
        initView();
        load();
    }

    private void initIntent() {
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The WebView's child views are cleared and it is destroyed only when the activity is
        // actually closing, so a pause that keeps the activity alive keeps the loaded page.
        if (isFinishing()) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mViewParent = (FrameLayout) findViewById(R.id.flX5pop);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.coco_service_agreement);
        rlAgree = findViewById(R.id.rlAgree);
        mWebView = initX5(this);
        WebSettings ws = mWebView.getSettings();
        // 在原有 User-Agent 后追加应用标识
        ws.setUserAgentString(ws.getUserAgentString() + " YeYunApp");
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        llLoading = (LinearLayout) findViewById(R.id.ll_loading);
        loading = (ImageView) findViewById(R.id.loading);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.tvAgree).setOnClickListener(this);
        mWebView.setWebChromeClient(new X5PopWebChromeClient());
    }

    private void load() {
        if (url == null) return;
        mWebView.loadUrl(url);
    }

    /**
     * 负责js等组件调用webview的各方法
     */
    public class JsPopInterface {
        public JsPopInterface() {
        }

        @JavascriptInterface
        public boolean hGoBack() {
            // When page script calls this, the activity closes; it always returns false.
            finish();
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvAgree:
                bindingCoco();
                break;
            default:
                break;
        }
    }

    private void bindingCoco() {
        CocoDetailsReq reqParams = new CocoDetailsReq();
        // The request body is a fresh CocoDetailsReq with no fields set here; the callback decides
        // what happens next.
        ApiClient.getInstance().postWithDialog(X5CocoBindActivity.this, R.string.
                        load_coco_bind, true, true, this, ApiUrls.COCO_BIND, reqParams,
                BaseResp.class, new ApiCallback() {
                    @Override
                    public void onSuccess(BaseResp resp) {
                        EventBus.getDefault().post(new MessageUserEvent(MessageUserEvent.BIND_COCO_SUCCESS));
                        finish();
                    }

                    @Override
                    public void onFail(int code, String errMsg) {
                        // A failed bind also closes the screen but posts no event, so listeners
                        // only hear about success.
                        X5CocoBindActivity.this.finish();
                    }
                });
    }

    public class X5PopWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs up to 100, so the Agree bar appears only once the page has finished
            // loading, and nothing here hides it again.
            if (newProgress >= 100) {
                rlAgree.setVisibility(View.VISIBLE);
            }
        }
    }

}
