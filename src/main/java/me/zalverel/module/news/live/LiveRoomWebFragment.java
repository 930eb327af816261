/*
 * Shows a live room page in an X5 WebView, using the url, anchorId and roomId arguments read on
 * each load, with no credentials added to the address. Page script calls the "live" bridge, and
 * most bridge methods pass their payloads on through EventBus as StringPair or
 * MessageFragmentEvent objects for other components. show, add and hPushEx share a two-second
 * throttle kept in lastClickTime. Login is started through LoginChecker with request code 17, and
 * its result only posts an MQTT "login" event. The fragment posts events to EventBus but never
 * registers to receive them.
 */
package me.zalverel.module.news.live;

import android.content.Intent;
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
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.news.live.state.StringPair;
import me.zalverel.util.LogUtil;
import me.zalverel.util.LoginChecker;
import me.zalverel.util.AppConfig;
import me.zalverel.util.SpUtils;
import me.zalverel.views.X5WebView;

import com.mqtt.MqttEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间
 */
public class LiveRoomWebFragment extends BaseFragment implements View.OnClickListener {

    final Handler handler = new Handler();

    /** 访问的网页地址 */
    private String url;

    /**
     * Read from the arguments in loadUrl and appended to the payload that add posts.
     */
    private String anchorId;

    private X5WebView webView;

    private ViewGroup container;

    /** loading视图 */
    private LinearLayout loadingLayout;

    /** loading动画 */
    private ImageView loadingImage;

    private ImageView attentionIcon;

    /** 视图缓存 */
    private View rootView;

    /** 防重复点击时间 */
    protected long lastClickTime = -1;

    private int roomId;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17 is the request code the bridge passes to LoginChecker.check. Since the page address
        // carries no credentials, no reload follows here.
        if (17 == requestCode) {
            MqttEvent message = new MqttEvent();
            message.setAction("login");
            EventBus.getDefault().post(message);
        }
    }

    /**
     * new instance
     * @return self
     */
    public static LiveRoomWebFragment newInstance() {
        return new LiveRoomWebFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 加载视图
        rootView = inflater.inflate(R.layout.fragment_live_room_x5, container, false);

        // loading layout
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.ll_loading);

        // loading match layout
        loadingImage = (ImageView) rootView.findViewById(R.id.loading);

        rootView.findViewById(R.id.btn_refresh).setOnClickListener(this);
        rootView.findViewById(R.id.btn_diagnose).setOnClickListener(this);
        rootView.findViewById(R.id.img_back_competition).setOnClickListener(this);

        // web layout
        this.container = (ViewGroup) rootView.findViewById(R.id.x5_pop);

        // initialize x5 webView
        this.webView = initX5(getContext());

        // add webView to pop layout
        this.container.addView(this.webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        this.webView.addJavascriptInterface(new JsBridge(), "live");
        // 处理页面加载与退出
        this.webView.setWebChromeClient(new ProgressClient(this));

        AppConfig.getInstance().init(getContext());
        // 获取intent
        loadUrl();

        return rootView;
    }

    private void loadUrl() {
        // Called at view creation and by the refresh button, so the arguments are read again each
        // time. With no arguments, nothing loads and refresh does nothing.
        Bundle bundle = getArguments();
        if(bundle == null) {
            return;
        }
        // 获取跳转的链接
        url = bundle.getString("url");

        this.anchorId = bundle.getString("anchorId");

        this.roomId = bundle.getInt("roomId");

        // The address is loaded exactly as given, unlike in the favourites fragment.
        this.webView.loadUrl(url);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // webView is null if onCreateView never ran. It is removed from its container before being
        // destroyed.
        if (webView != null) {
            container.removeView(webView);
            webView.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh:
                loadUrl();
                break;
            case R.id.img_back_competition:
                if (webView.canGoBack()) {
                    // 返回上一层
                    webView.goBack();
                } else {
                    // 退出直播间
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public class JsBridge {

        @JavascriptInterface
        public boolean show(String str) {
            // The starting value of -1 fails the > 0 test, so the first call always passes.
            // Example: a call at 10000 ms sets the stamp, a call at 11500 is dropped because 12000
            // >= 11500, and one at 12001 proceeds. The window is shared with add and hPushEx.
            if(lastClickTime > 0 && lastClickTime + 2000 >= System.currentTimeMillis()) {
                return false;
            }
            // The stamp is set before the login check, so a call stopped for login still starts a
            // new two-second window.
            lastClickTime = System.currentTimeMillis();

            // A true result ends the call. Request code 17 is the one onActivityResult handles.
            if(LoginChecker.check(LiveRoomWebFragment.this, 17)) {
                return false;
            }
            if(attentionIcon != null){
                // "1" sets attention_2 and "2" sets attention_1; any other value leaves the icon
                // as it is.
                if("1".equals(str)) {
                    attentionIcon.setImageResource(R.drawable.attention_2);
                } else if("2".equals(str)){
                    attentionIcon.setImageResource(R.drawable.attention_1);
                }
            }
            return false;
        }

        @JavascriptInterface
        public boolean add(String str) {
            if(lastClickTime > 0 && lastClickTime + 2000 >= System.currentTimeMillis()) {
                return false;
            }
            lastClickTime = System.currentTimeMillis();

            if(LoginChecker.check(LiveRoomWebFragment.this, 17)) {
                return false;
            }
            // Example: str "P" and anchorId "7" post ("addImpression", "P?anchor_id=7"). A missing
            // anchorId gives the text "null".
            EventBus.getDefault().post(new StringPair("addImpression", str + "?anchor_id=" + anchorId));
            return false;
        }

        @JavascriptInterface
        public boolean guide(String str) {
            // guide and hBetting skip both the throttle and the login check, and pass their
            // payloads on unchanged.
            EventBus.getDefault().post(new StringPair("guessGuide", str));
            return false;
        }

        @JavascriptInterface
        public boolean hBetting(String json) {
            EventBus.getDefault().post(new StringPair("hBetting", json));
            return false;
        }

        @JavascriptInterface
        public boolean hPushEx(String jsonStr) {
            if(lastClickTime > 0 && lastClickTime + 2000 >= System.currentTimeMillis()) {
                return false;
            }
            lastClickTime = System.currentTimeMillis();
            // Requires a stored uid that is not empty, instead of calling LoginChecker, so no
            // login screen opens from this path.
            if("".equals(SpUtils.getInstance().get("uid", ""))) {
                return false;
            }
            LogUtil.debug("BaseFragment", jsonStr);
            try {
                // Expects {"args":{...}, "location":{"search":...}}. Any missing key throws a
                // JSONException, which is caught, and then no event is posted.
                JSONObject jsonObject = new JSONObject(jsonStr);
                JSONObject cargs = jsonObject.getJSONObject("args");


                JSONObject jodata = new JSONObject();
                jodata.put("leagueName", cargs.getString("leagueName"));
                jodata.put("openTime", cargs.getString("openTime"));
                // status is always sent as "0", whatever the page supplies.
                jodata.put("status", "0");
                jodata.put("homeName", cargs.getString("homeName"));
                jodata.put("homeLogo", cargs.getString("homeLogo"));
                jodata.put("awayName", cargs.getString("awayName"));
                jodata.put("awayLogo", cargs.getString("awayLogo"));
                String location = jsonObject.getJSONObject("location").getString("search");
                // Takes the text after the first '=': "?id=123" gives "123". With no '=', indexOf
                // returns -1 and the whole string is kept.
                jodata.put("competitionId", location.substring(location.indexOf('=') + 1));
                jodata.put("homeScore", cargs.getString("homeScore"));
                jodata.put("awayScore", cargs.getString("awayScore"));
                EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.MATCH_DETAIL, jodata));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return false;
        }

    }

    /**
     * web client
     */
    public class ProgressClient extends WebChromeClient {


        // weak reference
        private WeakReference<LiveRoomWebFragment> activityRef;

        /**
         * constructor
         */
        public ProgressClient(LiveRoomWebFragment activity) {
            activityRef = new WeakReference<LiveRoomWebFragment>(activity);
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            LiveRoomWebFragment activity = activityRef.get();
        }
    }
}
