/*
 * Shows a web page in an X5WebView placed inside the x5_pop container, and appends the stored uid
 * and token to the url extra. Page scripts reach the LiveAddJsBridge under the name "live". Its
 * hSave either closes the page after posting a refresh event, or, when it receives "404", clears
 * the credentials and starts login with REQUEST_LOGIN. When that login returns, onActivityResult
 * requests the room info again, posts two EventBus events and reloads the page with the new
 * credentials. The chrome client swaps the web view for a rotating loading view until progress
 * reaches 100.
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
import android.widget.Toast;

import com.duokong.events.R;
import com.mqtt.MqttMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

import me.zalverel.bean.LiveRoomInfoBean;
import me.zalverel.bean.LiveRoomInfoReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.news.live.state.NullPlaceholder;
import me.zalverel.module.news.live.state.ViewEventHolder;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.AppConfig;
import me.zalverel.util.KeyboardUtils;
import me.zalverel.util.LogUtil;
import me.zalverel.util.LoginHelper;
import me.zalverel.util.SpUtils;
import me.zalverel.util.StatusBarUtil2;
import me.zalverel.util.ToastUtil;
import me.zalverel.views.X5WebView;

/**
 * 直播间跳转的 X5 页面
 */

public class LiveAddImpressionsX5Activity extends HciActivity implements View.OnClickListener {
    /**
     * Built by initX5 and added to popContainer in onCreate; loadUrl, the back button and the
     * bridge all use this instance.
     */
    private X5WebView webView;
    private ViewGroup popContainer;
    private LinearLayout loadingLayout;
    private ImageView loadingImage;
    /**
     * Taken from the "url" extra by parseIntent; loadUrl appends query parameters to it on every
     * load.
     */
    private String url;
    private String anchorId;
    /**
     * Holds -1 when the intent has no "roomId" extra; requestRoomInfo sends it as it is.
     */
    private int roomId;
    /**
     * Request code that hSave passes to LoginHelper.startLogin and that onActivityResult matches.
     */
    public final int REQUEST_LOGIN = 18;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is matched and resultCode is not read, so the branch runs whenever
        // the login screen returns.
        switch (requestCode) {
            case REQUEST_LOGIN:
                //重新请求房间信息
                requestRoomInfo();
                MqttMessage mMqttMessage = new MqttMessage();
                mMqttMessage.setType("login");
                // The NullPlaceholder event is posted before the "login" MqttMessage, so
                // subscribers receive them in that order.
                EventBus.getDefault().post(new NullPlaceholder());
                EventBus.getDefault().post(mMqttMessage);
                // Reloading rebuilds the URL from SpUtils, so any uid and token saved during login
                // are used.
                loadUrl();//重新打开
                break;
        }
    }

    /**
     * 重新请求原来房间信息
     */
    private void requestRoomInfo() {
        // Posts the room id read from the intent to LIVE_ROOM_INFO and expects a LiveRoomInfoBean
        // response.
        LiveRoomInfoReq mReq = new LiveRoomInfoReq(roomId);
        ApiClient.getInstance().post(this, ApiUrls.LIVE_ROOM_INFO, mReq, LiveRoomInfoBean.class, new ApiCallback() {

            @Override
            public void onFail(int pCode, String pMsg) {

            }

            @Override
            public void onSuccess(BaseResp pObj) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_live_room_x5);
        StatusBarUtil2.attach(this);
        // parseIntent must run before loadUrl at the end of onCreate, because loadUrl reads url.
        parseIntent();
        loadingLayout = findViewById(R.id.ll_loading);
        loadingImage = findViewById(R.id.loading);
        findViewById(R.id.btn_refresh).setOnClickListener(this);
        findViewById(R.id.btn_diagnose).setOnClickListener(this);
        findViewById(R.id.img_back_competition).setOnClickListener(this);
        //初始化X5
        popContainer = (ViewGroup) findViewById(R.id.x5_pop);
        // The web view exists only after this call, so the bridge and chrome client can be
        // attached only after it.
        webView = initX5(this);
        popContainer.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.addJsBridge(new LiveAddJsBridge(), "live");

        // Attached before loadUrl so the first page's progress already drives the loading view.
        webView.setWebChromeClient(new LiveAddWebChromeClient(this));
        loadUrl();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the attach call in onCreate.
        StatusBarUtil2.detach(this);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            roomId = intent.getIntExtra("roomId", -1);
            anchorId = intent.getStringExtra("anchorId");
        }
    }

    private void loadUrl() {
        AppConfig.getInstance().sync(this);
        // The parameters are joined with "&", so url is expected to already hold a query string.
        // For example, "page?id=5" becomes "page?id=5&uid=U&token=T", and an unsaved uid or token
        // becomes an empty value.
        webView.loadPage(url + "&uid=" + SpUtils.getInstance().getString("uid", "") + "&token=" + SpUtils.getInstance().getString("token", ""));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_refresh:
                loadUrl();
                break;

            case R.id.img_back_competition: {
                // Steps back through web history first; only when no history is left does it fall
                // through.
                if (webView.canNavigateBack()) {
                    webView.navigateBack();
                } else {
                    // Pops the support fragment back stack; this branch does not call finish.
                    getSupportFragmentManager().popBackStack();
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public class LiveAddJsBridge {

        @JavascriptInterface
        public boolean hBack() {
            AppConfig.getInstance().sync(LiveAddImpressionsX5Activity.this);
            KeyboardUtils.hideKeyboard(LiveAddImpressionsX5Activity.this, webView);
            finish();
            return false;
        }

        @JavascriptInterface
        public boolean hSave(String pMsg) {
            // "404" is treated as a logged-out signal: the stored credentials are blanked and
            // login starts, and the method returns without finishing, so the page can be reloaded
            // when the login result arrives.
            if ("404".equals(pMsg)) {
                SpUtils.getInstance().putString("uid", "");
                SpUtils.getInstance().putString("token", "");
                LoginHelper.startLogin(LiveAddImpressionsX5Activity.this, REQUEST_LOGIN);
                return false;
            }
            AppConfig.getInstance().sync(LiveAddImpressionsX5Activity.this);
            // Any other message posts a REFRESH ViewEventHolder, shows the message as a toast
            // unless it is empty, and closes the page.
            EventBus.getDefault().post(new ViewEventHolder(ViewEventHolder.ViewEvent.REFRESH));
            if (!"".equals(pMsg)) {
                ToastUtil.show(HciApplication.getInstance(), pMsg, Toast.LENGTH_SHORT, new boolean[]{true});
            }
            finish();
            return false;
        }
    }

    public class LiveAddWebChromeClient extends WebChromeClient {

        /**
         * The client reaches the activity's views through this reference, not through a strong
         * field.
         */
        private WeakReference<LiveAddImpressionsX5Activity> activityRef;

        public LiveAddWebChromeClient(LiveAddImpressionsX5Activity activity) {
            activityRef = new WeakReference<>(activity);

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LiveAddImpressionsX5Activity activity = activityRef.get();

            // Every callback below 100 keeps the web view hidden, shows the loading view and
            // restarts the animation. At 100 the web view becomes visible, the loading view is
            // hidden, the animation is cleared and the final URL is logged.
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
        // Loads rotate_loading again on each call and starts it on loadingImage, replacing any
        // animation already running there.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        loadingImage.startAnimation(animation);
    }

    protected long lastId = -1;
}
