/*
 * Shows a web page in an X5 WebView under a native title bar with back and share buttons, and lets
 * the page call native code through a JavaScript bridge registered as "hnavs". The starting URL
 * and title come from the launching Intent's "location" and "title" extras. Many bridge calls only
 * post EventBus events, and onMessageEvent turns them into WebView navigation, title changes or
 * user-info pushes on the main thread. The location field is shared state: H_REPLACE rewrites it,
 * and the share flow and the progress client read it. Sharing runs in three steps: page script,
 * then a background share request, then a dialog whose completion reports the share type.
 */
package me.zalverel.module.store;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duokong.events.R;
import com.share.ShareContent;
import com.share.ShareDialog;
import com.share.ShareListener;
import com.jpush.Analytics;
import com.jpush.PushManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import me.zalverel.api.ShareApi;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.task.TaskShareTask;
import me.zalverel.bean.MessageEvent;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.req.CurrentFragmentEvent;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.util.LogUtil;
import me.zalverel.util.LoginHelper;
import me.zalverel.util.SpUtils;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.guess.soccer.matchdetail.MatchDetailNewEditionActivity;
import me.zalverel.views.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class X5StoreActivity extends HciActivity implements View.OnClickListener {

    private X5WebView webView;
    private ViewGroup webContainer;
    private TextView titleView;
    /**
     * Current page route; it decides whether sharing is offered and what the share text is, and it
     * is compared in hPush and onDestroy.
     */
    private String location;
    private ImageView backButton;
    private LinearLayout loadingLayout;
    private ImageView loadingImage;
    private View shareView;
    /**
     * Built lazily and cached; set back to null whenever new share content arrives so the next
     * dialog's listener gets that content.
     */
    private ShareDialog shareDialog;
    public final int requestCode = 2;
    /**
     * Set to 3 or 1 by ProgressChromeClient when a page finishes loading, and passed to
     * TaskShareTask once a share completes.
     */
    private int shareType;
    /**
     * Filled by ShareTask in the background, then given its URL in onPostExecute before the dialog
     * is built.
     */
    private ShareContent shareContent;
    private String simpleName = X5StoreActivity.class.getSimpleName();
    // 上次 hPush 的时间，用于 500ms 内防重复
    protected long lastPushTime = -1;
    /**
     * Created together with the activity and used by hGo to delay its follow-up event by 500 ms.
     */
    final Handler handler = new Handler();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    protected void onCreate(Bundle res) {
        super.onCreate(res);
        setContentView(R.layout.activity_x5_store);
        initView();

        // Runs after initView because it needs webView and titleView to exist already.
        loadLocation();
    }

    @Override
    protected void initView() {
        super.initView();
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        loadingImage = (ImageView) findViewById(R.id.loading);
        shareView = findViewById(R.id.viewShare);
        shareView.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.btn_refresh).setOnClickListener(this);
        findViewById(R.id.btn_diagnose).setOnClickListener(this);
        webContainer = (ViewGroup) findViewById(R.id.x5_pop);
        webView = initX5(this);
        webContainer.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        // Page script reaches the StoreJsInterface methods as window.hnavs.*.
        webView.addJavascriptInterface(new StoreJsInterface(), "hnavs");
        webView.setWebChromeClient(new ProgressChromeClient(this));
    }

    private void loadLocation() {
        Intent intent = getIntent();
        location = intent.getStringExtra("location");
        String title = intent.getStringExtra("title");
        if (webView != null) {
            webView.loadUrl(location);
        }
        // An empty title keeps the title text already in the layout.
        if (!"".equals(title)) {
            titleView.setText(title);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the "user/mynews" page asks user screens to fetch their data again.
        if (location.equals("user/mynews")) {
            EventBus.getDefault().post(new MessageUserEvent(MessageUserEvent.GETDATA));
        }
        // Posted with no data, so any other instance that receives it takes the empty-data branch
        // of ON_POP_BACKSTACK and reloads its page.
        EventBus.getDefault().post(new MessageEvent(MessageEvent.ON_POP_BACKSTACK));

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_refresh:
                break;
            case R.id.viewShare:
                shareArticle();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.event) {
            case MessageEvent.H_KEY_BACK: {
                // Steps back only when at least two history entries lie behind; otherwise it falls
                // back to the launcher route.
                if (this.webView.canGoBackOrForward(-2)) {
                    this.webView.goBack();
                } else {
                    this.webView.loadUrl(baseUrl + "/#/launcher");
                }
                break;
            }
            case MessageEvent.H_GO: {
                // Pops the fragment back stack of this activity rather than changing the WebView
                // history.
                getSupportFragmentManager().popBackStack();
                break;
            }
            case MessageEvent.H_GO_BACK: {
                this.webView.loadUrl(baseUrl + "/#/launcher");
                break;
            }
            case MessageEvent.H_REPLACE: {
                try {
                    // event.data is the raw JSON passed to hReplace, with "title" and "location"
                    // keys.
                    JSONObject jo = new JSONObject(event.data);
                    String title = jo.optString("title");
                    // Overwriting location here changes what the share flow and the progress
                    // client see for the new page.
                    location = jo.optString("location");
                    if (this.webView != null) {
                        // Any diamond route is replaced by the fixed route with status=5, whatever
                        // its original query.
                        if (location.contains("/user/diamond")) {
                            this.webView.loadUrl(baseUrl + "/#/user/diamond?status=5");
                        } else {
                            // Other routes go under the hash, e.g. "/user/home" becomes baseUrl +
                            // "/#/user/home", sent as a POST with no body.
                            this.webView.postUrl(baseUrl + "/#" + location, (byte[]) null);
                        }
                    }
                    if (!"".equals(title)) {
                        titleView.setText(title);
                    }
                } catch (JSONException j) {
                    j.printStackTrace();
                }
                break;
            }
            case MessageEvent.ON_POP_BACKSTACK: {
                // Only data-less events reload; events carrying data are ignored here.
                if (TextUtils.isEmpty(event.data)) {
                    if (this.webView != null) {
                        this.webView.reload();
                    }
                }
                break;
            }
            case MessageEvent.ON_USERINFO_CHANGE: {
                if (this.webView != null) {
                    SpUtils pref = SpUtils.getInstance();
                    String nickname = pref.get("nickname", "").toString();
                    String token = pref.get("token", "").toString();
                    String uid = pref.get("uid", "").toString();
                    // 先按 JSON 转义，再转义成单引号 JS 字符串
                    JSONObject userJson = new JSONObject();
                    try {
                        userJson.put("uid", uid);
                        userJson.put("nickname", nickname);
                        userJson.put("token", token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Example: nickname O'Neil gives JSON "O'Neil", which the replace calls turn
                    // into O\'Neil so the single-quoted literal stays intact and the page receives
                    // the JSON text.
                    String userInfo = userJson.toString().replace("\\", "\\\\").replace("'", "\\'");
                    String func = String.format("window.Native.hPostMsg('ON_USERINFO_CHANGE', '%s');", userInfo);
                    this.webView.evaluateJavascript(func, (ValueCallback) null);
                }
                break;
            }
        }
    }

    private void shareArticle() {
        // The page supplies its share data as the script's result; an empty result starts no
        // request.
        webView.evaluateJavascript("window.Globals.share()", new ValueCallback() {
            @Override
            public void onReceiveValue(Object result) {
                onShareData((String) result);
            }

            public void onShareData(String data) {
                if (!TextUtils.isEmpty(data)) {
                    new ShareTask(data).execute(new Void[0]);
                }
            }
        });
    }

    private void showShareDialog() {
        if (shareDialog == null) {
            // The listener is built with the shareContent current at creation, which is why
            // ShareTask clears the cached dialog before showing it again.
            shareDialog = new ShareDialog(X5StoreActivity.this, 3, new ShareListener(shareContent) {
                @Override
                public void onComplete(Object o) {
                    // Reports the finished share using the type chosen when the page loaded.
                    TaskShareTask shareTask = new TaskShareTask(shareType);
                    shareTask.execute(new Void[0]);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(int platform, String errMsg) {

                }

                @Override
                public void sharePrepare(int platform) {

                }

                @Override
                public void shareStarted() {

                }
            });
        }
        shareDialog.showAtLocation(shareView, 81, 0, 0);
    }

    /**
     * Parses the page's share data and requests the share URL in the background, then shows the
     * dialog on success.
     */
    class ShareTask extends LoadDialogTask {

        String shareData;
        /**
         * Set when the share data cannot be parsed, so onPostExecute skips the dialog.
         */
        boolean failed = false;

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return fetchShareInfo(params);
        }

        ShareTask(String data) {
            super(X5StoreActivity.this, R.string.share_init, true, false);
            shareData = data;
        }

        protected HashMap<String, Object> fetchShareInfo(Void... v) {
            int shareId;
            // This local string shadows the activity's int shareType; it only goes into the
            // request.
            String shareType;
            try {
                // Unwraps the script result, which is a JSON string literal: "{\"shareId\":7}"
                // becomes "{"shareId":7}" and then {"shareId":7}, while doubly escaped quotes end
                // up singly escaped.
                JSONObject json = new JSONObject(shareData.replace("\\\"", "\"")
                        .replace("\\\\\"", "\\\"")
                        .replace("\"{", "{").replace("}\"", "}"));
                String title = json.optString("sharetitle");
                // Missing keys give shareId 0 and an empty shareType instead of failing.
                shareId = json.optInt("shareId");
                shareType = json.optString("shareType");
                String content = "";
                // News details get fixed share text; expert plans get the page title placed into a
                // template plus fixed text; other pages share the bare title.
                if (location.contains("/informaDetail?articleId=")) {
                    content = HciApplication.getAppContext().getString(R.string.newsDetailsShareContent);
                } else if (location.contains("/plandetail?articleId=")) {
                    title = HciApplication.getAppContext().getString(R.string.expertShareTitle, title);
                    content = HciApplication.getAppContext().getString(R.string.expertShareContent);
                }
                shareContent = ShareContent.create(title, content, null, null);
            } catch (JSONException j) {
                failed = true;
                return null;
            }
            // Stored uid and token are turned into strings by concatenation and sent with the
            // page's share id and type.
            ShareReq req = new ShareReq(SpUtils.getInstance().get("uid", "") + "",
                    SpUtils.getInstance().get("token", "") + "", "" + shareId, "" + shareType);
            return ShareApi.getInstance().list(req);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> data) {
            super.onPostExecute(data);
            if (failed) {
                return;
            }
            if (data == null) {
                return;
            }
            // A response whose "status" is false ends the flow without a dialog.
            if (!(Boolean) data.get("status")) {
                return;
            }
            HashMap result = (HashMap) data.get("data");
            // The server's "Url" completes shareContent, which is then shown in a freshly built
            // dialog.
            shareContent.setUrl((String) result.get("Url"));
            shareDialog = null;
            showShareDialog();
        }
    }

    public class ProgressChromeClient extends WebChromeClient {
        private WeakReference<X5StoreActivity> activityRef;

        public ProgressChromeClient(X5StoreActivity activity) {
            activityRef = new WeakReference<X5StoreActivity>(activity);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            X5StoreActivity x5StoreActivity = activityRef.get();
            // Acts only on full progress, so the share button changes state once a page has
            // finished loading.
            if (newProgress >= 100) {
                if (location.contains("/informaDetail?articleId=") ||
                        location.contains("/plandetail?articleId=")) {
                    shareView.setVisibility(View.VISIBLE);
                    if (location.contains("/informaDetail?articleId=")) {
                        shareType = 3;
                    } else {
                        shareType = 1;
                    }
                } else {
                    shareView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Methods the page calls through the "hnavs" bridge; most return false, and hGo returns true.
     */
    public class StoreJsInterface {
        @JavascriptInterface
        public boolean hGoBack() {
            // The launcher route is loaded later, in the H_GO_BACK branch of onMessageEvent.
            EventBus.getDefault().post(new MessageEvent(MessageEvent.H_GO_BACK));
            return false;
        }

        @JavascriptInterface
        public boolean hGo(final int index) {
            getSupportFragmentManager().popBackStack();
            // The index is posted 500 ms after the pop, through the handler created with the
            // activity.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new CurrentFragmentEvent(index));
                }
            }, 500);
            return true;
        }

        @JavascriptInterface
        public boolean hReplace(String url) {
            // The JSON is parsed and loaded in the H_REPLACE branch.
            EventBus.getDefault().post(new MessageEvent(MessageEvent.H_REPLACE, url));
            return false;
        }

        @JavascriptInterface
        public boolean hPush(String url) {
            // Example: a push accepted at 10000 ms blocks calls up to 10500 ms, and a call at
            // 10600 ms goes through; the first call passes because lastPushTime starts at -1.
            if (lastPushTime > 0 && lastPushTime + 500 >= System.currentTimeMillis()) {
                return false;
            }
            // The time is recorded before parsing, so a malformed payload still starts the 500 ms
            // window.
            lastPushTime = System.currentTimeMillis();
            try {
                JSONObject json = new JSONObject(url);
                String locationPush = json.optString("location");
                String title = json.optString("title");
                // Pushing the current route reloads this page instead of stacking a copy of the
                // activity.
                if (location.equals(locationPush)) {
                    if (webView != null) {
                        webView.reload();
                    }
                } else {
                    // Any other route opens a new instance of this activity with that route and
                    // title as extras.
                    Intent intent = new Intent(X5StoreActivity.this, X5StoreActivity.class);
                    intent.putExtra("location", locationPush);
                    intent.putExtra("title", title);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        @JavascriptInterface
        public boolean hPushEx(String url) {
            LogUtil.log(simpleName, url);
            try {
                JSONObject object = new JSONObject(url);
                JSONObject jsonLocation = object.getJSONObject("location");
                String search = jsonLocation.getString("search");
                // Keeps the text after the first "=", e.g. "?id=123" gives "123"; with no "=" the
                // whole string is kept.
                int index = search.indexOf("=");
                search = search.substring(index + 1);

                JSONObject jsonArgs = object.getJSONObject("args");

                Intent intent = new Intent(X5StoreActivity.this, MatchDetailNewEditionActivity.class);
                // getString throws when a key is missing, which skips the launch and the
                // analytics; only homeLogo falls back to an empty string.
                intent.putExtra("leagueName", jsonArgs.getString("leagueName"));
                intent.putExtra("openTime", jsonArgs.getString("openTime"));
                intent.putExtra("status", "0");
                intent.putExtra("homeName", jsonArgs.getString("homeName"));
                intent.putExtra("homeLogo", jsonArgs.optString("homeLogo"));
                intent.putExtra("awayName", jsonArgs.getString("awayName"));
                intent.putExtra("awayLogo", jsonArgs.getString("awayLogo"));
                intent.putExtra("competitionId", search);
                intent.putExtra("homeScore", jsonArgs.getString("homeScore"));
                intent.putExtra("awayScore", jsonArgs.getString("awayScore"));

                startActivity(intent);

                // Two analytics events are sent for each opened match: one overall and one tagged
                // with the competition id.
                Analytics.onEvent(X5StoreActivity.this, "guess_details_all");
                HashMap<String, String> map = new HashMap<>();
                map.put("guess_details_competition_id", search);
                Analytics.onEvent(X5StoreActivity.this, "guess_details_id", map);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        @JavascriptInterface
        public void hLogin() {
            // The result of this login comes back through onActivityResult, which reloads the
            // page.
            LoginHelper.startLogin(X5StoreActivity.this, 2);
        }

        @JavascriptInterface
        public void hPay(String info) {

        }

        @JavascriptInterface
        public void hGetUserInfo() {
            LogUtil.log(simpleName, "hGetUserInfo");
            // Answered in the ON_USERINFO_CHANGE branch, which sends the stored uid, nickname and
            // token to window.Native.hPostMsg.
            EventBus.getDefault().post(new MessageEvent(MessageEvent.ON_USERINFO_CHANGE));
        }

        @JavascriptInterface
        public void hSetUserInfo(String userInfo) {
            LogUtil.log(simpleName, "hSetUserInfo");
            SpUtils preferenceUtil = SpUtils.getInstance();
            String nkName = "";
            String token = "";
            String uid = "";
            try {
                JSONObject json = new JSONObject(userInfo);
                nkName = json.optString("nickname");
                token = json.optString("token");
                uid = json.optString("uid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If the JSON does not parse, all three keys are stored as empty strings.
            preferenceUtil.put("nickname", nkName);
            preferenceUtil.put("token", token);
            preferenceUtil.put("uid", uid);
            // The push service is bound to the uid that was just saved, which may be empty.
            PushManager.getInstance().bindUser(HciApplication.getAppContext(), uid);
        }

        @JavascriptInterface
        public String hGetVersion() {
            // Returns the application's channel value.
            return HciApplication.channel;
        }

        @JavascriptInterface
        public void setTitle(final String title) {
            // The text change is posted to the title view so it runs on the UI thread instead of
            // the bridge call's thread.
            titleView.post(new Runnable() {
                @Override
                public void run() {
                    titleView.setText(title);
                }
            });
        }
    }
}
