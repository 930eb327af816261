/*
 * Shows a web page from the "json" launch extra in an X5 WebView and connects that page to the
 * native app. The page calls native code through the JsPopInterface bridge, registered as "hnavs".
 * Most bridge calls turn into EventBus events that other screens or onMessageEvent handle on the
 * main thread. The url, style and title fields hold the page last loaded by load or an H_PUSH or
 * H_REPLACE event. The title bar, the dedupe check in hPush, the share button and the share text
 * all read those fields. Sharing first asks the page for its share data, then asks the server for
 * a share link, and only then opens the share dialog.
 */
package me.zalverel.module.x5;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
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
import android.widget.Toast;

import com.duokong.events.R;
import com.share.ShareContent;
import com.share.ShareDialog;
import com.share.ShareListener;
import com.jpush.PushManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import me.zalverel.api.ShareApi;
import me.zalverel.bean.MessageEvent;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.req.CurrentFragmentEvent;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.user.task.agent.ShareWindow;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.task.TaskShareTask;
import me.zalverel.util.AppConfig2;
import me.zalverel.util.LogUtil;
import me.zalverel.util.LoginHelper;
import me.zalverel.util.SpUtils;
import me.zalverel.util.StatusBarUtil2;
import me.zalverel.util.ToastUtil;
import me.zalverel.views.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web view is built by initX5 before anything else touches it. Back navigation, key handling
 * and bridge calls all assume mWebView is already in place after onCreate.
 */
public class X5GuessActivity extends HciActivity implements View.OnClickListener {
    /**
     * Request code passed to LoginHelper.toLogin by hLogin. The result comes back through
     * onActivityResult.
     */
    public final int x5GuessRequest = 4;
    private ImageView imgBack;
    private TextView tvTitle;
    private TextView tvTitleWhite;
    private ImageView loading;
    private LinearLayout llLoading;
    private RelativeLayout rlTitle;
    private LinearLayout llTitle;
    private View viewShare;
    /**
     * Location of the page this activity last loaded itself. Links the user follows inside the web
     * view never update it, so checks on url see the last page loaded by load, H_PUSH or
     * H_REPLACE.
     */
    private String url;
    private String style;
    private String title;
    private ViewGroup mViewParent;
    private X5WebView mWebView;
    private ShareDialog mSharePopupWindow;
    private ShareWindow invitePopupWindow;
    private ShareContent shareModel;
    private ShareContent shareMAModel;
    /**
     * Set in onProgressChanged to 3 for news article pages and 1 for plan pages. TaskShareTask
     * receives it after a share completes.
     */
    private int shareType;
    /**
     * Filled in asynchronously by InvitationTask after onCreate. It stays null or empty until
     * then, and showMAWindow refuses to open while it is.
     */
    private String inviteUrl;
    private View viewRoot;
    private String TAG = "PopFragment";
    /**
     * Its host decides which links stay inside this web view. It is also the prefix for the
     * launcher route loaded on H_KEY_BACK.
     */
    public String baseUrl = AppConfig2.baseUrl;
    /**
     * Time of the last accepted hPush call in milliseconds. -1 means none yet, so the first call
     * is never throttled.
     */
    protected long itemClickTime = -1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result reloads the page, whatever the request code. One case is a return from the
        // login screen started by hLogin, after which the page can pick up the new session.
        super.onActivityResult(requestCode, resultCode, data);
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_guess);
        StatusBarUtil2.setColor(this, R.color.color_title);
        llLoading = (LinearLayout) findViewById(R.id.ll_loading);
        loading = (ImageView) findViewById(R.id.loading);
        viewShare = findViewById(R.id.viewShare);
        viewShare.setOnClickListener(this);
        findViewById(R.id.llBack).setOnClickListener(this);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitleWhite = (TextView) findViewById(R.id.tvTitle);
        findViewById(R.id.btn_refresh).setOnClickListener(this);
        findViewById(R.id.btn_diagnose).setOnClickListener(this);
        rlTitle = (RelativeLayout) findViewById(R.id.llTitle);
        llTitle = (LinearLayout) findViewById(R.id.ll_title);

        viewRoot = findViewById(R.id.viewRoot);
        mViewParent = (ViewGroup) findViewById(R.id.x5_pop);
        // The chrome client set inside initX5 is replaced two lines down by X5PopWebChromeClient.
        // That client drives the title and the share button.
        mWebView = initX5(this);
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The page reaches the methods of JsPopInterface under the name "hnavs".
        mWebView.addJavascriptInterface(new JsPopInterface(), "hnavs");
        mWebView.setWebChromeClient(new X5PopWebChromeClient(this));
        // load needs mWebView and the title views to exist, so it runs after they are set up.
        load();
        // Fetches the invitation link in the background. Only the returned URL is kept, for
        // showMAWindow.
        new InvitationTask(this) {
            @Override
            protected void onInviteUrl(String url) {
                inviteUrl = url;
            }
        }.execute();
    }

    private void load() {
        // optString gives "" for a missing key. On a parse failure the three fields keep their
        // previous values, which are null on first launch.
        String json = getIntent().getStringExtra("json");
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            style = jsonObject.optString("style");
            title = jsonObject.optString("title");
            url = jsonObject.optString("location");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sets which title bar shows before the page starts loading.
        setTitleVisibility();
        if (mWebView != null)
            mWebView.loadUrl(url);
        // An empty title leaves the layout's default text in both title views.
        if (!"".equals(title)) {
            tvTitle.setText(title);
            tvTitleWhite.setText(title);
        }
    }

    private void setTitleVisibility() {
        // Only style "default" shows the ll_title bar with a transparent status bar. Any other
        // value, including "" or null, shows the llTitle bar with the title colour.
        if (!"".equals(style) && "default".equals(style)) {
            llTitle.setVisibility(View.VISIBLE);
            rlTitle.setVisibility(View.GONE);
            StatusBarUtil2.setTransparent(this);
        } else {
            llTitle.setVisibility(View.GONE);
            rlTitle.setVisibility(View.VISIBLE);
            StatusBarUtil2.setColor(this, R.color.color_title);
        }
    }

    @Override
    public void onClick(View v) {
        // Both back controls walk the web view history first and close the activity only when no
        // earlier entry is left. The other registered buttons fall to default and do nothing.
        switch (v.getId()) {
            case R.id.img_back:

                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;

            case R.id.llBack:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.viewShare:
                share();
                break;
            default:
                break;

        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Navigation happens on ACTION_DOWN. Consuming ACTION_UP keeps the framework's own back
        // handling, which acts on key up, from also finishing the activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return true;
            }

        }
        // Back key down events also reach the superclass after the web view has been handled.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Created with the activity on the main thread, so its posts run there. JavaScript bridge
     * methods arrive on a background thread, so they post view work through it.
     */
    final Handler handler = new Handler();

    public class JsPopInterface {
        @JavascriptInterface
        public boolean hGoBack() {
            // onMessageEvent turns H_GO_BACK into finish() on the main thread.
            EventBus.getDefault().post(new MessageEvent(MessageEvent.H_GO_BACK));
            return false;
        }

        @JavascriptInterface
        public boolean hGo(final int index) {
            // The 500 ms delay gives the fragment pop time to happen before listeners learn which
            // fragment index is now current.
            getSupportFragmentManager().popBackStack();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new CurrentFragmentEvent(index));
                }
            }, 500);
            return true;
        }

        @JavascriptInterface
        public boolean hReplace(String json) {
            // The JSON goes unchanged to onMessageEvent, which loads its location with postUrl.
            EventBus.getDefault().post(new MessageEvent(MessageEvent.H_REPLACE, json));
            return false;
        }

        @JavascriptInterface
        public boolean hPush(String json) {

            // Throttles repeat calls to one per 500 ms. For example, with itemClickTime 1000, a
            // call at 1400 is dropped because 1500 >= 1400, and one at 1600 passes. Dropped calls
            // do not move the timer.
            if (itemClickTime > 0 && (itemClickTime + 500 >= System.currentTimeMillis())) {
                return false;
            }
            itemClickTime = System.currentTimeMillis();

            try {
                JSONObject body = new JSONObject(json);
                final String location = body.optString("location");
                final String title = body.optString("title");
                //去重复
                if (X5GuessActivity.this.url.equals(location)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mWebView != null)
                                mWebView.reload();
                        }
                    });
                    return false;
                } else {
                    // Routing is by substring of the location or by an exact title match, tried in
                    // this order. Only the first matching branch fires.
                    if (location.contains("match/recorddetail?id=")) {
                        // Takes everything after the first '=' anywhere in the location. For
                        // example, ".../match/recorddetail?id=77" gives "77".
                        String recordId = location.substring(location.indexOf("=") + 1);
                        JSONObject bodyJson = new JSONObject();
                        bodyJson.put("orderSn", recordId);
                        bodyJson.put("newEditionApi", false);
                        MessageFragmentEvent event = new MessageFragmentEvent(MessageFragmentEvent.GUESS_RESULT, bodyJson);
                        //打开订单详情
                        EventBus.getDefault().post(event);
                    } else if (location.contains("user/diamond")) {
                        //打开我的钻石
                        MessageFragmentEvent event = new MessageFragmentEvent(MessageFragmentEvent.RECHARGE);
                        EventBus.getDefault().post(event);
                    } else if (location.contains("/task/disciple") || title.equals("我的师徒")) {
                        //打开我的师徒
                        MessageFragmentEvent event = new MessageFragmentEvent(MessageFragmentEvent.MY_MASTER_APPRENTICE);
                        EventBus.getDefault().post(event);
                    } else if (location.contains("/task/taskranking") || title.equals("排行榜")) {
                        //打开排行榜
                        MessageFragmentEvent event = new MessageFragmentEvent(MessageFragmentEvent.AGENT_RANKING);
                        EventBus.getDefault().post(event);
                    } else if (location.contains("/task/invitationMA") || title.equals("邀请师徒")) {
                        //打开邀请师徒
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showMAWindow();
                            }
                        });
                    } else {
                        //打开指定界面
                        MessageFragmentEvent event = new MessageFragmentEvent(MessageFragmentEvent.H_PUSH, json);
                        EventBus.getDefault().post(event);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Every path returns false to the page, whether the push was handled, throttled or
            // failed to parse.
            return false;
        }


        @JavascriptInterface
        public boolean hPushEx(String json) {
            LogUtil.log(TAG, json);
            try {
                JSONObject body = new JSONObject(json);
                // getJSONObject and getString throw on a missing key. One absent field therefore
                // skips the whole event, and no partial match detail is posted.
                JSONObject args = body.getJSONObject("args");
                JSONObject obj = new JSONObject();
                obj.put("leagueName", args.getString("leagueName"));
                obj.put("openTime", args.getString("openTime"));
                // The status is always sent as "0".
                obj.put("status", "0");
                obj.put("homeName", args.getString("homeName"));
                obj.put("homeLogo", args.getString("homeLogo"));
                obj.put("awayName", args.getString("awayName"));
                obj.put("awayLogo", args.getString("awayLogo"));

                JSONObject location = body.getJSONObject("location");
                String search = location.getString("search");
                // The competition id is everything after the first '=' in location.search. For
                // example, "?id=123" gives "123".
                String competitionId = search.substring(search.indexOf('=') + 1);
                obj.put("competitionId", competitionId);
                obj.put("homeScore", args.getString("homeScore"));
                obj.put("awayScore", args.getString("awayScore"));
                EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.MATCH_DETAIL, obj));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }


        @JavascriptInterface
        public void hLogin() {
            // When the login screen returns, onActivityResult reloads the page.
            LoginHelper.toLogin(X5GuessActivity.this, x5GuessRequest);
        }

        @JavascriptInterface
        public void hGetUserInfo() {
            LogUtil.log(TAG, "hGetUserInfo");
            // onMessageEvent answers this event by sending the stored user data back into the
            // page.
            EventBus.getDefault().post(new MessageEvent(MessageEvent.ON_USERINFO_CHANGE));

        }

        @JavascriptInterface
        public void hSetUserInfo(String json) {
            LogUtil.log(TAG, "hSetUserInfo");
            SpUtils spUtils = SpUtils.getInstance();
            String nickname = "";
            String token = "";
            String uid = "";
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Missing keys become "". A malformed string leaves all three as "", and those
                // empty values are still written below.
                nickname = jsonObject.optString("nickname");
                token = jsonObject.optString("token");
                uid = jsonObject.optString("uid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            spUtils.put("nickname", nickname);
            spUtils.put("token", token);
            spUtils.put("uid", uid);
            /*为极光推送设置别名*/
            PushManager.getInstance().setAlias(HciApplication.getAppContext(), uid);
        }

        @JavascriptInterface
        public void hPay(final String data) {

        }

        @JavascriptInterface
        public String hGetVersion() {
            // Returns the application's channel value to the page.
            return HciApplication.channel;
        }
    }

    /**
     * Runs on the main thread, so web view and view calls here need no posting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.event) {
            case MessageEvent.H_KEY_BACK:
                // Steps back only when at least two history entries lie behind the current one.
                // For example, with launcher, list and detail in history, detail goes back to
                // list. From list, the launcher route is loaded fresh instead.
                if (mWebView.canGoBackOrForward(-2)) {
                    mWebView.goBack();
                } else {
                    mWebView.loadUrl(baseUrl + "/#/launcher");
                }
                break;
            case MessageEvent.H_GO_BACK:
                finish();
                break;
            case MessageEvent.H_PUSH:
                try {
                    JSONObject replaceJson = new JSONObject(event.data);
                    style = replaceJson.optString("style");
                    title = replaceJson.optString("title");
                    url = replaceJson.optString("location");
                    setTitleVisibility();
                    if (mWebView != null) {
                        mWebView.loadUrl(url);
                        // Clearing history after the new load makes the pushed page act as a fresh
                        // start, so the back controls close the activity rather than return to
                        // earlier pages.
                        mWebView.clearHistory();
                    }
                    if (!"".equals(title)) {
                        setTitle(title);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case MessageEvent.H_REPLACE:
                try {
                    JSONObject replaceJson = new JSONObject(event.data);
                    style = replaceJson.optString("style");
                    title = replaceJson.optString("title");
                    url = replaceJson.optString("location");
                    setTitleVisibility();
                    if (mWebView != null) {
                        // Loads the new location with a POST and no body, and keeps the existing
                        // history.
                        mWebView.postUrl(url, null);
                    }
                    if (!"".equals(title)) {
                        setTitle(title);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case MessageEvent.ON_POP_BACKSTACK:
                // Reloads only for events without data. Such an event is posted by onDestroy of
                // this class, so a page under a closed one refreshes.
                if (TextUtils.isEmpty(event.data)) {
                    if (mWebView != null)
                        mWebView.reload();
                }
                break;
            case MessageEvent.ON_USERINFO_CHANGE:
                if (mWebView != null) {
                    //用户信息
                    SpUtils spUtils = SpUtils.getInstance();
                    String nickName = spUtils.get("nickname", "").toString();
                    String token = spUtils.get("token", "").toString();
                    String uid = spUtils.get("uid", "").toString();
                    // JSONObject.quote wraps each value in quotes and escapes it, so the result is
                    // valid JSON even when a value holds quotes or backslashes.
                    String uidInfo = String.format("{\"uid\":%s, \"nickname\":%s, \"token\":%s}",
                            JSONObject.quote(uid), JSONObject.quote(nickName), JSONObject.quote(token));
                    // escape for use inside a single-quoted JavaScript string literal
                    String jsArg = uidInfo.replace("\\", "\\\\").replace("'", "\\'");
                    mWebView.evaluateJavascript(String.format("window.Native.hPostMsg('ON_USERINFO_CHANGE', '%s');", jsArg), null);
                }
                break;
            default:
                break;
        }
    }

    private void showMAWindow() {
        // Until InvitationTask has delivered a link, a loading message shows instead of the
        // window.
        if (TextUtils.isEmpty(inviteUrl)) {
            ToastUtil.show(HciApplication.getAppContext(), R.string.agent_loading, Toast.LENGTH_SHORT,
                    new boolean[]{true});
            return;
        }

        // The window is built once and reused. It keeps the invite URL it was created with.
        if (invitePopupWindow == null) {
            String shareTitle = getString(R.string.invitation_title);
            String content = getString(R.string.invitation_subtitle);
            String url = inviteUrl;
            String imageUrl = "";
            shareMAModel = ShareContent
                    .create(shareTitle, content, imageUrl, url);
            invitePopupWindow = new ShareWindow(this, 3, new ShareListener(shareMAModel) {
                @Override
                public void onComplete(Object json) {

                }

                @Override
                public void onError(int status, String er) {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void sharePrepare(int shareIndex) {
                }

                @Override
                public void shareStarted() {
                }
            });
        }
        // Anchored to the share view and shown at the bottom centre of the screen.
        invitePopupWindow.showAtLocation(viewShare, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Called with a String, so it takes precedence over Activity.setTitle and updates both title
     * bars.
     */
    private void setTitle(String title) {
        tvTitle.setText(title);
        tvTitleWhite.setText(title);
    }

    private void share() {
        // Asks the page for its share data. A non-empty reply starts shareApiAsync, which requests
        // the share link and then opens the dialog.
        mWebView.evaluateJavascript("window.Globals.share()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (!TextUtils.isEmpty(value)) {
                    new shareApiAsync(value).execute();
                }
            }
        });
    }

    private void showShareWindow() {
        // The listener is tied to the shareModel present when the dialog is built. onPostExecute
        // clears the cached dialog before each showing so the current model is used.
        if (mSharePopupWindow == null) {
            mSharePopupWindow = new ShareDialog(this, 3, new ShareListener(shareModel) {
                @Override
                public void onComplete(Object json) {
                    // A finished share is reported with the shareType that onProgressChanged
                    // recorded for the current page.
                    new TaskShareTask(shareType).execute();
                }

                @Override
                public void onError(int status, String er) {
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void sharePrepare(int shareIndex) {

                }

                @Override
                public void shareStarted() {
                }
            });
        }
        mSharePopupWindow.showAtLocation(viewRoot, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void rotateAnimation() {
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        loading.startAnimation(rotateAnimation);
    }

    /**
     * Runs with a loading dialog, set up with the share_init text, while the share link is
     * requested.
     */
    class shareApiAsync extends LoadDialogTask {
        String shareResultStr;
        boolean dataException = false;

        shareApiAsync(String shareResultStr) {
            super(X5GuessActivity.this, R.string.share_init, true, false);
            this.shareResultStr = shareResultStr;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            String shareId;
            String shareType;
            try {
                // Removes one level of string quoting from the evaluateJavascript result. For
                // example, "{\"shareId\":5}" becomes {"shareId":5} once the escaped quotes are
                // restored and the quotes around the braces are dropped.
                String tempStr = shareResultStr.replace("\\\"", "\"");
                tempStr = tempStr.replace("\\\\\"", "\\\"");
                tempStr = tempStr.replace("\"{", "{");
                tempStr = tempStr.replace("}\"", "}");
                JSONObject jobj = new JSONObject(tempStr);
                String shareTitle = jobj.optString("sharetitle");
                // A missing shareId becomes "0" instead of failing.
                shareId = "" + jobj.optInt("shareId");
                shareType = jobj.optString("shareType");
                String content = "";

                // Reads the activity's url field. News pages get the news share text, and plan
                // pages put the page title inside the expert share title.
                if (url.contains("/informaDetail?articleId=")) {
                    content = HciApplication.getAppContext().getString(R.string.newsDetailsShareContent);
                } else if (url.contains("/plandetail?articleId=")) {
                    shareTitle = HciApplication.getAppContext().getString(R.string.expertShareTitle, shareTitle);
                    content = HciApplication.getAppContext().getString(R.string.expertShareContent);
                }

                // The share link is still unknown here. onPostExecute fills it in once the server
                // replies.
                shareModel = ShareContent.create(shareTitle, content, null, null);

            } catch (JSONException e) {
                // Marks the failure so onPostExecute shows no dialog.
                dataException = true;
                return null;
            }
            return ShareApi.getInstance().list(
                    new ShareReq("" + SpUtils.getInstance().get("uid", ""), "" + SpUtils.getInstance().get("token", ""), "" + shareId, shareType));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            if (dataException) {
                return;
            }
            if (result == null) {
                return;
            }
            // The server reply must hold a Boolean "status" and a string map under "data" with a
            // "Url" entry.
            if (!(boolean) result.get("status")) {
                return;
            }
            @SuppressWarnings("unchecked")
            HashMap<String, String> shareInfo = (HashMap<String, String>) result.get("data");
            String url = shareInfo.get("Url");
            shareModel.setUrl(url);
            // Dropping the cached dialog makes showShareWindow build a new one bound to the new
            // shareModel.
            mSharePopupWindow = null;
            showShareWindow();
        }
    }

    @Override
    public X5WebView initX5(Context context) {
        X5WebView webView = new X5WebView(context, null);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
            }
        });
        WebSettings webSetting = webView.getSettings();

        // Appends a marker to the default user agent so pages can tell they run inside the app.
        String extraAgent = webSetting.getUserAgentString() + "Native_APP Android";
        webSetting.setUserAgentString(extraAgent);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(false);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setCacheMode(1);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBlockNetworkImage(false);
        webSetting.setGeolocationEnabled(false);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(getDir("databases", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.OFF);

        // Cookie sync starts before any page loads, so the first request sees stored cookies.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // 站外页面不带 hnavs，交给 X5CommonActivity 打开
                if (!Uri.parse(baseUrl).getHost().equalsIgnoreCase(Uri.parse(s).getHost())) {
                    startActivity(new Intent(X5GuessActivity.this, X5CommonActivity.class).putExtra("url", s));
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors are only logged. The page keeps whatever it showed.
                LogUtil.print("error" + errorCode);
            }
        });
        return webView;
    }

    public class X5PopWebChromeClient extends WebChromeClient {
        private WeakReference<X5GuessActivity> weakReference;

        public X5PopWebChromeClient(X5GuessActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            if (!TextUtils.isEmpty(s) && !"点球成金".equals(s)) {
                setTitle(s);
            }

        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            X5GuessActivity activity = weakReference.get();
            // Acts once loading reaches 100. The share button appears only for news and plan
            // article pages, judged by the url field and not by the page actually shown.
            if (i >= 100) {
                if (url.contains("/informaDetail?articleId=") || url.contains("/plandetail?articleId=")) {
                    viewShare.setVisibility(View.VISIBLE);
                    if (url.contains("/informaDetail?articleId=")) {
                        shareType = 3;
                    } else {
                        shareType = 1;
                    }
                } else {
                    viewShare.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted without data so that a subscriber still open, such as an earlier instance of this
        // screen, reloads its page in onMessageEvent.
        EventBus.getDefault().post(new MessageEvent(MessageEvent.ON_POP_BACKSTACK));
    }
}
