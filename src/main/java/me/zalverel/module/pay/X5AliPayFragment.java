/*
 * Shows a payment web page in an X5 web view inside a fragment, loading the URL passed in the
 * "url" argument. onCreateView wires the back button and adds the web view to its container. It
 * then attaches a JavaScript bridge named "hnavs", a chrome client and a page client, and only
 * after that starts loading. Bridge calls from the page post EventBus messages, pop the activity's
 * back stack, or store user fields in SpUtils and set the uid as the push alias. The page client
 * hands weixin and alipay scheme links to the system as ACTION_VIEW intents instead of loading
 * them.
 */
package me.zalverel.module.pay;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duokong.events.R;
import com.jpush.PushManager;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;

import me.zalverel.bean.MessageEvent;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.module.BaseFragment;
import me.zalverel.util.SpUtils;
import me.zalverel.hci.HciApplication;
import me.zalverel.views.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class X5AliPayFragment extends BaseFragment implements View.OnClickListener {
    private X5WebView webView;
    private ViewGroup webContainer;
    private LinearLayout loadingLayout;
    private ImageView loadingImage;
    private String url;
    private String TAG = "X5aliPayFragment";

    public X5AliPayFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle that holds "url", because
        // getArguments() is used directly; loadUrl reads the value kept here.
        url = getArguments().getString("url");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_x5_llpay, container, false);


        view.findViewById(R.id.imgBack).setOnClickListener(this);
        view.findViewById(R.id.llTitle).setBackgroundResource(R.color.white);
        TextView title = (TextView) view.findViewById(R.id.tvTitle);
        title.setText(R.string.confirm_payment);
        loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading);
        loadingImage = (ImageView) view.findViewById(R.id.loading);
        view.findViewById(R.id.btn_refresh).setOnClickListener(this);
        view.findViewById(R.id.btn_diagnose).setOnClickListener(this);
        webContainer = (ViewGroup) view.findViewById(R.id.x5_pop);
        // initX5 comes from BaseFragment; the returned view fills the x5_pop container in both
        // directions.
        webView = initX5(getContext());
        webContainer.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Page script reaches the JsBridge methods as window.hnavs, and only the methods marked
        // @JavascriptInterface are exposed.
        webView.addJavascriptInterface(new JsBridge(), "hnavs");
        webView.setWebChromeClient(new ProgressChromeClient(this));
        webView.setWebViewClient(new PageWebViewClient(this));

        // Cache mode 2 is the WebSettings constant LOAD_NO_CACHE, so each page is fetched from the
        // network.
        webView.getSettings().setCacheMode(2);
        // Loading comes last so that the bridge and both clients are attached before the first
        // request.
        loadUrl();

        return view;
    }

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
        // Only imgBack is handled; clicks on the refresh and diagnose buttons reach the default
        // branch.
        switch (v.getId()) {
            case R.id.imgBack:
                // Back finishes the whole host activity, not just this fragment.
                getActivity().finish();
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
            // Posts H_GO_BACK to whichever EventBus subscriber handles it; this fragment does not
            // register itself.
            EventBus.getDefault().post(new MessageEvent(MessageEvent.H_GO_BACK));
            return false;
        }

        @android.webkit.JavascriptInterface
        public boolean hGo(int index) {
            // Pops the top back stack entry whatever index the page passes, and reports true to
            // the script.
            getActivity().getSupportFragmentManager().popBackStack();
            return true;
        }

        @android.webkit.JavascriptInterface
        public boolean hPush(String json) {
            Log.e(TAG, json);
            // The raw JSON goes out unchanged as a MessageFragmentEvent; subscribers decide what
            // to do with it.
            EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.H_PUSH, json));
            return false;
        }

        @android.webkit.JavascriptInterface
        public void hGetUserInfo() {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.ON_USERINFO_CHANGE));
        }

        @android.webkit.JavascriptInterface
        public void hSetUserInfo(String data) {
            SpUtils spUtils = SpUtils.getInstance();
            // When data is not valid JSON, the catch leaves all three values as "", and they are
            // still written, so the stored nickname, token and uid are cleared; a missing key
            // likewise becomes "" through optString.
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

            // The uid, possibly "", becomes the push alias for this device.
            PushManager.getInstance().setAlias(HciApplication.getContext(), uid);
        }

        @android.webkit.JavascriptInterface
        public void hPay(String data) {

        }
    }

    public class ProgressChromeClient extends WebChromeClient {
        /**
         * The weak reference keeps the web view's client from holding the fragment alive.
         */
        private WeakReference<X5AliPayFragment> fragmentRef;

        public ProgressChromeClient(X5AliPayFragment fragment) {
            this.fragmentRef = new WeakReference<X5AliPayFragment>(fragment);
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            X5AliPayFragment fragment = fragmentRef.get();
        }
    }

    public class PageWebViewClient extends WebViewClient {
        private WeakReference<X5AliPayFragment> fragmentRef;

        public PageWebViewClient(X5AliPayFragment fragment) {
            this.fragmentRef = new WeakReference<X5AliPayFragment>(fragment);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            return super.shouldInterceptRequest(webView, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // payment app schemes are handed to the system instead of the web view
            if (url.contains("weixin://") || url.startsWith("alipays:") || url.startsWith("alipay")) {
                // The link opens in whichever installed app claims its scheme; if no app does, the
                // exception is logged and true is still returned, so the web view never tries to
                // load it.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    fragmentRef.get().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "no app can handle " + url, e);
                }
                return true;
            }
            // All other URLs keep the default loading behaviour.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

}
