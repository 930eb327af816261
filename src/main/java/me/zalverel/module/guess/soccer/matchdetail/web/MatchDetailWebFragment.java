/*
 * Hosts a web page inside an X5WebView and lets that page drive native navigation. onCreate reads
 * the launch arguments, and onCreateView inflates the layout and runs initView. initView builds
 * the web view, attaches a navigation client and the DetailJsBridge under the script name hnavs,
 * then loads the URL held in competitionId. Links whose host differs from that URL's host open in
 * X5CommonActivity instead of loading here. Bridge calls from the page become EventBus events,
 * saved preferences, a push binding or an analytics event, and hGo uses the handler to send its
 * event after a delay.
 */
package me.zalverel.module.guess.soccer.matchdetail.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.duokong.events.R;
import com.jpush.Analytics;
import com.jpush.PushManager;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import me.zalverel.bean.MessageEvent;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.req.CurrentFragmentEvent;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.x5.X5CommonActivity;
import me.zalverel.util.SpUtils;
import me.zalverel.views.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 比赛详情网页，页面通过 hnavs 调用原生方法
 */

public class MatchDetailWebFragment extends BaseFragment {

    private View rootView;
    private X5WebView webView;
    /**
     * Holds the address of the page, not a bare id: initView loads it and isSameHost compares link
     * hosts against it.
     */
    private String competitionId;
    private int index;
    private String TAG = "MatchWebFragment";
    private LinearLayout loadingLayout;
    private ImageView loadingImage;
    private ViewGroup webContainer;
    private long lastJumpTime = -1l;

    public static MatchDetailWebFragment newInstance(){
        MatchDetailWebFragment fragment=new MatchDetailWebFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must set a Bundle carrying these keys before onCreate runs, because
        // newInstance attaches no arguments itself.
        Bundle bundle = getArguments();
        competitionId = bundle.getString("competitionId");
        index = bundle.getInt("index");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_match_web, container, false);
        // initView looks up its views inside rootView, so it has to run after the inflate above.
        initView();
        return rootView;
    }


    @SuppressLint(value = {"JavascriptInterface", "AddJavascriptInterface", "deprecation"})
    @Override
    protected void initView() {
        webContainer = (ViewGroup) rootView.findViewById(R.id.x5view_index);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.ll_loading);
        loadingImage = (ImageView) rootView.findViewById(R.id.loading);
        webView = initX5(getContext());
        webView.getSettings().setCacheMode(2);
        webContainer.addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView.addJavascriptInterface(new DetailJsBridge(), "hnavs");
        webView.setWebChromeClient(new DetailChromeClient(this));
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            /**
             * window.open，加载url，跳转 均触发该方法
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!isSameHost(url)) {
                    if (url != null && getContext() != null) {
                        startActivity(new Intent(getContext(), X5CommonActivity.class).putExtra("url", url));
                    }
                    // Returning true stops the web view from loading the link itself, so a foreign
                    // or null url never loads in this page, even when no activity was started.
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                // Turns the request's Uri into a string, or null when it is absent, so both forms
                // of the callback apply the same host rule.
                return shouldOverrideUrlLoading(webView, webResourceRequest.getUrl() == null ? null : webResourceRequest.getUrl().toString());
            }


        });
        // Loaded last, after the client and bridge are in place, so navigations and script calls
        // from the first page already go through them.
        loadUrl(competitionId);
    }


    private void loadUrl(String url) {
        webView.loadUrl(url);
    }

    private boolean isSameHost(String url) {
        // Returns false when either address is null or has no host, so if competitionId lacks a
        // host every link counts as foreign.
        String host = competitionId == null ? null : Uri.parse(competitionId).getHost();
        return host != null && url != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    public class DetailChromeClient extends WebChromeClient {
        private WeakReference<MatchDetailWebFragment> fragmentRef;

        public DetailChromeClient(MatchDetailWebFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            MatchDetailWebFragment fragment = fragmentRef.get();

        }
    }

    /**
     * Created with the fragment, so it posts to the Looper of the thread that constructs the
     * fragment; hGo uses it for its delayed event.
     */
    final DetailWebHandler handler = new DetailWebHandler(this);

    /**
     * Overrides no message handling and only runs the Runnables posted to it.
     */
    static class DetailWebHandler extends Handler {
        private final WeakReference<MatchDetailWebFragment> fragmentRef;

        public DetailWebHandler(MatchDetailWebFragment fragment) {
            fragmentRef = new WeakReference<MatchDetailWebFragment>(fragment);
        }
    }

    public class DetailJsBridge {
        /**
         * 跳转 hnavs.hGoBack()
         */
        @JavascriptInterface
        public boolean hGoBack() {
            // The back navigation itself is left to whichever subscriber handles H_GO_BACK.
            EventBus.getDefault().post(new MessageEvent(MessageEvent.H_GO_BACK));
            return false;
        }

        /**
         * 跳转 hnavs.hGo(index)
         */
        @JavascriptInterface
        public boolean hGo(final int position) {
            // The pop is skipped when the fragment is no longer attached, but the delayed event
            // below is still posted.
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
            // popBackStack only schedules the pop, so the CurrentFragmentEvent carrying the page's
            // tab position goes out 500 ms later rather than in the same step.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //发送tab点击处理事件
                    EventBus.getDefault().post(new CurrentFragmentEvent(position));
                }
            }, 500);
            return true;
        }

        /**
         * 跳转 hnavs.hReplace(url)
         */
        @JavascriptInterface
        public boolean hReplace(String url) {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.H_REPLACE, url));
            return false;
        }

        /**
         * 跳转 hnavs.hPush(url)
         */
        @JavascriptInterface
        public boolean hPush(String url) {

            EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.H_PUSH, url));
            return false;
        }

        /**
         * 把页面传来的比赛信息整理后以 MessageFragmentEvent 发出
         */
        @JavascriptInterface
        public boolean hPushEx(String result) {
            // Expects an object with an args member holding league, time, team and score fields
            // and a location member holding search; getString throws on any missing key.
            try {
                JSONObject object = new JSONObject(result);
                JSONObject args = object.getJSONObject("args");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("leagueName", args.getString("leagueName"));
                jsonObject.put("openTime", args.getString("openTime"));
                // The status sent on is fixed at "0", whatever the page passed.
                jsonObject.put("status", "0");
                jsonObject.put("homeName", args.getString("homeName"));
                jsonObject.put("homeLogo", args.getString("homeLogo"));
                jsonObject.put("awayName", args.getString("awayName"));
                jsonObject.put("awayLogo", args.getString("awayLogo"));
                JSONObject location = object.getJSONObject("location");
                String search = location.getString("search");
                // Takes everything after the first '=': search "?id=123" gives "123", and
                // "?id=5&t=1" gives "5&t=1". A search with no '=' gives indexOf -1, so
                // substring(0) keeps the whole string.
                int indexSearch = search.indexOf('=');
                String cId = search.substring(indexSearch + 1);
                jsonObject.put("competitionId", cId);
                jsonObject.put("homeScore", args.getString("homeScore"));
                jsonObject.put("awayScore", args.getString("awayScore"));
                EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.MATCH_DETAIL, jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        @JavascriptInterface
        public void hPay(String order) {
        }

        @JavascriptInterface
        public void hGetUserInfo() {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.ON_USERINFO_CHANGE));
        }

        @JavascriptInterface
        public void hSetUserInfo(String json) {
            SpUtils spUtils = SpUtils.getInstance();
            String nickname = "";
            String token = "";
            String uid = "";
            try {
                JSONObject jsonObject = new JSONObject(json);
                // optString yields an empty string for an absent key instead of throwing.
                nickname = jsonObject.optString("nickname");
                token = jsonObject.optString("token");
                uid = jsonObject.optString("uid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // These are written even when the JSON failed to parse, and in that case all three
            // keys are stored as empty strings.
            spUtils.put("nickname", nickname);
            spUtils.put("token", token);
            spUtils.put("uid", uid);
            // Binding happens after the uid is saved and uses whatever uid was read, including an
            // empty one.
            PushManager.getInstance().bindUid(HciApplication.getAppContext(), uid);
        }

        @JavascriptInterface
        public String hGetVersion() {
            return HciApplication.channel;
        }

        /**
         * 统计事件
         *
         * @param tabItem 点击某项tab item
         */
        @JavascriptInterface
        public void hStatistical(String tabItem) {
            // Sends the tapped tab item under the key guess_tab_item, with the event name
            // details_tab_item.
            HashMap<String, String> map = new HashMap<>();
            map.put("guess_tab_item", tabItem);
            Analytics.trackEvent(getContext(), "details_tab_item", map);
        }


    }


}
