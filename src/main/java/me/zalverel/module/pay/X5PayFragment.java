/*
 * Shows an in-app store and payment page in an X5 web view, and starts native Alipay or WeChat
 * payments when the page asks. onCreateView registers with EventBus, wires the views and the
 * "hnavs" bridge, then calls loadUrl. loadUrl reads style, title and location from the "json"
 * argument to choose a title bar and load baseUrl plus location. Bridge calls mostly post EventBus
 * events, which onMessageEvent handles on the main thread by navigating the web view or sending
 * stored user info into the page. hPay saves tradeNo and appId; for Alipay it runs the blocking
 * pay call on a new thread, and PayResultHandler turns the result into a completion page URL.
 */
package me.zalverel.module.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duokong.events.R;
import com.jpush.PushManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.Map;

import me.zalverel.bean.MessageEvent;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.event.RefreshEvent;
import me.zalverel.bean.req.CurrentFragmentEvent;
import me.zalverel.bean.resp.PayResult;
import me.zalverel.module.BaseFragment;
import me.zalverel.util.SpUtils;
import me.zalverel.hci.HciApplication;
import me.zalverel.views.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class X5PayFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance and readable from other classes; hPay sets it from
     * the page's "appid".
     */
    public static String appId = "";
    private String TAG = "X5PayFragment";
    private LinearLayout errorLayout;
    private X5WebView webView;
    private ViewGroup webContainer;
    private TextView titleText;
    private RelativeLayout customTitleBar;
    private LinearLayout defaultTitleBar;
    private String location;
    private String style;
    private String title;
    private TextView attentionText;
    /**
     * Set by hPay and inserted later into completion URLs by the H_PUSH branch and by
     * PayResultHandler; it stays null until hPay has run.
     */
    private String tradeNo;
    private LinearLayout loadingLayout;
    private GifImageView loadingGif;
    private ImageView loadingImage;
    private IWXAPI wxApi;
    /**
     * Created with the fragment and bound to the looper of the thread that constructs it; it
     * receives Alipay results as message 1001 and runs hGo's delayed event.
     */
    final PayResultHandler mHandler = new PayResultHandler(this);

    public X5PayFragment() {
    }

    /**
     * No arguments are set here; callers must supply a bundle with a "json" string before the view
     * is created, because loadUrl reads it.
     */
    public static X5PayFragment newInstance() {
        X5PayFragment fragment = new X5PayFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_x5pop, container, false);
        // Each view creation registers once, paired with the unregister in onDestroyView, so
        // events are only received while the view exists.
        EventBus.getDefault().register(X5PayFragment.this);

        loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading);
        loadingGif = (GifImageView) view.findViewById(R.id.img_loading);
        loadingImage = (ImageView) view.findViewById(R.id.loading);

        view.findViewById(R.id.img_back).setOnClickListener(this);
        view.findViewById(R.id.img_back_competition).setOnClickListener(this);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        attentionText = (TextView) view.findViewById(R.id.tv_attention);
        attentionText.setOnClickListener(this);

        errorLayout = (LinearLayout) view.findViewById(R.id.llLoadError);
        view.findViewById(R.id.btn_refresh).setOnClickListener(this);
        view.findViewById(R.id.btn_diagnose).setOnClickListener(this);
        customTitleBar = (RelativeLayout) view.findViewById(R.id.rl_title);
        defaultTitleBar = (LinearLayout) view.findViewById(R.id.ll_title);

        webContainer = (ViewGroup) view.findViewById(R.id.x5_pop);

        // initX5 comes from BaseFragment; the web view is sized to fill the x5_pop container.
        webView = initX5(getContext());
        webContainer.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        webView.addJavascriptInterface(new JsBridge(), "hnavs");
        webView.setWebChromeClient(new ProgressChromeClient(this));
        webView.setWebViewClient(new PageWebViewClient(this));
        // Cache mode 2 is LOAD_NO_CACHE, so store pages are always fetched fresh.
        webView.getSettings().setCacheMode(2);
        // Runs after the bridge and clients are attached, because it starts the first page load.
        loadUrl();

        return view;
    }

    private void loadUrl() {
        // optString returns "" for absent keys, so a JSON argument without "location" loads
        // baseUrl on its own.
        String json = getArguments().getString("json");
        try {
            JSONObject jsonObject = new JSONObject(json);
            style = jsonObject.optString("style");
            title = jsonObject.optString("title");
            location = jsonObject.optString("location");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only a style of exactly "default" shows ll_title and hides rl_title; any other value,
        // including "", shows the custom rl_title bar instead.
        if (!"".equals(style) && "default".equals(style)) {
            defaultTitleBar.setVisibility(View.VISIBLE);
            customTitleBar.setVisibility(View.GONE);
        } else {
            defaultTitleBar.setVisibility(View.GONE);
            customTitleBar.setVisibility(View.VISIBLE);
        }

        if (webView != null) {
            if (location.contains("/completion?trade=")) {
                webView.loadUrl(baseUrl + location);
                Log.e(TAG, baseUrl + location);
            } else {
                webView.loadUrl(baseUrl + location);
                Log.e(TAG, baseUrl + location);
            }
            // Clearing history here stops img_back and H_KEY_BACK from stepping back to pages that
            // were loaded before this screen.
            webView.clearHistory();
        }

        // An empty title leaves whatever text the layout already shows.
        if (!"".equals(title)) {
            titleText.setText(title);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(X5PayFragment.this);
        // RefreshEvent tells other subscribers that this payment screen has closed.
        EventBus.getDefault().post(new RefreshEvent());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // Both back buttons behave the same way: they go back in web history if they can,
                // otherwise they pop this fragment; the null check covers a fragment that is no
                // longer attached.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
                break;
            case R.id.img_back_competition:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * ThreadMode.MAIN delivers these events on the main thread, which view updates require, even
     * when the bridge posts them from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent data) {
        switch (data.event) {
            case MessageEvent.H_KEY_BACK:
                Log.d(TAG, "H_KEY_BACK");
                // canGoBackOrForward(-2) is true only when at least two entries lie behind the
                // current page, and goBack then moves one step; with a single entry behind, the
                // launcher route loads instead.
                if (webView.canGoBackOrForward(-2)) {
                    webView.goBack();
                } else {
                    webView.loadUrl(baseUrl + "/#/launcher");
                }
                break;
            case MessageEvent.H_GO:
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
            case MessageEvent.H_GO_BACK:
                Log.d(TAG, "H_GO_BACK");
                webView.loadUrl(baseUrl + "/#/launcher");
                break;
            case MessageEvent.H_PUSH:
                try {
                    // data.data is read with the same style, title and location keys as the "json"
                    // argument, and the title bar is switched by the same rule as in loadUrl.
                    JSONObject jsonObject = new JSONObject(data.data);
                    style = jsonObject.optString("style");
                    title = jsonObject.optString("title");
                    location = jsonObject.optString("location");

                    if (!"".equals(style) && "default".equals(style)) {
                        defaultTitleBar.setVisibility(View.VISIBLE);
                        customTitleBar.setVisibility(View.GONE);
                    } else {
                        defaultTitleBar.setVisibility(View.GONE);
                        customTitleBar.setVisibility(View.VISIBLE);
                    }

                    if (webView != null) {
                        // Any location containing "/user/diamond" loads a fixed diamond URL, and
                        // this check runs first. Completion locations are rebuilt with the saved
                        // tradeNo: with tradeNo "T1", "/ic_store/completion?trade=ok" becomes
                        // baseUrl + "/ic_store/completion?trade=T1&status=ok". Any other location
                        // loads unchanged.
                        if (location.contains("/user/diamond")) {
                            webView.loadUrl(baseUrl + "/user/diamond?status=5");
                        } else {
                            if (location.contains("/ic_store/completion?trade=ok")) {
                                webView.loadUrl(baseUrl + "/ic_store/completion?trade=" + tradeNo + "&status=ok");
                            } else if (location.contains("/ic_store/completion?trade=fail")) {
                                webView.loadUrl(baseUrl + "/ic_store/completion?trade=" + tradeNo + "&status=fail");
                            } else if (location.contains("/ic_store/completion?trade=cancel")) {
                                webView.loadUrl(baseUrl + "/ic_store/completion?trade=" + tradeNo + "&status=cancel");
                            } else {
                                webView.loadUrl(baseUrl + location);
                            }
                        }
                        // Logs the incoming location, not the rewritten URL that was loaded.
                        Log.e(TAG, baseUrl + location);
                    }

                    if (!"".equals(title)) {
                        titleText.setText(title);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case MessageEvent.ON_USERINFO_CHANGE:
                if (webView != null) {
                    SpUtils spUtils = SpUtils.getInstance();
                    // These are the values hSetUserInfo stored; each key falls back to "" when
                    // absent.
                    String nickName = spUtils.get("nickname", "").toString();
                    String token = spUtils.get("token", "").toString();
                    String uid = spUtils.get("uid", "").toString();
                    // values are quoted so that they cannot break out of the JSON or the script
                    String userinfo = String.format("{\"uid\":%s, \"nickname\":%s, \"token\":%s}", JSONObject.quote(uid), JSONObject.quote(nickName), JSONObject.quote(token));
                    // Quoting the whole JSON text a second time turns it into a JavaScript string
                    // literal, so hPostMsg receives a string rather than an object.
                    webView.evaluateJavascript(String.format("window.Native.hPostMsg('ON_USERINFO_CHANGE', %s);", JSONObject.quote(userinfo)), null);
                }
                break;
            default:
                break;
        }
    }

    public class JsBridge {
        @android.webkit.JavascriptInterface
        public boolean hReplace(String tabName) {
            return false;
        }

        @android.webkit.JavascriptInterface
        public boolean hGoBack() {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.H_GO_BACK));
            return false;
        }

        @JavascriptInterface
        public boolean hGo(final int index) {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
            // popBackStack only schedules the pop; 500 ms later, CurrentFragmentEvent is posted
            // with the page's index through mHandler's looper.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new CurrentFragmentEvent(index));
                }
            },500);
            return true;
        }

        @android.webkit.JavascriptInterface
        public boolean hPush(String json) {
            Log.e(TAG, json);
            EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.H_PUSH, json));
            return false;
        }

        @android.webkit.JavascriptInterface
        public void hGetUserInfo() {
            // Answered by the ON_USERINFO_CHANGE branch of onMessageEvent, which reads SpUtils and
            // passes the values to the page through hPostMsg.
            EventBus.getDefault().post(new MessageEvent(MessageEvent.ON_USERINFO_CHANGE));
        }

        @android.webkit.JavascriptInterface
        public void hSetUserInfo(String data) {
            SpUtils spUtils = SpUtils.getInstance();
            // As in loadUrl, invalid JSON leaves all three values as "", and they are stored
            // anyway, which clears the saved login values.
            String nickname = "", token = "", uid = "";
            try {
                JSONObject jsonObject = new JSONObject(data);
                nickname = jsonObject.optString("nickname");
                token = jsonObject.optString("token");
                uid = jsonObject.optString("uid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            spUtils.put("nickname", nickname);
            spUtils.put("token", token);
            spUtils.put("uid", uid);

            PushManager.getInstance().setAlias(HciApplication.getContext(), uid);
        }

        @android.webkit.JavascriptInterface
        public void hPay(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // tradeNo and appId are saved before the dispatch, so later completion URLs and
                // the result handler refer to this trade; missing keys give "".
                tradeNo = jsonObject.optString("tradeno");
                final String data1 = jsonObject.optString("data");
                String tradetype = jsonObject.optString("tradetype");
                appId = jsonObject.optString("appid");
                // An unknown tradetype starts no payment, but tradeNo and appId have already been
                // overwritten.
                switch (tradetype) {
                    case "trade.alipay.apppay":
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // payV2 blocks until the Alipay flow ends, so it runs on
                                // payThread; its result map reaches the main code only through
                                // mHandler as message 1001.
                                com.alipay.sdk.app.PayTask alipay = new com.alipay.sdk.app.PayTask(getActivity());
                                Map<String, String> result = alipay.payV2(data1, true);

                                Message msg = new Message();
                                msg.what = 1001;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                        break;
                    case "trade.weixin.apppay":
                        // A WXAPI is created and registered with the page's appid on every WeChat
                        // pay call.
                        wxApi = WXAPIFactory.createWXAPI(getContext(), appId, true);
                        wxApi.registerApp(appId);

                        // data1 must itself be a JSON string holding these keys; getString throws
                        // JSONException for a missing key, the catch below logs it, and no request
                        // is sent.
                        JSONObject j = new JSONObject(data1);
                        PayReq req = new PayReq();
                        Log.e(TAG, appId);
                        req.appId = appId;
                        req.partnerId = j.getString("partnerid");
                        req.prepayId = j.getString("prepayid");
                        req.nonceStr = j.getString("noncestr");
                        req.timeStamp = j.getString("timestamp");
                        req.packageValue = j.getString("package");
                        req.sign = j.getString("sign");
                        req.extData = "app data";
                        // The request is handed to the WeChat API here; the payment result is not
                        // handled in this class.
                        wxApi.sendReq(req);
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Static, with only a weak reference, so pending messages do not keep the fragment alive;
     * handleMessage does nothing once the fragment has been collected.
     */
    static class PayResultHandler extends Handler {

        private final WeakReference<X5PayFragment> fragmentRef;

        public PayResultHandler(X5PayFragment activity) {
            fragmentRef = new WeakReference<X5PayFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            X5PayFragment theActivity = fragmentRef.get();
            switch (msg.what) {
                // 1001 is the what code set by the Alipay pay thread in hPay.
                case 1001:
                    if (theActivity != null) {
                        me.zalverel.bean.resp.PayResult payResult = new me.zalverel.bean.resp.PayResult((Map<String, String>) msg.obj);
                        /**
                         * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                         */
                        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                        String resultStatus = payResult.getResultStatus();

                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("style", "default");

                            // Only resultStatus "9000" counts as success and leads to status=ok;
                            // any other value, including null, loads the status=fail page for the
                            // same tradeNo.
                            if (TextUtils.equals(resultStatus, "9000")) {
                                jsonObject.put("location", "/ic_store/completion?trade=" + theActivity.tradeNo + "&status=ok");
                                jsonObject.put("title", "充值成功");

                                theActivity.webView.loadUrl(theActivity.baseUrl + "/ic_store/completion?trade=" + theActivity.tradeNo + "&status=ok");
                            } else {
                                // 判断resultStatus 为非“9000”则代表可能支付失败
                                jsonObject.put("location", "/ic_store/completion?trade=" + theActivity.tradeNo + "&status=fail");
                                jsonObject.put("title", "充值失败");

                                theActivity.webView.loadUrl(theActivity.baseUrl + "/ic_store/completion?trade=" + theActivity.tradeNo + "&status=fail");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public class ProgressChromeClient extends WebChromeClient {
        private WeakReference<X5PayFragment> fragmentRef;

        public ProgressChromeClient(X5PayFragment fragment) {
            this.fragmentRef = new WeakReference<X5PayFragment>(fragment);
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            X5PayFragment fragment = fragmentRef.get();
            // Below 100 the loading overlay is shown and the rotation restarts on every callback;
            // at 100 the overlay is hidden and the animation cleared.
            if (progress < 100) {
                fragment.loadingLayout.setVisibility(View.VISIBLE);
                startLoadingAnimation();
            } else {
                fragment.loadingLayout.setVisibility(View.GONE);
                fragment.loadingImage.clearAnimation();
            }
        }
    }

    public class PageWebViewClient extends WebViewClient {
        private WeakReference<X5PayFragment> fragmentRef;

        public PageWebViewClient(X5PayFragment fragment) {
            this.fragmentRef = new WeakReference<X5PayFragment>(fragment);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            return super.shouldInterceptRequest(webView, url);
        }
    }

    /**
     * Loads rotate_loading anew on each call and starts it on loadingImage, replacing any
     * animation already running there.
     */
    private void startLoadingAnimation() {
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_loading);
        loadingImage.startAnimation(operatingAnim);
    }

}
