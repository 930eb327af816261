/*
 * Shows a web page in an X5 WebView, adding the stored uid and token to its address as the
 * member_id and token query parameters. Page script reaches the fragment through the "live"
 * JavaScript object. A login request, or an hFav result of "404", opens the login screen with
 * request code 17. Any other hFav result reloads the page. When that login screen returns, the
 * fragment requests room info, posts refresh and MQTT "login" events, and reloads with the new
 * credentials. EventBus registration spans onCreate to onDestroy, and a NullPlaceholder event also
 * reloads the page.
 */
package me.zalverel.module.news.live;

import android.content.Intent;
import android.os.Bundle;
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

import me.zalverel.bean.LiveRoomInfoBean;
import me.zalverel.bean.LiveRoomInfoReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.module.BaseFragment;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.AppConfig;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.LoginHelper;
import me.zalverel.util.SpUtils;
import me.zalverel.views.X5WebView;
import me.zalverel.module.news.live.state.NullPlaceholder;
import me.zalverel.module.news.live.state.ViewEventHolder;

import com.mqtt.MqttEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Both the refresh and diagnose buttons send their clicks to onClick, but only refresh has its own
 * case there.
 */
public class FavWebFragment extends BaseFragment implements View.OnClickListener {

    /** 访问的网页地址 */
    private String url;

    /**
     * Created in onCreateView and destroyed in onDestroyView, so it is null before the first view
     * exists.
     */
    private X5WebView webView;

    private ViewGroup container;

    /** loading视图 */
    private LinearLayout loadingLayout;

    /** loading动画 */
    private ImageView loadingImage;

    /** 视图缓存 */
    private View rootView;

    protected long lastClickTime = -1;

    /** 直播间ID */
    private int roomId;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17 is the request code both JsBridge login paths pass to LoginHelper.startLogin, so this
        // runs after any login launched from the page, whatever resultCode says.
        if (17 == requestCode) {
            loadData();

            MqttEvent message = new MqttEvent();
            message.setAction("login");
            AppConfig.getInstance().init(getContext());
            EventBus.getDefault().post(new ViewEventHolder(ViewEventHolder.ViewEvent.REFRESH));
            EventBus.getDefault().post(message);
            // reloadUrl reads uid and token from SpUtils at call time, so this load carries
            // whatever the login just stored.
            reloadUrl();
        }
    }

    private void loadData() {
        LiveRoomInfoReq req = new LiveRoomInfoReq(roomId);
        // Posts a LiveRoomInfoReq for the current roomId. Both callbacks leave the fragment's
        // state unchanged.
        ApiClient.getInstance().post(this, ApiUrls.LIVE_ROOM_INFO, req, LiveRoomInfoBean.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {

            }

            @Override
            public void onFail(int errno, String msg) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws when an object registers twice, so the check keeps a repeated onCreate
        // from failing.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Bundle bundle = getArguments();
        // Without arguments, url stays null and roomId stays 0, and string concatenation later
        // turns the null url into the text "null".
        if(bundle == null) {
            return;
        }
        // 获取跳转的链接
        url = bundle.getString("url");

        // Bundle.getInt yields 0 when the key is absent.
        this.roomId = bundle.getInt("roomId");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * new instance
     * @return self
     */
    public static FavWebFragment newInstance() {
        return new FavWebFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 加载视图
        rootView = inflater.inflate(R.layout.fragment_my_fav_x5, container, false);

        // loading layout
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.ll_loading);

        // loading match layout
        loadingImage = (ImageView) rootView.findViewById(R.id.loading);

        rootView.findViewById(R.id.btn_refresh).setOnClickListener(this);
        rootView.findViewById(R.id.btn_diagnose).setOnClickListener(this);

        // web layout
        this.container = (ViewGroup) rootView.findViewById(R.id.x5_pop);

        // initialize x5 webView
        this.webView = initX5(getContext());

        // add webView to pop layout
        this.container.addView(this.webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // "live" is the global name page scripts use to call JsBridge methods.
        this.webView.addJavascriptInterface(new JsBridge(), "live");
        // 处理页面加载与退出
        this.webView.setWebChromeClient(new ProgressClient(this));

        // Runs on every view creation, so returning from the back stack loads the page again with
        // current credentials.
        reloadUrl();

        return rootView;
    }

    private void reloadUrl() {
        AppConfig.getInstance().init(getContext());
        // Example: url "P", uid "42" and token "t" give "P?member_id=42&token=t". If nothing is
        // stored, both values are empty strings.
        this.webView.loadUrl(url + "?member_id=" + SpUtils.getInstance().get("uid", "") + "&token=" + SpUtils.getInstance().get("token", ""));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // webView is null if onCreateView never ran. The view is detached from its container
        // before being destroyed.
        if (webView != null) {
            container.removeView(webView);
            webView.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh:
                reloadUrl();
                break;
            case R.id.img_back_competition:
                // Web history is used first; the fragment is popped from the back stack only when
                // the page has nothing to go back to.
                if (webView.canGoBack()) {
                    // 返回上一层
                    webView.goBack();
                } else {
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

    @Subscribe
    public void myFavX5Event(NullPlaceholder event) {
        AppConfig.getInstance().init(getContext());
        this.webView.loadUrl(url + "?member_id=" + SpUtils.getInstance().get("uid", "") + "&token=" + SpUtils.getInstance().get("token", ""));
    }

    /**
     * Every method returns false to the page, whatever it did.
     */
    public class JsBridge {
        @JavascriptInterface
        public boolean hLogin() {
            LoginHelper.startLogin(FavWebFragment.this, 17);
            return false;
        }

        @JavascriptInterface
        public boolean hFav(String str) {
            // Clearing the stored credentials first means any reload before a new login sends
            // empty member_id and token values.
            if ("404".equals(str)) {
                SpUtils.getInstance().put("uid", "");
                SpUtils.getInstance().put("token", "");
                LoginHelper.startLogin(FavWebFragment.this, 17);
            } else {
                // View.post moves reloadUrl onto the view's UI thread rather than running it
                // inside the bridge call.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        reloadUrl();
                    }
                });
            }
            return false;
        }

        @JavascriptInterface
        public boolean hRoom(String str) {
            return false;
        }

    }

    /**
     * web client
     */
    public class ProgressClient extends WebChromeClient {


        // weak reference
        private WeakReference<FavWebFragment> activityRef;

        /**
         * constructor
         */
        public ProgressClient(FavWebFragment activity) {
            activityRef = new WeakReference<FavWebFragment>(activity);
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            FavWebFragment activity = activityRef.get();
        }
    }
}
