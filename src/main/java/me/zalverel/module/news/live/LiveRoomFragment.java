/*
 * Shows a live room as a web page inside an X5 WebView and bridges page events into the app. The
 * page URL carries the anchor id and the stored uid and token. It is reloaded on a refresh tap, on
 * a REFRESH event and after returning from login. Script calls to the "live" bridge object become
 * EventBus posts, a login start, or an image overlay added over the activity's content view. The
 * fragment is registered on EventBus from onCreate to onDestroy. setLiveRoomCallback must be
 * called before the page asks for an image, since hImage uses the callback without a null check.
 */
package me.zalverel.module.news.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.duokong.events.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;

import me.zalverel.bean.LiveRoomInfoBean;
import me.zalverel.bean.LiveRoomInfoReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.news.live.state.NullPlaceholder;
import me.zalverel.module.news.live.state.StringPair;
import me.zalverel.module.news.live.state.ViewEventHolder;
import me.zalverel.module.news.live.listener.LiveStateListener;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.AppConfig;
import me.zalverel.util.LogUtil;
import me.zalverel.util.LoginChecker;
import me.zalverel.util.LoginHelper;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.SpUtils;
import me.zalverel.views.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import com.mqtt.MqttMessage;

public class LiveRoomFragment extends BaseFragment implements View.OnClickListener {

    private X5WebView webView;

    /**
     * Holds the WebView, which is created in code and added here each time the view is built.
     */
    private ViewGroup popContainer;

    /**
     * The activity's android.R.id.content view, so the image overlay covers the whole activity
     * content rather than only this fragment.
     */
    private ViewGroup contentContainer;

    private LinearLayout loadingLayout;

    private ImageView loadingImage;

    private String anchorId, url;

    private int roomId;

    private LiveStateListener liveRoomCallback;

    /**
     * Time in milliseconds of the last accepted throttled bridge call; -1 means none yet. add,
     * show and hPushEx share it, so an accepted call to any of them blocks all three for two
     * seconds.
     */
    protected long lastCallTime = -1;

    private ImageView attentionImage, expandImage;

    /**
     * expandView is the image overlay most recently added to contentContainer by hImage.
     */
    private View rootView, expandView;

    public static LiveRoomFragment newInstance() {
        return new LiveRoomFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check avoids a second registration, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // url, anchorId and roomId come only from the arguments. Without arguments they keep their
        // defaults.
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
            anchorId = bundle.getString("anchorId");
            roomId = bundle.getInt("roomId");
        }
        //初始化当前界面容器
        contentContainer = (ViewGroup) getActivity().findViewById(android.R.id.content);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    public void setLiveRoomCallback(LiveStateListener liveRoomCallback) {
        this.liveRoomCallback = liveRoomCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_live_room_x5, container, false);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.ll_loading);
        loadingImage = (ImageView) rootView.findViewById(R.id.loading);
        rootView.findViewById(R.id.btn_refresh).setOnClickListener(this);
        rootView.findViewById(R.id.btn_diagnose).setOnClickListener(this);
        rootView.findViewById(R.id.img_back_competition).setOnClickListener(this);
        popContainer = (ViewGroup) rootView.findViewById(R.id.x5_pop);
        // A new WebView is built on every view creation and destroyed in onDestroyView, so none
        // outlives the view hierarchy.
        webView = initX5(getContext());
        popContainer.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Page scripts reach JsBridge through the global name live.
        webView.addJavascriptInterface(new JsBridge(), "live");
        webView.setWebChromeClient(new LiveChromeClient(this));
        AppConfig.getInstance().init(getContext());
        loadUrl();
        return rootView;
    }

    private void loadUrl() {
        // Example: url "page/live", anchorId "9", uid "5" and token "t" give
        // "page/live?anchor_id=9&member_id=5&token=t". The uid and token are read from storage on
        // every load, so a reload after login carries the new ones.
        String liveUrl = url + "?anchor_id=" + anchorId + "&member_id=" + SpUtils.getInstance().get("uid", "") + "&token=" + SpUtils.getInstance().get("token", "");
        webView.loadUrl(liveUrl);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17：登录页的请求码
        if (17 == requestCode) {
            loadRoomInfo();
            loadUrl();
            MqttMessage message = new MqttMessage();
            message.setTopic("login");
            EventBus.getDefault().post(new NullPlaceholder());
            EventBus.getDefault().post(message);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is removed from its container before destroy, so the container keeps no
        // destroyed view.
        if (webView != null) {
            popContainer.removeView(webView);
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
                // Back first walks the page's own history and pops the fragment only when the page
                // cannot go back.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * REFRESH reloads the page with the current credentials. HIDE_IMAGE removes the overlay added
     * by hImage without calling liveRoomCallback, unlike a tap on the overlay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//重新刷新WebView
    public void AnchorX5Refresh(ViewEventHolder eventHolder) {
        switch (eventHolder.getEvent()) {
            case REFRESH:
                loadUrl();
                break;
            case HIDE_IMAGE:
                contentContainer.removeView(expandView);
                break;
        }
    }

    /**
     * Posts the room id to the room-info endpoint and parses the reply as LiveRoomInfoBean.
     */
    private void loadRoomInfo() {
        LiveRoomInfoReq liveRoomInfoReq = new LiveRoomInfoReq(roomId);
        ApiClient.getInstance().post(this, ApiUrls.LIVE_ROOM_INFO, liveRoomInfoReq, LiveRoomInfoBean.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp messageResp) {
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    public class LiveChromeClient extends WebChromeClient {

        /**
         * Held weakly so this client, which the WebView keeps, does not keep the fragment
         * reachable.
         */
        private WeakReference<LiveRoomFragment> activityRef;

        public LiveChromeClient(LiveRoomFragment activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LiveRoomFragment activity = activityRef.get();
        }
    }

    /**
     * Exposed to page scripts as live. Being a non-static inner class, it reads and writes the
     * fragment's fields directly, and every method returns false to the script.
     */
    public class JsBridge {

        @JavascriptInterface
        public boolean add(String info) {
            // Throttle example: with lastCallTime 10000, a call at 11500 returns false at once and
            // leaves the timestamp unchanged. A call at 12001 is accepted and records 12001.
            if (lastCallTime > 0 && lastCallTime + 2000 >= System.currentTimeMillis())
                return false;
            lastCallTime = System.currentTimeMillis();
            // "404" from the page clears the stored uid and token and opens login with request
            // code 17, which onActivityResult answers by reloading. Otherwise, if
            // LoginChecker.checkLogin passes, an "addImpression" pair is posted with the info plus
            // the anchor id appended as a query.
            if ("404".equals(info)) {
                SpUtils.getInstance().put("uid", "");
                SpUtils.getInstance().put("token", "");
                LoginHelper.startLogin(LiveRoomFragment.this, 17);
            } else if (LoginChecker.checkLogin(LiveRoomFragment.this, 17)) {
                StringPair stringPair = new StringPair("addImpression", info + "?anchor_id=" + anchorId);
                EventBus.getDefault().post(stringPair);
            }
            return false;
        }

        /**
         * Not throttled: every call posts a "guessGuide" pair carrying the info unchanged.
         */
        @JavascriptInterface
        public boolean guide(String info) {
            StringPair stringPair = new StringPair("guessGuide", info);
            EventBus.getDefault().post(stringPair);
            return false;
        }

        @JavascriptInterface
        public boolean show(String info) {
            if (lastCallTime > 0 && lastCallTime + 2000 >= System.currentTimeMillis())
                return false;
            lastCallTime = System.currentTimeMillis();
            // "404" is handled as in add. Otherwise, when checkLogin returns false and
            // attentionImage is set, "1" shows attention_2 and "2" shows attention_1. Any other
            // value changes nothing.
            if ("404".equals(info)) {
                SpUtils.getInstance().put("uid", "");
                SpUtils.getInstance().put("token", "");
                LoginHelper.startLogin(LiveRoomFragment.this, 17);
            } else if (!LoginChecker.checkLogin(LiveRoomFragment.this, 17)) {
                if (attentionImage != null)
                    if ("1".equals(info)) {
                        attentionImage.setImageResource(R.drawable.attention_2);
                    } else if ("2".equals(info)) {
                        attentionImage.setImageResource(R.drawable.attention_1);
                    }
            }
            return false;
        }

        @JavascriptInterface
        public boolean hPushEx(String info) {
            if (lastCallTime > 0 && lastCallTime + 2000 >= System.currentTimeMillis())
                return false;
            lastCallTime = System.currentTimeMillis();
            // Runs only when a uid is stored. Malformed JSON or a missing field is caught and
            // printed, and the method still returns false.
            if (!"".equals(SpUtils.getInstance().get("uid", ""))) {
                LogUtil.log("BaseFragment", info);

                try {
                    JSONObject jsonObject = new JSONObject(info);
                    JSONObject args = jsonObject.getJSONObject("args");
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("leagueName", args.getString("leagueName"));
                    jsonObject1.put("openTime", args.getString("openTime"));
                    jsonObject1.put("status", "0");
                    jsonObject1.put("homeName", args.getString("homeName"));
                    jsonObject1.put("homeLogo", args.getString("homeLogo"));
                    jsonObject1.put("awayName", args.getString("awayName"));
                    jsonObject1.put("awayLogo", args.getString("awayLogo"));
                    String location = jsonObject.getJSONObject("location").getString("search");
                    // The competition id is the text after the first '=' in location.search, so
                    // "?id=42" gives "42". With no '=', indexOf returns -1 and the whole string is
                    // kept.
                    jsonObject1.put("competitionId", location.substring(location.indexOf('=') + 1));
                    jsonObject1.put("homeScore", args.getString("homeScore"));
                    jsonObject1.put("awayScore", args.getString("awayScore"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @JavascriptInterface
        public boolean hImage(final String url) {
            // The overlay is built inside runOnUiThread, since views may only be changed on the UI
            // thread. Each call inflates a fresh overlay into expandView, so HIDE_IMAGE and the
            // tap handler remove the most recent one. liveRoomCallback hears onLiveStart when the
            // overlay opens and onLiveError when a tap closes it.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    expandView = LayoutInflater.from(getContext()).inflate(R.layout.expand_image_view, null, false);
                    liveRoomCallback.onLiveStart();
                    contentContainer.addView(expandView);
                    expandImage = (ImageView) expandView.findViewById(R.id.imgExpandImage);
                    loadImage(getContext(), url, expandImage);
                    expandView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            contentContainer.removeView(expandView);
                            liveRoomCallback.onLiveError();
                        }
                    });
                }
            });
            return false;
        }

    }

    /**
     * Loads the image with Glide, caching the source on disk. Once the image is ready, it sets the
     * view's height so the image keeps its aspect ratio at the view's current width.
     */
    public static void loadImage(Context context, String imgPath, final ImageView imageView) {
        if (context == null) return;
        Glide.with(context).load(imgPath).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // Returning false lets Glide go on with its default handling, which here still
                // puts the image into the view.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                if (imageView == null) return false;
                if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                // Example: a view 1080 wide with no padding and a 540x300 image give scale 2.0 and
                // height 600. Any top and bottom padding is then added onto that height.
                int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
                float scale = (float) vw / (float) resource.getIntrinsicWidth();
                int vh = Math.round(resource.getIntrinsicHeight() * scale) + imageView.getPaddingTop() + imageView.getPaddingBottom();
                params.height = vh;
                imageView.setLayoutParams(params);
                return false;
            }
        }).into(imageView);

    }
}
