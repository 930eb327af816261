/*
 * Shows a payment page in an X5 web view inside a fragment and turns page events into native
 * navigation. onCreate reads the "url" argument, and onCreateView builds the view, installs the
 * "hnavs" JavaScript bridge and the chrome and client callbacks, then loads that URL. The web view
 * client sets payFinished once any requested URL contains AppConfig2.baseUrl. After that, the
 * chrome client pops the fragment back stack whenever a page load reaches 100 percent.
 * PayResultHandler turns a payment result map into a completion page URL, and bridge calls are
 * relayed through EventBus or written to SpUtils.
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
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duokong.events.R;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.Map;

import me.zalverel.bean.MessageEvent;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.req.CurrentFragmentEvent;
import me.zalverel.bean.resp.PayResult;
import me.zalverel.module.BaseFragment;
import me.zalverel.util.AppConfig2;
import me.zalverel.util.SpUtils;
import me.zalverel.hci.HciApplication;
import me.zalverel.views.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import com.jpush.PushManager;

import pl.droidsonroids.gif.GifImageView;

public class X5PayFragment2 extends BaseFragment implements View.OnClickListener {

    // 包含请求的地址
    private String url;
    private X5WebView webView;
    private String tradeId;

    private String tag = "X5llPayFragment";
    private LinearLayout loadingLayout;
    private ViewGroup webContainer;
    private GifImageView loadingGif;
    private LinearLayout errorLayout;
    private ImageView loadingImage;
    /**
     * Set to true only by PayWebViewClient and never set back to false here, so after the first
     * matching request every completed page load pops the back stack.
     */
    private boolean payFinished = false;

    /**
     * Built during field initialisation with the no-argument Handler constructor, so it posts to
     * the looper of the thread that constructs the fragment; hGo uses it for its 500 ms delay.
     */
    final PayResultHandler handler = new PayResultHandler(this);

    public static String payUrl = "";

    @Override
    public void onCreate(Bundle res) {
        // Requires the fragment to be created with an arguments bundle; a null getArguments()
        // would fail on the next line, and a missing "url" key leaves url null.
        super.onCreate(res);
        Bundle bundle = getArguments();
        url = bundle.getString("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_x5_llpay, container, false);
        view.findViewById(R.id.imgBack).setOnClickListener(this);
        view.findViewById(R.id.llTitle).setBackgroundResource(R.color.white);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.confirm_payment);
        loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading);
        loadingGif = (GifImageView) view.findViewById(R.id.img_loading);
        loadingImage = (ImageView) view.findViewById(R.id.loading);
        errorLayout = (LinearLayout) view.findViewById(R.id.llLoadError);
        view.findViewById(R.id.btn_refresh).setOnClickListener(this);
        view.findViewById(R.id.btn_diagnose).setOnClickListener(this);
        webContainer = (ViewGroup) view.findViewById(R.id.x5_pop);
        webView = initX5(getContext());
        // Layout params of -1 by -1 are MATCH_PARENT in both directions, so the web view fills the
        // x5_pop container.
        webContainer.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        // Page scripts reach PayJsInterface under the name hnavs. The bridge and both clients are
        // installed before loadUrl, so the first page already sees them.
        webView.addJavascriptInterface(new PayJsInterface(), "hnavs");
        webView.setWebChromeClient(new PayChromeClient(this));
        webView.setWebViewClient(new PayWebViewClient(this));
        webView.getSettings().setCacheMode(2);
        loadUrl();
        return view;
    }

    /**
     * Skips loading when the web view is null; url is loaded exactly as it came from the
     * arguments.
     */
    private void loadUrl() {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgBack) {
            getActivity().finish();
        }
    }

    /**
     * Static and holding only a weak reference, so a pending message does not keep a destroyed
     * fragment alive; messages that arrive after the fragment is collected are dropped.
     */
    static class PayResultHandler extends Handler {
        private final WeakReference<X5PayFragment2> fragmentRef;

        public PayResultHandler(X5PayFragment2 fragment) {
            this.fragmentRef = new WeakReference<X5PayFragment2>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            X5PayFragment2 fragment = fragmentRef.get();
            // Only messages with what 1001 and a Map in obj are handled. The status then picks the
            // ok or fail completion route; for example, tradeId T1 with status 9000 loads baseUrl
            // + "/ic_store/completion?trade=T1&status=ok".
            if (msg.what == 1001 && fragment != null) {
                PayResult payResult = new PayResult((Map) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                try {
                    JSONObject json = new JSONObject();
                    json.put("style", "default");
                    // resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        json.put("location", "/ic_store/completion?trade=" + fragment.tradeId + "&status=ok");
                        json.put("title", "充值成功");
                        fragment.webView.loadUrl(fragment.baseUrl + "/ic_store/completion?trade=" + fragment.tradeId + "&status=ok");
                    } else {
                        json.put("location", "/ic_store/completion?trade=" + fragment.tradeId + "&status=fail");
                        json.put("title", "充值失败");
                        fragment.webView.loadUrl(fragment.baseUrl + "/ic_store/completion?trade=" + fragment.tradeId + "&status=fail");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public class PayChromeClient extends WebChromeClient {

        private WeakReference<X5PayFragment2> fragmentRef;

        public PayChromeClient(X5PayFragment2 fragment) {
            fragmentRef = new WeakReference<X5PayFragment2>(fragment);
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            X5PayFragment2 fragment = fragmentRef.get();
            // Acts only when loading reaches 100 and payFinished is already set; getActivity() is
            // checked because the callback can arrive after the fragment has been detached.
            if (i >= 100) {
                if (payFinished) {
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            }
        }
    }

    public class PayWebViewClient extends WebViewClient {
        private WeakReference<X5PayFragment2> fragmentRef;

        public PayWebViewClient(X5PayFragment2 fragment) {
            fragmentRef = new WeakReference<X5PayFragment2>(fragment);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            // Any request whose URL contains AppConfig2.baseUrl marks the payment flow as
            // finished, including subresource requests. The request itself still goes to the
            // default handling unchanged.
            if (url.contains(AppConfig2.baseUrl)) {
                payFinished = true;
            }
            return super.shouldInterceptRequest(webView, url);
        }

    }

    public class PayJsInterface {
        @JavascriptInterface
        public boolean hGoBack() {
            // X5StoreActivity.onMessageEvent answers H_GO_BACK by loading the launcher route.
            EventBus.getDefault().post(new MessageEvent(MessageEvent.H_GO_BACK));
            return false;
        }

        @JavascriptInterface
        public boolean hReplace(String url) {
            return false;
        }

        @JavascriptInterface
        public boolean hGo(final int index) {
            // Pops this fragment first, then after 500 ms posts CurrentFragmentEvent, so
            // subscribers receive the index only after the back stack has changed. This is the
            // only navigation call here that returns true.
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new CurrentFragmentEvent(index));
                }
            }, 500L);
            return true;
        }

        @JavascriptInterface
        public boolean hPush(String url) {
            // Logs the raw argument and forwards it unchanged as an H_PUSH fragment event, leaving
            // parsing to the subscriber.
            Log.e(tag, url);
            EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.H_PUSH, url));
            return false;
        }

        @JavascriptInterface
        public void hPay(String info) {
        }

        @JavascriptInterface
        public void hGetUserInfo() {
            // X5StoreActivity answers ON_USERINFO_CHANGE by sending the stored nickname, token and
            // uid back into its page.
            EventBus.getDefault().post(new MessageEvent(MessageEvent.ON_USERINFO_CHANGE));
        }

        @JavascriptInterface
        public void hSetUserInfo(String userInfo) {
            SpUtils preferenceUtil = SpUtils.getInstance();
            String nkName = "";
            String token = "";
            String uid = "";
            try {
                // Malformed JSON leaves all three values as empty strings, and they are still
                // written below, overwriting what was stored; a missing key likewise becomes an
                // empty string through optString.
                JSONObject json = new JSONObject(userInfo);
                nkName = json.optString("nickname");
                token = json.optString("token");
                uid = json.optString("uid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            preferenceUtil.put("nickname", nkName);
            preferenceUtil.put("token", token);
            preferenceUtil.put("uid", uid);
            // Binds push to the uid just stored, so an empty uid is bound when the input lacked
            // one.
            PushManager.getInstance().bindUser(HciApplication.getAppContext(), uid);
        }
    }
}
