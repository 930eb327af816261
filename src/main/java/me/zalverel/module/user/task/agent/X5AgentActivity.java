/*
 * Hosts an X5 web view that loads a hash-routed page chosen from the "json" intent extra, under a
 * title bar with a share button that appears only on some routes. Page scripts reach native code
 * through JsBridge, registered as "hnavs". Most bridge calls post EventBus events that
 * onMessageEvent handles on the main thread to navigate, reload or send user data back to the
 * page; the rest start activities or show popups through the main-thread handler. The fields
 * style, title and location are shared state: loadIntentPage sets them, H_PUSH and H_REPLACE
 * overwrite them, and both the progress client and ShareTask read location. InvitationTask fetches
 * the invite link at creation, and ShareTask runs after the page's share script returns its
 * parameters.
 */
package me.zalverel.module.user.task.agent;

import android.content.Intent;
import android.graphics.Color;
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

import me.zalverel.api.InvitationApi;
import me.zalverel.api.ShareApi;
import me.zalverel.bean.MessageEvent;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.req.CurrentFragmentEvent;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.guess.soccer.matchdetail.MatchDetailNewEditionActivity;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.task.TaskShareTask;
import me.zalverel.util.LogUtil;
import me.zalverel.util.LoginHelper;
import me.zalverel.util.SpUtils;
import me.zalverel.util.ToastUtil;
import me.zalverel.views.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks for the back, share, refresh and diagnose buttons wired in initView, but only
 * back and share have actions in onClick.
 */
public class X5AgentActivity extends HciActivity implements View.OnClickListener {

    public final  int pageType = 2;
    private View rootView;//根布局
    private X5WebView webView;
    private ViewGroup webContainer;

    private ImageView backButton;
    private TextView titleView;
    private View shareButton;
    /**
     * Used as the log tag for the bridge's LogUtil calls.
     */
    private String logTag = "PopFragment";
    private LinearLayout loadingLayout;//加载布局
    private LinearLayout titleLayout;//标题栏
    private LinearLayout errorLayout;
    private ImageView loadingImage;
    private String style;
    private String title;
    /**
     * Route string parsed from the intent or event JSON. It picks the URL to load, the title-bar
     * colours, share-button visibility, share text and the event posted in onDestroy. The "json"
     * extra must parse and carry it, because later code calls methods on it with no null check.
     */
    private String location;
    private View titleBar;

    /**
     * Set by ProgressChromeClient once a page finishes loading and passed to TaskShareTask after a
     * completed share; ShareTask's local shareType is a different value taken from the page JSON.
     */
    int shareType;//分享类型 1:专家 3:资讯

    /**
     * Built lazily by showSharePopup; ShareTask sets it back to null before each show so a new
     * listener is built around the latest shareContent.
     */
    ShareDialog sharePopup;
    /**
     * Built once on the first successful showInvitationPopup call and reused afterwards.
     */
    private ShareWindow invitationPopup;
    /**
     * Replaced by every ShareTask run; its URL is filled in only after the share API replies.
     */
    ShareContent shareContent;
    private ShareContent invitationShareContent;

    /**
     * initView must run before loadIntentPage, which uses titleLayout, titleBar, titleView and
     * webView; the invite-link fetch starts last and runs in the background.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_agent);
        initView();
        loadIntentPage();
        new InvitationTask().execute();
    }

    @Override
    protected void initView() {
        super.initView();
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        loadingImage = (ImageView) findViewById(R.id.loading);
        shareButton = findViewById(R.id.viewShare);
        shareButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        errorLayout = (LinearLayout) findViewById(R.id.llLoadError);
        findViewById(R.id.btn_refresh).setOnClickListener(this);
        findViewById(R.id.btn_diagnose).setOnClickListener(this);
        titleLayout = (LinearLayout) findViewById(R.id.ll_title);
        titleBar = findViewById(R.id.title);
        rootView = findViewById(R.id.viewRoot);
        webContainer = (ViewGroup) findViewById(R.id.x5_pop);
        webView = initX5(this);
        webContainer.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.addJavascriptInterface(new JsBridge(), "hnavs");
        webView.setWebChromeClient(new ProgressChromeClient(this));
    }

    /**
     * Chooses among three URL forms. A location containing "completion?trade=" is appended
     * straight to baseUrl; exactly "user/details/privacyagree" loads a fixed privacy page; any
     * other route goes after "/#", so "/user/info" becomes baseUrl + "/#/user/info".
     */
    private void loadIntentPage() {
        String json = getIntent().getStringExtra("json");
        try {
            JSONObject jsonObject = new JSONObject(json);
            style = jsonObject.optString("style");
            title = jsonObject.optString("title");
            location = jsonObject.optString("location");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        titleLayout.setVisibility(View.VISIBLE);
        // Diamond-status pages get a white title bar with a black back icon and black title text.
        if (location.contains("user/diamond?status")) {
            titleBar.setBackgroundColor(getResources().getColor(R.color.white));
            backButton.setImageResource(R.drawable.back_black);
            titleView.setTextColor(Color.parseColor("#000000"));
        }
        if (webView != null) {
            if (location.contains("completion?trade=")){
                webView.loadUrl(baseUrl + location);
            }else if(location.equals("user/details/privacyagree")){
                webView.loadUrl("https://www.app-site.example/privacy.html");
            } else {
                webView.loadUrl(baseUrl + "/#" + location);
            }
            // Clears history after starting the load, so the web view's back history starts from
            // this page.
            webView.clearHistory();
        }
        // optString gives "" for a missing title, so the layout's default title text stays in that
        // case.
        if (!"".equals(title)) {
            titleView.setText(title);
        }
    }

    /**
     * Fetches the invite link for the current user so showInvitationPopup can build its share
     * content.
     */
    class InvitationTask extends LoadDialogTask {
        public InvitationTask() {
            super(X5AgentActivity.this, -1, true);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            // uid and token come from SpUtils with "" as the default, and appending "" turns each
            // into a String for UserReq.
            return InvitationApi.getInstance().getMainData(new UserReq(SpUtils.getInstance().get("uid", "")+"", SpUtils.getInstance().get("token", "")+""));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            // Expects a Boolean "status" and, when it is true, a map "data" holding "inviteUrl"; a
            // null result leaves inviteUrl unset.
            super.onPostExecute(result);

            if (result != null) {
                boolean status = (boolean) result.get("status");
                if (status) {
                    HashMap data = (HashMap) result.get("data");
                    inviteUrl = (String) data.get("inviteUrl");
                }
            }
        }
    }
    /**
     * Stays null until InvitationTask succeeds; until then showInvitationPopup only shows a
     * loading toast.
     */
    private String inviteUrl;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (location.equals("user/mynews")) {
            EventBus.getDefault().post(new MessageUserEvent(MessageUserEvent.GETDATA));
        }
        EventBus.getDefault().post(new MessageEvent(MessageEvent.ON_POP_BACKSTACK));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.viewShare:
                share();
                break;
            case R.id.btn_refresh:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Needs inviteUrl from InvitationTask. The popup and its content are built only once, so a
     * later change to inviteUrl does not reach an existing popup.
     */
    private void showInvitationPopup() {
        if (TextUtils.isEmpty(inviteUrl)) {
            ToastUtil.show(HciApplication.getAppContext(), R.string.agent_loading, 0, new boolean[]{true});
            return;
        }
        if (invitationPopup == null) {
            invitationShareContent = ShareContent.create(getString(R.string.invitation_title), getString(R.string.invitation_subtitle), "", inviteUrl);
            invitationPopup = new ShareWindow(this, 3, new ShareListener(invitationShareContent) {
                @Override
                public void sharePrepare(int type) {
                }

                @Override
                public void shareStarted() {
                }

                @Override
                public void onComplete(Object data) {
                }

                @Override
                public void onError(int code, String msg) {
                }

                @Override
                public void onCancel() {
                }
            });
        }
        invitationPopup.showAtLocation(shareButton, 81, 0, 0);
    }
    //记录上次消息传回的时间，避免连续触发消息传回
    protected long lastPushTime = -1;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.event) {
            case MessageEvent.H_KEY_BACK:
                // Goes back one page only if two steps back exist in history; otherwise it loads
                // the launcher route instead of leaving the first page.
                if (webView.canGoBackOrForward(-2)) {
                    webView.goBack();
                } else {
                    webView.loadUrl(baseUrl + "/#/launcher");
                }
                break;
            case MessageEvent.H_GO:
                getSupportFragmentManager().popBackStack();
                break;
            case MessageEvent.H_GO_BACK:
                webView.loadUrl(baseUrl + "/#/launcher");
                break;
            // Overwrites the route fields, then loads the new route and clears history. Any
            // diamond route is sent to the fixed status=5 page.
            case MessageEvent.H_PUSH:
                try {
                    JSONObject jsonObject = new JSONObject(event.data);
                    style = jsonObject.optString("style");
                    title = jsonObject.optString("title");
                    location = jsonObject.optString("location");
                    titleLayout.setVisibility(View.VISIBLE);
                    if (webView != null) {
                        if (location.contains("/user/diamond")) {
                            webView.loadUrl(baseUrl + "/#/user/diamond?status=5");
                        } else {
                            webView.loadUrl(baseUrl + "/#" + location);
                        }
                        webView.clearHistory();
                    }
                    if (!"".equals(title)) {
                        titleView.setText(title);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Same parsing as H_PUSH, but the route is opened with postUrl and a null body, and
            // history is kept.
            case MessageEvent.H_REPLACE:
                try {
                    JSONObject jsonObject = new JSONObject(event.data);
                    style = jsonObject.optString("style");
                    title = jsonObject.optString("title");
                    location = jsonObject.optString("location");
                    titleLayout.setVisibility(View.VISIBLE);
                    if (webView != null) {
                        if (location.contains("/user/diamond")) {
                            webView.loadUrl(baseUrl + "/#/user/diamond?status=5");
                        } else {
                            webView.postUrl(baseUrl + "/#" + location, (byte[]) null);
                        }
                    }
                    if (!"".equals(title)) {
                        titleView.setText(title);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case MessageEvent.ON_POP_BACKSTACK:
                // Only a data-less event triggers a reload, such as the one onDestroy posts.
                if (TextUtils.isEmpty(event.data)) {
                    if (webView != null) {
                        webView.reload();
                    }
                }
                break;
            case MessageEvent.ON_USERINFO_CHANGE:
                if (webView != null) {
                    SpUtils sp = SpUtils.getInstance();
                    String nickname = sp.get("nickname", "").toString();
                    String token = sp.get("token", "").toString();
                    String uid = sp.get("uid", "").toString();
                    // JSONObject.quote escapes each value as a JSON string, so names with quotes
                    // still give valid JSON.
                    String userInfo = String.format("{\"uid\":%s, \"nickname\":%s, \"token\":%s}", JSONObject.quote(uid), JSONObject.quote(nickname), JSONObject.quote(token));
                    // 转义后放入单引号的js字符串
                    userInfo = userInfo.replace("\\", "\\\\").replace("'", "\\'");
                    webView.evaluateJavascript(String.format("window.Native.hPostMsg('ON_USERINFO_CHANGE', '%s');", userInfo), (ValueCallback<String>) null);
                }
                break;
        }
    }

    //js桥
    public class JsBridge {
        @JavascriptInterface
        public boolean hGoBack() {
            // Handled in onMessageEvent as H_GO_BACK, which loads the launcher route.
            EventBus.getDefault().post(new MessageEvent(MessageEvent.H_GO_BACK));
            return false;
        }

        @JavascriptInterface
        public boolean hGo(final int page) {
            // Pops the fragment back stack at once, then after 500 ms posts the page index as a
            // CurrentFragmentEvent for its listeners.
            getSupportFragmentManager().popBackStack();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new CurrentFragmentEvent(page));
                }
            }, 500);
            return true;
        }

        @JavascriptInterface
        public boolean hReplace(String json) {
            // The raw JSON becomes event data and is parsed by the H_REPLACE case in
            // onMessageEvent.
            EventBus.getDefault().post(new MessageEvent(MessageEvent.H_REPLACE, json));
            return false;
        }

        @JavascriptInterface
        public boolean hPush(String json) {
            if (lastPushTime > 0 && lastPushTime + 500 >= System.currentTimeMillis()) {
                return false;
            }
            lastPushTime = System.currentTimeMillis();
            try {
                JSONObject jobj = new JSONObject(json);
                String location = jobj.optString("location");
                String title = jobj.optString("title");
                // A push to the route already shown only reloads it. Other routes are matched by
                // location substring or by title text and open native screens or the invitation
                // popup; this activity's own location does not change in any branch.
                if (X5AgentActivity.this.location.equals(location)) {
                    if (webView != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.reload();
                            }
                        });
                    }
                } else {
                    //主要是代理任务，的推广和排行榜
                    if (location.contains("/task/disciple") || title.equals("我的师徒")) {
                        startActivity(new Intent(X5AgentActivity.this, AgentMasterApprenticeActivity.class));
                    } else if (location.contains("/task/taskranking") || title.equals("排行榜")) {
                        startActivity(new Intent(X5AgentActivity.this, AgentRankingActivity.class));
                    } else if (location.contains("/task/invitationMA") || title.equals("邀请师徒")) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showInvitationPopup();
                            }
                        });
                    } else {
                        // Routes not handled natively are passed on as MessageFragmentEvent
                        // H_PUSH, carrying the untouched JSON.
                        EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.H_PUSH, json));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        @JavascriptInterface
        public boolean hPushEx(final String json) {
            LogUtil.log(logTag, json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject l = jsonObject.getJSONObject("location");
                String search = l.getString("search");
                // The competition id is everything after the first '=': "?id=123" gives "123".
                // With no '=' present, indexOf gives -1, so the whole search string is used.
                String competition_id = search.substring(search.indexOf('=') + 1);
                JSONObject a = jsonObject.getJSONObject("args");
                Intent intent = new Intent(X5AgentActivity.this, MatchDetailNewEditionActivity.class);
                // getString throws JSONException for a missing key, which skips starting the
                // activity and both analytics events; only homeLogo may be absent, since optString
                // returns "".
                intent.putExtra("leagueName", a.getString("leagueName"));
                intent.putExtra("openTime", a.getString("openTime"));
                // The detail screen always opens with status "0", whatever the page sent.
                intent.putExtra("status", "0");
                intent.putExtra("homeName", a.getString("homeName"));
                intent.putExtra("homeLogo", a.optString("homeLogo"));
                intent.putExtra("awayName", a.getString("awayName"));
                intent.putExtra("awayLogo", a.getString("awayLogo"));
                intent.putExtra("competitionId", competition_id);
                intent.putExtra("homeScore", a.getString("homeScore"));
                intent.putExtra("awayScore", a.getString("awayScore"));
                startActivity(intent);
                Analytics.onEvent(X5AgentActivity.this, "guess_details_all");
                HashMap<String, String> kv = new HashMap<>();
                kv.put("guess_details_competition_id", competition_id);
                Analytics.onEvent(X5AgentActivity.this, "guess_details_id", kv);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        @JavascriptInterface
        public void hLogin() {
            LoginHelper.toLogin(X5AgentActivity.this, 2);
        }

        @JavascriptInterface
        public void hPay(String json) {

        }

        @JavascriptInterface
        public void hGetUserInfo() {
            LogUtil.log(logTag, "hGetUserInfo");
            // The page asks for user data and gets it asynchronously: the ON_USERINFO_CHANGE case
            // sends uid, nickname and token into window.Native.hPostMsg.
            EventBus.getDefault().post(new MessageEvent(MessageEvent.ON_USERINFO_CHANGE));
        }

        @JavascriptInterface
        public void hSetUserInfo(String json) {
            LogUtil.log(logTag, "hSetUserInfo");
            SpUtils sp = SpUtils.getInstance();
            // If the JSON fails to parse, all three values stay "" and are still stored, which
            // clears the saved nickname, token and uid.
            String nickname = "", token = "", uid = "";
            try {
                JSONObject jsonObject = new JSONObject(json);
                nickname = jsonObject.optString("nickname");
                token = jsonObject.optString("token");
                uid = jsonObject.optString("uid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sp.put("nickname", nickname);
            sp.put("token", token);
            sp.put("uid", uid);
            // Binds push delivery to the uid just stored, even when that uid is empty.
            PushManager.getInstance().bindUser(HciApplication.getAppContext(), uid);
        }

        @JavascriptInterface
        public String hGetVersion() {
            // Returns the application's channel value.
            return HciApplication.channel;
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so its runnables run on the
     * main thread; the bridge uses it for view work.
     */
    final Handler handler = new Handler();
    /**
     * Updates the share button when a load reaches 100 percent. It reads the outer activity's
     * location and views directly, not through activityRef.
     */
    public class ProgressChromeClient extends WebChromeClient {
        private WeakReference<X5AgentActivity> activityRef;

        public ProgressChromeClient(X5AgentActivity r) {
            activityRef = new WeakReference<X5AgentActivity>(r);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            X5AgentActivity r = activityRef.get();

            if (newProgress >= 100) {
                // For example, "/informaDetail?articleId=9" shows the button with shareType 3,
                // "/plandetail?articleId=9" shows it with shareType 1, and any other route hides
                // it.
                if (location.contains("/informaDetail?articleId=") || location.contains("/plandetail?articleId=")){
                    shareButton.setVisibility(View.VISIBLE);
                    if (location.contains("/informaDetail?articleId=")) {
                        shareType = 3;
                    } else {
                        shareType = 1;//专家分享
                    }
                }else{
                    shareButton.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Turns the page's share parameters into shareContent, asks the share API for a link, and
     * shows the share dialog.
     */
    class ShareTask extends LoadDialogTask {

        boolean failed = false;
        String shareJson;

        ShareTask(String shareJson) {
            super(X5AgentActivity.this, R.string.share_init, true, false);
            this.shareJson = shareJson;
        }

        protected HashMap<String, Object> doInBackground(Void... paramVarArgs) {
            String shareParams = null;
            String shareType;
            int shareId = 0;
            try {
                // Undoes the string encoding of the script result. A returned
                // "{\"sharetitle\":\"A\"}" becomes "{"sharetitle":"A"}" after the first replace,
                // and dropping the quote beside each brace leaves {"sharetitle":"A"}.
                shareParams = shareJson
                        .replace("\\\"", "\"")
                        .replace("\\\\\"", "\\\"")
                        .replace("\"{", "{")
                        .replace("}\"", "}");
                JSONObject json = new JSONObject(shareParams);
                String shareTitle = json.optString("sharetitle");

                shareId = json.optInt("shareId");
                // This local shareType, a string from the page, is what the share API request
                // uses; it hides the activity's int field of the same name.
                shareType = json.optString("shareType");
                String shareContent = "";

                if (location.contains("/informaDetail?articleId=")) {

                    shareContent = HciApplication.getAppContext().getString(R.string.newsDetailsShareContent);

                }else if(location.contains("/plandetail?articleId=")) {

                    // Expert plans format sharetitle into a template title; news details keep the
                    // page title and use fixed news share text.
                    shareTitle = HciApplication.getAppContext().getString(R.string.expertShareTitle, shareTitle);
                    shareContent = HciApplication.getAppContext().getString(R.string.expertShareContent);

                }
                X5AgentActivity.this.shareContent = ShareContent.create(shareTitle, shareContent, null, null);
            } catch (JSONException err) {
                // A parse failure sets failed and returns null, so onPostExecute stops before
                // reading the result.
                failed = true;
                return null;
            }
            return ShareApi.getInstance().list(new ShareReq(SpUtils.getInstance().get("uid", "") + "", SpUtils.getInstance().get("token", "") + "", shareId + "", shareType));
        }

        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            if (failed) {
                return;
            }
            if (result == null) {
                return;
            }
            boolean status = (boolean) result.get("status");
            if (status) {
                HashMap data = (HashMap) result.get("data");
                shareContent.setUrl((String) data.get("Url"));
                // Sets the popup to null so the rebuilt dialog's listener holds the shareContent
                // that now has the URL.
                sharePopup = null;
                showSharePopup();
            }
        }
    }

    // 通过js获取分享参数
    private void share() {
        // Runs the page's window.Globals.share() and hands its result to ShareTask; an empty
        // result starts no task.
        webView.evaluateJavascript("window.Globals.share()", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {
                startShareTask(value);
            }

            public void startShareTask(String shareJson) {
                if (TextUtils.isEmpty(shareJson)) {
                    return;
                }
                new ShareTask(shareJson).execute();
            }
        });
    }

    /**
     * After a completed share, TaskShareTask receives the activity's shareType (1 or 3, set by
     * ProgressChromeClient), not the page's string shareType.
     */
    private void showSharePopup() {
        if (sharePopup == null) {
            sharePopup = new ShareDialog(this, 3, new ShareListener(shareContent) {
                @Override
                public void sharePrepare(int type) {
                }

                @Override
                public void shareStarted() {
                }

                @Override
                public void onComplete(Object data) {
                    new TaskShareTask(shareType).execute();
                }

                @Override
                public void onError(int code, String msg) {

                }

                @Override
                public void onCancel() {

                }
            });
        }
        sharePopup.showAtLocation(rootView, 81, 0, 0);
    }
}
