/*
 * Collects lifecycle plumbing and helpers for activities built on it. It registers with EventBus
 * in onCreate, then unregisters and cancels its tagged HTTP requests in onDestroy. The stateEnable
 * flag is true from onStart until onPause or onStop, and dialogs and MQTT event handling only act
 * while it holds. getConfigurationInfo fetches remote settings, caches them in SpUtils and then
 * starts the MQTT service and client. The sign-in popup is reached through authTokenTask, which
 * refreshes the token and then calls signTask, or through newTaskSignRun, which does the same
 * steps synchronously.
 */
package me.zalverel.hci;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.mqtt.MQTTService;
import com.mqtt.MqttClient;
import com.mqtt.MqttMessage;
import com.sdk.ActivityResultHandler;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.User;
import me.zalverel.bean.req.MoneyBallParams;
import me.zalverel.bean.req.SignReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.CustomerConfigResp;
import me.zalverel.bean.resp.SignInListResp;
import me.zalverel.module.signin.AuthTokenTask;
import me.zalverel.module.signin.SignInFragment;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.task.ResultCallback;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.AppConfig2;
import me.zalverel.util.LogUtil;
import me.zalverel.util.SpUtils;
import me.zalverel.util.StatusBarUtil;
import me.zalverel.util.StatusBarUtil2;
import me.zalverel.util.ToastUtil;
import me.zalverel.views.X5WebView;

public class HciActivity extends AppCompatActivity {
   
    /**
     * HTTP client taken from the ApiClient singleton in onCreate, so it is null before onCreate
     * runs.
     */
    protected com.http.okhttp.client.MyOkHttp myOkHttp;
    /**
     * Intent used to start MQTTService; it is reassigned on every getConfigurationInfo response,
     * whether the request succeeds or fails.
     */
    protected Intent service;

    /**
     * Guards DialogFragment.show, which throws IllegalStateException once the activity state has
     * been saved, and gates MQTT message logging.
     */
    private boolean stateEnable;

    /**
     * Copied from AppConfig2.baseUrl when the activity is constructed, so a later reassignment of
     * that static value is not seen here.
     */
    public String baseUrl = AppConfig2.baseUrl;

    private String TAG = HciActivity.class.getSimpleName();

    /**
     * Time in milliseconds of the last toast actually shown, shared by both toast overloads; -1
     * means none yet, so the first call always shows.
     */
    private long betClickTime = -1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the request-code check so the SDK handler sees every result, including
        // code 17.
        ActivityResultHandler.onActivityResult(requestCode, resultCode, data);
        // refresh the token and show the daily sign-in
        if (requestCode == 17) {
            // Any other request code gets no handling here beyond ActivityResultHandler.
            authTokenTask();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        stateEnable = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myOkHttp = ApiClient.getInstance().getHttpClient();
        // The isRegistered check matters because EventBus throws if the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Cancels in-flight requests posted with this activity as their tag, such as those from
        // getConfigurationInfo and signTask.
        ApiClient.getInstance().cancelByTag(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        stateEnable = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stateEnable = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        stateEnable = false;
    }

    /**
     * 设置透明状态栏
     */
    protected void setNavigationBarStatusBarTranslucent(Activity activity) {
        // Lollipop is the first level with Window.setStatusBarColor; on older devices nothing
        // changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps
            // the insets from changing as system bars show or hide.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public boolean isStateEnable() {
        return stateEnable;
    }

    /**
     * Only the first request code is used, so startActivity(X.class, null, 17) waits for a result
     * while startActivity(X.class, null) does not; a null bundle adds no extras.
     */
    public void startActivity(Class<?> c, Bundle bundle, int... code) {
        Intent intent = new Intent(this, c);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (code != null && code.length > 0) {
            startActivityForResult(intent, code[0]);
        } else {
            startActivity(intent);
        }
    }

    protected void initView() {
        StatusBarUtil2.setup(this);
    }

    /**
     * Sizes a placeholder view to the status-bar height only when StatusBarUtil reports support;
     * color is a color resource id, and 0 keeps the current background.
     */
    public void initStatusBar(View rlStatusBar, Context context, int color) {
        if (StatusBarUtil.isSupported()) {
            rlStatusBar.setVisibility(View.VISIBLE);
            rlStatusBar.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(context);
            if (color != 0) {
                rlStatusBar.setBackgroundColor(getResources().getColor(color));
            }
        }
    }

    /**
     * Links stay inside the view because shouldOverrideUrlLoading returns false, and downloads are
     * only logged, never fetched.
     */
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
                com.tencent.smtt.utils.TbsLog.d(TAG, "url: " + url);
            }
        });
        WebSettings settings = webView.getSettings();
        // The marker is appended rather than substituted, so the default user agent stays intact.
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

        //webview软件缓存
        settings.setGeolocationEnabled(true);
        // Long.MAX_VALUE puts no app-side limit on the app cache size.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir with mode 0 (MODE_PRIVATE) creates or returns a private app directory, one each
        // for app cache, web databases and geolocation data.
        settings.setAppCachePath(this.getDir("appcache", 0).getPath());
        settings.setDatabasePath(this.getDir("databases", 0).getPath());
        settings.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());

        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // createInstance must run before getInstance, which otherwise throws; sync then flushes
        // cookies between memory and storage.
        com.tencent.smtt.sdk.CookieSyncManager.createInstance(this);
        com.tencent.smtt.sdk.CookieSyncManager.getInstance().sync();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView arg0, String arg1) {
                return false;
            }

        });
        return webView;
    }


    /**
     * Reads the platform status_bar_height dimension; if the identifier is not found,
     * getIdentifier returns 0 and getDimensionPixelSize throws Resources.NotFoundException.
     */
    private static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);

        return statusBarHeight;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1) {//非默认值
            // Calling getResources resets a non-default font scale before the superclass applies
            // the new configuration.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        // Any font scale other than 1 is replaced by a default configuration, so text ignores the
        // system font-size setting; for example, a scale of 1.3 is reset and text renders at 1.0.
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * Posts the listed keys to CUSTOMER_CONFIG and reads each value back from the matching field
     * of the response data.
     */
    protected void getConfigurationInfo() {

        MoneyBallParams moneyBallParams = new MoneyBallParams();

        List<String> keys = new ArrayList<>();
        keys.add("single_betting_limit");
        keys.add("combi_max_selectable");

        //MQTT Address
        keys.add("mqtt_dns");

        // 协议  COCO / 版本更新内容 / 隐私协议 / 服务协议
        keys.add("protocol_coco");
        keys.add("protocol_releasenotes");
        keys.add("protocol_privacyagree");
        keys.add("protocol_license");

        moneyBallParams.setConfig_keys(keys);

        ApiClient.getInstance().post(this, ApiUrls.CUSTOMER_CONFIG, moneyBallParams, CustomerConfigResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp response) {
                CustomerConfigResp customerConfigResp = (CustomerConfigResp) response;
                try {
                    // Values are stored in SpUtils under the same names as the requested keys, but
                    // only on status "200" with non-null data.
                    if ("200".equals(customerConfigResp.getStatus())) {
                        if (customerConfigResp.getData() != null) {
                            CustomerConfigResp.DataBean data = customerConfigResp.getData();
                            String single_betting_limit = data.getSingle_betting_limit();
                            String combi_max_selectable = data.getCombi_max_selectable();

                            String protocol_coco = data.getProtocol_coco();
                            String protocol_releasenotes = data.getProtocol_releasenotes();
                            String protocol_privacyagree = data.getProtocol_privacyagree();
                            String protocol_license = data.getProtocol_license();
                            // Assigned before the service starts and the client connects below.
                            HciApplication.cachedExtra = data.getMqtt_dns();

                            SpUtils spUtils = SpUtils.getInstance();

                            spUtils.put("single_betting_limit", single_betting_limit);
                            spUtils.put("combi_max_selectable", combi_max_selectable);

                            spUtils.put("protocol_coco", protocol_coco);
                            spUtils.put("protocol_releasenotes", protocol_releasenotes);
                            spUtils.put("protocol_privacyagree", protocol_privacyagree);
                            spUtils.put("protocol_license", protocol_license);
                        }
                    }

                    // This runs outside the status check, so any successful response starts the
                    // service and connects the client; an exception earlier in the block is only
                    // printed, and these steps are then skipped.
                    service = new Intent(getBaseContext(), MQTTService.class);
                    startService(service);
                    MqttClient client = MqttClient.getInstance(HciActivity.this);
                    client.connect();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // On failure the two betting limits are cleared to empty strings and the service
                // is started, but MqttClient.connect is not called.
                SpUtils spUtils = SpUtils.getInstance();

                spUtils.put("single_betting_limit", "");
                spUtils.put("combi_max_selectable", "");

                service = new Intent(getBaseContext(), MQTTService.class);
                startService(service);

            }
        });
    }

    protected void toast(int resId) {
        // Drops toasts within 1500 ms of the last one shown: if a toast shows at t=10000, a call
        // at t=11000 is skipped and one at t=11600 shows.
        if (betClickTime > 0 && betClickTime + 1500 > System.currentTimeMillis()) {
            return;
        }
        betClickTime = System.currentTimeMillis();
        ToastUtil.show(HciApplication.getAppContext(), resId, 0);
    }

    /**
     * Same throttle and shared timestamp as toast(int), but for a literal message.
     */
    protected void toast(String resId) {
        if (betClickTime > 0 && betClickTime + 1500 > System.currentTimeMillis()) {
            return;
        }
        betClickTime = System.currentTimeMillis();
        ToastUtil.show(HciApplication.getAppContext(), resId, 0);
    }

    /**
     * 每日签到弹窗
     */
    protected Runnable newTaskSignRun = new Runnable() {
        // Calls authToken synchronously and then sleeps, so the thread running this is blocked for
        // at least 1.5 s; an empty uid from SpUtils ends the run before any network call.
        public void run() {
            try {

                UserReq p = new UserReq((String) SpUtils.getInstance().get("uid", ""),
                        (String) SpUtils.getInstance().get("token", ""));

                if (TextUtils.isEmpty(p.getUid())) return;

                HashMap<String, Object> map = User.getInstance().authToken(p);

                // Unboxing the status value throws if the key is missing; the outer catch swallows
                // this and every other exception silently.
                if (map != null && (boolean) map.get("status")) {

                    //延时1.5s 展示签到
                    Thread.sleep(1500);
                    ApiClient.getInstance().post(this, ApiUrls.SIGN_IN_LIST, new SignReq(), SignInListResp.class, new ApiCallback() {
                        @Override
                        public void onSuccess(BaseResp response) {
                            SignInListResp signInListResp = (SignInListResp) response;
                            if (signInListResp != null) {
                                SignInListResp.DataBean model = signInListResp.getData();
                                if (model != null) {
                                    // The popup appears only when is_signin is not "1" and
                                    // stateEnable is still true when the response arrives;
                                    // otherwise the response is dropped.
                                    if (!"1".equals(model.getIs_signin())) {
                                        SignInFragment signInFragment = new SignInFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("signInList", model);
                                        signInFragment.setArguments(bundle);
                                        if (stateEnable) {
                                            signInFragment.show(getSupportFragmentManager(), "loginSign");
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String msg) {

                        }
                    });

                }

            } catch (Exception e) {

            }
        }
    };

    /**
     * Fetches the sign-in list and shows SignInFragment under tag "loginSign" when is_signin is
     * not "1" and stateEnable holds; failures are ignored.
     */
    protected void signTask() {
        ApiClient.getInstance().post(HciActivity.this, ApiUrls.SIGN_IN_LIST, new SignReq(), SignInListResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp response) {
                SignInListResp signInListResp = (SignInListResp) response;
                if (signInListResp != null) {
                    SignInListResp.DataBean model = signInListResp.getData();
                    if (model != null) {
                        if (!"1".equals(model.getIs_signin())) {
                            SignInFragment signInFragment = new SignInFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("signInList", model);
                            signInFragment.setArguments(bundle);
                            if (stateEnable) {
                                signInFragment.show(getSupportFragmentManager(), "loginSign");
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {

            }
        });
    }

    /**
     * Runs AuthTokenTask with an empty UserReq; only a non-null result whose status is true goes
     * on to signTask, and a failure does nothing.
     */
    protected void authTokenTask() {
        AuthTokenTask authTokenTask = new AuthTokenTask(this);
        authTokenTask.setCallback(new ResultCallback() {
            @Override
            public void onSuccess(HashMap<String, Object> result) {
                if (result != null && (boolean) result.get("status")) {
                    signTask();
                }
            }

            @Override
            public void onFailure(HashMap<String, Object> result) {

            }
        });

        UserReq tokenPost = new UserReq();
        authTokenTask.execute(tokenPost);
    }

    @org.greenrobot.eventbus.Subscribe
    public void MQTTUnreadMsgEvent(MqttMessage mqttMessage) {
        if (stateEnable) {
            LogUtil.print("MQTTMessage", HciActivity.class.getSimpleName());
        }
    }

}
