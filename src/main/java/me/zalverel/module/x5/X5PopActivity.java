/*
 * Hosts a full-screen X5 web page opened from a JSON intent extra and connects that page to the
 * native app. onCreate builds the web view, exposes JsPopInterface as "hnavs" and loads the page's
 * route. Bridge calls from the page are passed on as EventBus events or handler posts.
 * onMessageEvent, running on the main thread, navigates the web view or sends user data back to
 * it. Sharing has three steps: the page's share() script is called, shareApiAsync fetches a link,
 * and a share dialog is shown. The fields url, shareType and shareModel hold the state these steps
 * share.
 */
package me.zalverel.module.x5;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duokong.events.R;
import com.jpush.Analytics;
import com.jpush.PushManager;
import com.share.ShareContent;
import com.share.ShareDialog;
import com.share.ShareListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import me.zalverel.api.ShareApi;
import me.zalverel.task.TaskShareTask;
import me.zalverel.bean.MessageEvent;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.req.CurrentFragmentEvent;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.util.LogUtil;
import me.zalverel.util.LoginHelper;
import me.zalverel.util.SpUtils;
import me.zalverel.util.StatusBarUtil2;
import me.zalverel.util.ToastUtil;
import me.zalverel.util.AppConfig2;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.user.myguess.guessDetail.MyGuessDetailActivity;
import me.zalverel.module.user.task.agent.ShareWindow;
import me.zalverel.views.X5WebView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that shows one web route. It is also the click listener for the back, refresh and share
 * views set up in onCreate.
 */
public class X5PopActivity extends HciActivity implements View.OnClickListener {

    private ImageView imgBack;
    private ImageView loading;
    private ViewGroup mViewParent;
    private X5WebView mWebView;
    private TextView tvTitle;
    private String url;
    /**
     * Request code passed to both share windows.
     */
    public final int x5PopRequest = 3;
    private LinearLayout llLoading;
    private String TAG = "PopFragment";
    /**
     * Set asynchronously by the InvitationTask started in onCreate; stays null until that task
     * reports, and showMAWindow refuses to open before then.
     */
    private String inviteUrl;
    /**
     * Built in shareApiAsync.doInBackground and given its link in onPostExecute; the share
     * dialog's listener is constructed around it.
     */
    private ShareContent shareModel;
    private ShareContent shareMAModel;
    private ShareDialog mSharePopupWindow;
    private ShareWindow invitePopupWindow;
    //点击延迟
    protected long itemClickTime = -1;
    private View viewShare;
    /**
     * 1 for expert plans, 3 for news, as set in X5PopWebChromeClient; sent with TaskShareTask when
     * a share completes.
     */
    private int shareType;
    private String articleId;
    /**
     * Created on the main thread, so bridge methods use it to run UI work such as reload or
     * showMAWindow back on that thread.
     */
    final Handler handler = new Handler();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Reloads for every request code and result, so the page sees changes made in the returned
        // activity, such as a login.
        super.onActivityResult(requestCode, resultCode, intent);
        if (mWebView != null) mWebView.reload();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_pop);
        StatusBarUtil2.setColor(this, R.color.color_title);
        llLoading = (LinearLayout) findViewById(R.id.ll_loading);
        loading = (ImageView) findViewById(R.id.loading);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        viewShare = findViewById(R.id.viewShare);
        viewShare.setOnClickListener(this);
        imgBack = (ImageView) findViewById(R.id.ivBack);
        imgBack.setOnClickListener(this);
        findViewById(R.id.btn_refresh).setOnClickListener(this);
        findViewById(R.id.btn_diagnose).setOnClickListener(this);
        findViewById(R.id.divider).setVisibility(View.GONE);
        mViewParent = (ViewGroup) findViewById(R.id.x5_pop);
        // The web view must exist before load() runs, because load() skips all loading when
        // mWebView is null.
        mWebView = initX5(this);
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mWebView.addJavascriptInterface(new JsPopInterface(), "hnavs");
        mWebView.setWebChromeClient(new X5PopWebChromeClient(this));

        load();
        // Fetches the invite link in the background; the anonymous override stores it for
        // showMAWindow.
        new InvitationTask(this) {
            @Override
            protected void onInviteUrl(String url) {
                inviteUrl = url;
            }
        }.execute();
    }

    private void load() {
        // The "json" extra supplies "location", the route or URL to open, and "title", shown in
        // the header.
        String json = getIntent().getStringExtra("json");
        try {
            JSONObject jsonObject = new JSONObject(json);
            url = jsonObject.optString("location");
            tvTitle.setText(jsonObject.optString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Diamond pages use the dark back icon.
        if (url.contains("user/diamond?status")) {
            imgBack.setImageResource(R.drawable.back_black);
        }
        if (mWebView != null) {
            // Picks the address by the form of url: absolute http(s) URLs load as they are; trade
            // completion paths are appended to baseUrl with no hash; the three fixed document
            // routes load URLs stored in SpUtils; everything else becomes a hash route, e.g.
            // "/match/list" loads baseUrl + "/#/match/list".
            if (url.startsWith("http")) {
                mWebView.loadUrl(url);
            } else if (url.contains("completion?trade=")) {
                mWebView.loadUrl(AppConfig2.baseUrl + url);
            } else if (url.equals("/user/details/privacyagree")) {
                mWebView.loadUrl(SpUtils.getInstance().get("protocol_privacyagree", "").toString());
            } else if (url.equals("/user/details/releasenotes")) {
                mWebView.loadUrl(SpUtils.getInstance().get("protocol_releasenotes", "").toString());
            } else if (url != null && url.contains("user/userlevel") && url.contains("{uid}") && url.contains("{token}")) {
                // Fills the {uid} and {token} placeholders from stored login data before loading
                // the result under "/#/".
                url = url.replace("{uid}", SpUtils.getInstance().get("uid", "").toString()).replace("{token}", SpUtils.getInstance().get("token", "").toString());
                mWebView.loadUrl(AppConfig2.baseUrl + "/#/" + url);
            } else if ("/license".equals(url)) {
                mWebView.loadUrl(SpUtils.getInstance().get("protocol_license", "").toString());
            } else {
                mWebView.loadUrl(AppConfig2.baseUrl + "/#" + url);
            }
            // Clears history after loadUrl so that ivBack and the back event treat this page as
            // the first entry.
            mWebView.clearHistory();
        }
    }

    /**
     * Delivered on the main thread, so web view calls here are allowed even when the event came
     * from a bridge thread.
     */
    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        switch (messageEvent.event) {
            case MessageEvent.H_KEY_BACK: //back
                // Goes back only if there are at least two entries behind the current page;
                // otherwise the launcher route is opened instead of leaving a single step of
                // history.
                if (mWebView.canGoBackOrForward(-2)) {
                    mWebView.goBack();
                } else {
                    mWebView.loadUrl(AppConfig2.baseUrl + "/#/launcher");
                }
                break;
            case MessageEvent.H_GO:
                getSupportFragmentManager().popBackStack();
                break;
            case MessageEvent.H_GO_BACK:
                mWebView.loadUrl(AppConfig2.baseUrl + "/#/launcher");
                break;
            // Replaces url with the new location so the share button logic and hPush's same-page
            // check follow the new page. Diamond routes always open with status=5.
            case MessageEvent.H_PUSH:
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(messageEvent.data);
                    url = jsonObject.optString("location");
                    if (mWebView != null) {
                        if (url.contains("/user/diamond")) {
                            mWebView.loadUrl(AppConfig2.baseUrl + "/#/user/diamond?status=5");
                        } else {
                            mWebView.loadUrl(AppConfig2.baseUrl + "/#" + url);
                        }
                        LogUtil.log(TAG, AppConfig2.baseUrl + "/#" + url);
                        mWebView.clearHistory();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case MessageEvent.H_REPLACE:
                jsonObject = null;
                try {
                    jsonObject = new JSONObject(messageEvent.data);
                    url = jsonObject.optString("location");
                    if (mWebView != null) {
                        if (url.contains("/user/diamond")) {
                            mWebView.loadUrl(AppConfig2.baseUrl + "/#/user/diamond?status=5");
                        } else {
                            // Sends a POST with no body to the hash route instead of a GET.
                            mWebView.postUrl(AppConfig2.baseUrl + "/#" + url, null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case MessageEvent.ON_POP_BACKSTACK:
                // Reloads only when the event carries no data.
                if (TextUtils.isEmpty(messageEvent.data)) {
                    if (mWebView != null) {
                        mWebView.reload();
                    }
                }
                break;
            case MessageEvent.ON_USERINFO_CHANGE:
                if (mWebView != null) {
                    SpUtils s = SpUtils.getInstance();
                    String nickname = s.get("nickname", "").toString();
                    String token = s.get("token", "").toString();
                    String uid = s.get("uid", "").toString();
                    // JSONObject.quote escapes each value, so the result is valid JSON even when a
                    // nickname contains quotes.
                    String userInfo = String.format("{\"uid\":%s, \"nickname\":%s, \"token\":%s}", JSONObject.quote(uid), JSONObject.quote(nickname), JSONObject.quote(token));
                    // Backslashes are doubled and single quotes escaped, so the JSON can sit
                    // inside the single-quoted JS string; e.g. the nickname O'Neil becomes
                    // O\'Neil.
                    String js = String.format("window.Native.hPostMsg('ON_USERINFO_CHANGE', '%s');", userInfo.replace("\\", "\\\\").replace("'", "\\'"));
                    mWebView.evaluateJavascript(js, (com.tencent.smtt.sdk.ValueCallback<String>) null);
                }
                break;
        }
    }

    private void share() {

        // The page script returns its share data as a JSON-encoded value. Any non-empty result,
        // even "null", goes to shareApiAsync, where a value that cannot be parsed only sets
        // dataException.
        mWebView.evaluateJavascript("window.Globals.share()", new com.tencent.smtt.sdk.ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                if (!TextUtils.isEmpty(s)) {
                    shareApiAsync async = new shareApiAsync(s);
                    async.execute();
                }
            }
        });
    }

    private void showShareWindow() {
        // The dialog is built once and its listener keeps the shareModel that was current at that
        // time; shareApiAsync clears mSharePopupWindow before calling here so a new model is used.
        if (mSharePopupWindow == null) {
            mSharePopupWindow = new ShareDialog(this, x5PopRequest, new ShareListener(shareModel) {
                @Override
                public void shareStarted() {
                }

                @Override
                public void sharePrepare(int percent) {
                }

                @Override
                public void onError(int type, String msg) {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onComplete(Object data) {
                    // Reports the completed share with the page type recorded when the page
                    // finished loading.
                    TaskShareTask task = new TaskShareTask(shareType);
                    task.execute();
                    // 用户分享反馈埋点
                    if (!TextUtils.isEmpty(url) && url.contains("/plandetail?articleId=")) {
                        // Takes the text between the first '=' and "&expertId="; e.g.
                        // "/plandetail?articleId=42&expertId=7" gives "42".
                        articleId = url.substring(url.indexOf("=") + 1, url.indexOf("&expertId="));
                        HashMap<String, String> event_para = new HashMap<>();
                        event_para.put("share_article_id", articleId);
                        Analytics.onEvent(X5PopActivity.this, "home_expert_details_share", event_para);
                    } else if (!TextUtils.isEmpty(url) && url.contains("/informaDetail?articleId=")) {
                        Analytics.onEvent(X5PopActivity.this, "home_information_share");
                    }
                }
            });
        }

        mSharePopupWindow.showAtLocation(viewShare, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    private void rotateAnimation() {
        Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        loading.startAnimation(rotateAnim);

    }

    private void showMAWindow() {
        // inviteUrl is still null while InvitationTask is running, so the user gets a loading
        // toast instead of a window.
        if (TextUtils.isEmpty(inviteUrl)) {
            ToastUtil.show(HciApplication.getAppContext(), R.string.agent_loading, 0, new boolean[]{true});
            return;
        }
        // The invite model and window are created on first use and reused afterwards with the same
        // invite link.
        if (invitePopupWindow == null) {
            shareMAModel = ShareContent.create(getString(R.string.invitation_title),
                    getString(R.string.invitation_subtitle),
                    "",
                    inviteUrl);
            invitePopupWindow = new ShareWindow(this, x5PopRequest, new ShareListener(shareMAModel) {
                @Override
                public void shareStarted() {

                }

                @Override
                public void sharePrepare(int percent) {

                }

                @Override
                public void onError(int type, String msg) {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onComplete(Object data) {

                }
            });

        }
        invitePopupWindow.showAtLocation(viewShare, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Bridge object registered as "hnavs". Its methods are called from page JavaScript off the
     * main thread, so UI work is handed to EventBus or the handler.
     */
    public class JsPopInterface {

        @android.webkit.JavascriptInterface
        public boolean hGoBack() {
            org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(MessageEvent.H_GO_BACK));
            return false;
        }

        /**
         * Closes this activity, then after 20 ms posts CurrentFragmentEvent with the page's index
         * for other subscribers.
         */
        @android.webkit.JavascriptInterface
        public boolean hGo(final int index) {
            getSupportFragmentManager().popBackStack();
            X5PopActivity.this.finish();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new CurrentFragmentEvent(index));
                }
            }, 20);
            return true;
        }

        @android.webkit.JavascriptInterface
        public boolean hReplace(String location) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(MessageEvent.H_REPLACE, location));
            return false;
        }

        @android.webkit.JavascriptInterface
        public boolean hPush(String json) {
            // Drops calls within 500 ms of the last accepted one; e.g. accepted at 1000, a call at
            // 1400 is ignored and one at 1501 passes. The initial -1 lets the first call through.
            if (itemClickTime > 0 && (itemClickTime + 500) >= System.currentTimeMillis()) {
                return false;
            }
            itemClickTime = System.currentTimeMillis();

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
                String location = jsonObject.optString("location");
                String title = jsonObject.optString("title");
                // Pushing the page that is already shown only reloads it, on the main thread
                // through the handler.
                if (X5PopActivity.this.url.equals(location)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mWebView != null) mWebView.reload();
                        }
                    });
                    return false;
                }
                if (location.contains("match/recorddetail?id=")) {
                    // Takes everything after the first '='; "match/recorddetail?id=ABC" opens
                    // MyGuessDetailActivity with orderSn "ABC".
                    String orderSn = location.substring(location.indexOf("=") + 1);
                    Intent intent = new Intent(X5PopActivity.this, MyGuessDetailActivity.class);
                    intent.putExtra("orderSn", orderSn);
                    startActivity(intent);
                } else if (location.contains("user/diamond")) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.RECHARGE));
                } else if (location.contains("/task/disciple") || title.equals("我的师徒")) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.MY_MASTER_APPRENTICE));
                } else if (location.contains("/task/taskranking") || title.equals("排行榜")) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.AGENT_RANKING));
                } else if (location.contains("/task/invitationMA") || title.equals("邀请师徒")) {
                    // showMAWindow shows a window, so it is posted to the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showMAWindow();
                        }
                    });
                } else {
                    // Any other route is passed on, with its JSON unchanged, for other screens to
                    // open.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.H_PUSH, json));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        @android.webkit.JavascriptInterface
        public boolean hPushEx(String json) {
            LogUtil.log(TAG, json);
            try {
                // getString and getJSONObject throw when a key is missing, so nothing is posted
                // unless all fields, "location" and "search" are present.
                JSONObject o = new JSONObject(json);
                JSONObject args = o.getJSONObject("args");
                JSONObject out = new JSONObject();
                out.put("leagueName", args.getString("leagueName"));
                out.put("openTime", args.getString("openTime"));
                out.put("status", "0");
                out.put("homeName", args.getString("homeName"));
                out.put("homeLogo", args.getString("homeLogo"));
                out.put("awayName", args.getString("awayName"));
                out.put("awayLogo", args.getString("awayLogo"));
                JSONObject location = o.getJSONObject("location");
                String search = location.getString("search");
                // The competition id is whatever follows the first '=' in the query; "?id=123"
                // gives "123".
                out.put("competitionId", search.substring(search.indexOf('=') + 1));
                out.put("homeScore", args.getString("homeScore"));
                out.put("awayScore", args.getString("awayScore"));

                org.greenrobot.eventbus.EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.MATCH_DETAIL, out));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        @android.webkit.JavascriptInterface
        public void hLogin() {
            LoginHelper.startLogin(X5PopActivity.this, 3);
        }

        @android.webkit.JavascriptInterface
        public void hGetUserInfo() {
            LogUtil.log(TAG, "hGetUserInfo");
            org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(MessageEvent.ON_USERINFO_CHANGE));
        }

        @android.webkit.JavascriptInterface
        public void hSetUserInfo(String json) {
            LogUtil.log(TAG, "hSetUserInfo");
            SpUtils s = SpUtils.getInstance();
            String nickname = "", token = "", uid = "";
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
                nickname = jsonObject.optString("nickname");
                token = jsonObject.optString("token");
                uid = jsonObject.optString("uid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            s.put("nickname", nickname);
            s.put("token", token);
            s.put("uid", uid);
            PushManager.getInstance().setAlias(HciApplication.getAppContext(), uid);
        }

        @JavascriptInterface
        public String hGetVersion() {
            return HciApplication.channel;
        }

        @JavascriptInterface
        public void hPay(String data) {
        }
    }

    /**
     * Shows the share button only on news and expert plan pages. It reads and writes the outer
     * fields directly.
     */
    public class X5PopWebChromeClient extends WebChromeClient {

        private WeakReference<X5PopActivity> weakReference;

        public X5PopWebChromeClient(X5PopActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            X5PopActivity popActivity = weakReference.get();
            // Acts only once loading reaches 100, when url refers to the page that has finished
            // loading.
            if (newProgress >= 100) {
                if (url.contains("/informaDetail?articleId=") || url.contains("/plandetail?articleId=")) {
                    viewShare.setVisibility(View.VISIBLE);
                    if (url.contains("/informaDetail?articleId=")) {
                        shareType = 3;// 新闻分享
                    } else {
                        shareType = 1;//专家分享
                    }
                } else {
                    viewShare.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack: {
                // Steps back through web history and leaves the activity only when no earlier page
                // is left.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    X5PopActivity.this.finish();
                }
            }
            break;
            case R.id.btn_refresh: {
            }
            break;
            case R.id.tv_attention: {
            }
            break;
            case R.id.viewShare: {
                share();
            }
            break;
        }
    }

    @Override
    public X5WebView initX5(Context mContext) {

        final X5WebView mX5 = new X5WebView(mContext, null);
        mX5.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsConfirm(WebView arg0, String arg1, String arg2,
                                       com.tencent.smtt.export.external.interfaces.JsResult arg3) {
                return super.onJsConfirm(arg0, arg1, arg2, arg3);
            }

            @Override
            public boolean onJsAlert(WebView arg0, String arg1, String arg2,
                                     com.tencent.smtt.export.external.interfaces.JsResult arg3) {
                return super.onJsAlert(null, arg1, arg2, arg3);
            }
        });
        mX5.setDownloadListener(new com.tencent.smtt.sdk.DownloadListener() {

            @Override
            public void onDownloadStart(String arg0, String arg1, String arg2,
                                        String arg3, long arg4) {
                com.tencent.smtt.utils.TbsLog.d(X5PopActivity.this.TAG, "url: " + arg0);

            }
        });

        WebSettings webSetting = mX5.getSettings();
        // Appends "Native_APP Android" directly to the default user agent, with no space added, so
        // pages can detect the app.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + "Native_APP Android");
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
        com.tencent.smtt.sdk.CookieSyncManager.createInstance(this);
        com.tencent.smtt.sdk.CookieSyncManager.getInstance().sync();

        mX5.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.log("error" + errorCode);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 站外页面不带 hnavs，交给 X5CommonActivity 打开
                if (!Uri.parse(AppConfig2.baseUrl).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
                    startActivity(new Intent(X5PopActivity.this, X5CommonActivity.class).putExtra("url", url));
                    return true;
                }
                // Links on the same host load in this view, which keeps the bridge.
                return false;
            }
        });

        return mX5;
    }

    /**
     * Turns the page's share result into a ShareContent, then asks ShareApi for the share link
     * while a loading dialog is shown.
     */
    class shareApiAsync extends me.zalverel.task.LoadDialogTask {
        boolean dataException = false;
        String shareResultStr;

        shareApiAsync(String shareResultStr) {
            super(X5PopActivity.this, R.string.share_init, true,false);
            this.shareResultStr = shareResultStr;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            String shareTitle, shareSubTitle;
            int shareId;
            // This local shareType is the page's string value sent to ShareApi and hides the int
            // field used for TaskShareTask.
            String shareType;

            try {
                // Unwraps the JSON-encoded string from evaluateJavascript: escaped quotes become
                // plain quotes, then quotes around braces are removed; e.g.
                // "{\"sharetitle\":\"T\"}" in quotes becomes {"sharetitle":"T"}.
                JSONObject jsonObject = new JSONObject(shareResultStr
                                .replace("\\\"", "\"")
                                .replace("\\\\\"", "\\\"")
                                .replace("\"{", "{")
                                .replace("}\"", "}"));
                shareTitle = jsonObject.optString("sharetitle");
                shareId = jsonObject.optInt("shareId");
                shareType = jsonObject.optString("shareType");

                shareSubTitle = "";
                // News pages keep the page's title and use a fixed subtitle; expert pages put the
                // title into a template. Any other page gets an empty subtitle.
                if(url.contains("/informaDetail?articleId=")) {
                    //新闻分享
                    shareSubTitle = HciApplication.getAppContext().getString(R.string.newsDetailsShareContent);
                }else if(url.contains("/plandetail?articleId=")) {
                    //专家分享
                    shareTitle = HciApplication.getAppContext().getString(R.string.expertShareTitle, shareTitle);
                    shareSubTitle = HciApplication.getAppContext().getString(R.string.expertShareContent);
                }

                shareModel = ShareContent.create(shareTitle,shareSubTitle,
                        null, null);

            } catch (JSONException e) {
                dataException = true;
                return null;
            }
            // Sends the stored uid and token with the page's shareId and shareType; the response
            // map is handled in onPostExecute.
            return ShareApi.getInstance().list
                    (new ShareReq(
                            "" + SpUtils.getInstance().get("uid", ""),
                            "" + SpUtils.getInstance().get("token", ""),
                            "" + shareId,
                            shareType
                    ));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> responseMap) {
            super.onPostExecute(responseMap);

            // Nothing is shown after a parse failure, a null response or a false status.
            if (dataException) return;
            if (responseMap == null) return;
            if((boolean) responseMap.get("status")) {
                HashMap<String, Object> data = (HashMap<String, Object>) responseMap.get("data");
                // The link comes from data["Url"]; clearing the dialog makes showShareWindow build
                // a new one around this shareModel.
                shareModel.setUrl((String) data.get("Url"));
                mSharePopupWindow = null;
                showShareWindow();
            }else {
                return;
            }
        }
    }
}
