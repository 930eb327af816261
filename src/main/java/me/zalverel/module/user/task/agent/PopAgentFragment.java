/*
 * Shows one web route in an X5 WebView inside a fragment and connects that page to native code.
 * loadPage reads the location and title from the "json" argument and builds the URL. The page then
 * calls JsBridge methods exposed as "hnavs", and most of them post EventBus events. onMessageEvent
 * handles those events only while this fragment is last in the activity's fragment list, so
 * several stacked instances do not all react. PopChromeClient switches between the spinner and the
 * page and decides whether sharing is offered. Sharing asks the page for data, runs ShareInfoTask
 * and opens a ShareDialog, while InviteDataTask prefetches the URL the invite dialog needs.
 */
package me.zalverel.module.user.task.agent;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.share.ShareContent;
import com.share.ShareDialog;
import com.share.ShareListener;
import com.jpush.PushManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.InvitationApi;
import me.zalverel.api.ShareApi;
import me.zalverel.bean.MessageEvent;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.req.CurrentFragmentEvent;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.BaseFragment;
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

public class PopAgentFragment extends BaseFragment implements View.OnClickListener {
    private X5WebView webView;
    private ViewGroup webContainer;
    private ImageView loadingImage;
    private LinearLayout loadingLayout;
    private LinearLayout errorLayout;

    /**
     * Set by loadPage from the arguments and overwritten by H_PUSH and H_REPLACE events; location
     * also decides the share button, the share text and whether leaving the view asks the user
     * screen for data.
     */
    private String style;
    private String title;
    private String location;

    private ImageView backButton;
    private TextView titleView;
    private LinearLayout titleBar;
    private View titleContainer;
    private View contentView;
    private View rootView;
    public final int pageType = 2;
    private String logTag = "PopFragment";

    /**
     * Time of the last accepted hPush in milliseconds; -1 means none yet, which the "> 0" test in
     * hPush treats as never pushed.
     */
    protected long lastPushTime = -1;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment; bridge
     * callbacks use it to move WebView and dialog work onto that thread.
     */
    final Handler handler = new Handler();
    private View shareButton;
    /**
     * Stays null until InviteDataTask succeeds; showInviteDialog refuses to open the dialog before
     * then.
     */
    private String inviteUrl;
    /**
     * Built on the first successful showInviteDialog and reused afterwards, so it keeps the share
     * content from that first build.
     */
    private ShareWindow inviteDialog;
    private ShareContent inviteShareInfo;
    /**
     * Cleared by ShareInfoTask before each show so a dialog is rebuilt around the latest
     * shareInfo.
     */
    ShareDialog shareDialog;
    ShareContent shareInfo;
    /**
     * Set to 3 or 1 by PopChromeClient when an article page finishes loading, and passed to
     * TaskShareTask after a completed share.
     */
    int shareType;

    /**
     * Methods the page calls as window.hnavs.*; WebView runs such calls off the UI thread, which
     * is why they post events or Runnables instead of touching most views directly.
     */
    public class JsBridge {
        /**
         * Posts H_GO_BACK, which onMessageEvent turns into loading the launcher route if this
         * fragment is on top.
         */
        @JavascriptInterface
        public boolean hGoBack() {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.H_GO_BACK));
            return false;
        }

        /**
         * Pops this fragment, then announces the requested page after 500 ms, because popBackStack
         * is asynchronous and the pop should have run before listeners react.
         */
        @JavascriptInterface
        public boolean hGo(int page) {
            getActivity().getSupportFragmentManager().popBackStack();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new CurrentFragmentEvent(page));
                }
            }, 500);
            return true;
        }

        /**
         * The replace data comes back to onMessageEvent, which loads the new location in this same
         * WebView.
         */
        @JavascriptInterface
        public boolean hReplace(String data) {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.H_REPLACE, data));

            return false;
        }

        /**
         * Routes a navigation request either to a reload, to one of two native screens, to the
         * invite dialog or to a generic H_PUSH fragment event.
         */
        @JavascriptInterface
        public boolean hPush(String data) {
            // Ignore repeated pushes within 500 ms
            if (lastPushTime > 0 && lastPushTime + 500 >= System.currentTimeMillis()) {
                return false;
            }
            // Worked example: a push at 1000 ms is accepted, one at 1400 ms fails the check
            // because 1000 + 500 >= 1400, and one at 1501 ms goes through.
            lastPushTime = System.currentTimeMillis();

            try {
                JSONObject object = new JSONObject(data);

                String location = object.optString("location");
                String title = object.optString("title");

                // Pushing the route already shown only reloads it; the reload is posted because
                // WebView must be driven from its own thread.
                if (PopAgentFragment.this.location.equals(location)) {
                    if (webView != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.reload();
                            }
                        });
                    }

                    return false;
                }

                // Each special route is matched either by a path fragment or by an exact title
                // string, so a page can trigger it with either field.
                if (location.contains("/task/disciple") || title.equals("我的师徒")) {
                    EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.MY_MASTER_APPRENTICE));
                }
                else if (location.contains("/task/taskranking") || title.equals("排行榜")) {
                    EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.AGENT_RANKING));
                }
                else if (location.contains("/task/invitationMA") || title.equals("邀请师徒")) {
                    // Posted to the handler because the dialog creates and shows a window, which
                    // cannot be done from the bridge thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showInviteDialog();
                        }
                    });
                }
                else {
                    // Anything not matched is forwarded untouched with the original JSON so
                    // another listener can open it.
                    EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.H_PUSH, data));
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            return false;
        }

        /**
         * Opens the native match detail screen from a JSON object holding "location.search" and
         * the match fields under "args".
         */
        @JavascriptInterface
        public boolean hPushEx(String json) {
            LogUtil.info(logTag, json);

            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject location = jsonObject.getJSONObject("location");
                String search = location.getString("search");
                // Takes everything after the first '='; for "?id=123" that gives "123", and with
                // no '=' indexOf returns -1 so the whole search string is used.
                String competitionId = search.substring(search.indexOf('=') + 1);
                JSONObject args = jsonObject.getJSONObject("args");

                // Each getString throws JSONException on a missing key, so any absent field skips
                // starting the activity entirely.
                Intent intent = new Intent(PopAgentFragment.this.getContext(), MatchDetailNewEditionActivity.class);
                intent.putExtra("leagueName", args.getString("leagueName"));
                intent.putExtra("openTime", args.getString("openTime"));
                intent.putExtra("status", "0");
                intent.putExtra("homeName", args.getString("homeName"));
                intent.putExtra("homeLogo", args.getString("homeLogo"));
                intent.putExtra("awayName", args.getString("awayName"));
                intent.putExtra("awayLogo", args.getString("awayLogo"));
                intent.putExtra("competitionId", competitionId);
                intent.putExtra("homeScore", args.getString("homeScore"));
                intent.putExtra("awayScore", args.getString("awayScore"));
                startActivity(intent);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            return false;
        }

        @JavascriptInterface
        public void hLogin() {
            LoginHelper.startLogin(PopAgentFragment.this, 2);
        }

        /**
         * Does not answer directly: the posted ON_USERINFO_CHANGE event makes onMessageEvent push
         * the stored user data back into the page.
         */
        @JavascriptInterface
        public void hGetUserInfo() {
            LogUtil.info(logTag, "hGetUserInfo");

            EventBus.getDefault().post(new MessageEvent(MessageEvent.ON_USERINFO_CHANGE));
        }

        /**
         * Stores the page's login data and uses the uid as the push alias; on malformed JSON all
         * three values are stored as empty strings.
         */
        @JavascriptInterface
        public void hSetUserInfo(String data) {
            LogUtil.info(logTag, "hSetUserInfo");

            SpUtils spUtils = SpUtils.getInstance();
            String nickName = "";
            String token = "";
            String uid = "";

            try {
                JSONObject object = new JSONObject(data);
                nickName = object.optString("nickname");
                token = object.optString("token");
                uid = object.optString("uid");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            spUtils.put("nickname", nickName);
            spUtils.put("token", token);
            spUtils.put("uid", uid);
            PushManager.getInstance().setAlias(HciApplication.getAppContext(), uid);
        }

        /**
         * Returns the application's channel value, not a version number.
         */
        @JavascriptInterface
        public String hGetVersion() {
            return HciApplication.channel;
        }

        @JavascriptInterface
        public void hPay(String json) {

        }
    }

    /**
     * Reloads the page after any returning activity, whatever the request or result code, so state
     * changed elsewhere, such as a login, is shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Events are registered here and unregistered in onDestroyView, so delivery follows the
        // view's lifetime rather than the fragment's.
        contentView = inflater.inflate(R.layout.fragment_x5pop_agent, container, false);
        EventBus.getDefault().register(this);

        loadingLayout = (LinearLayout) contentView.findViewById(R.id.ll_loading);
        loadingImage = (ImageView) contentView.findViewById(R.id.loading);

        shareButton = contentView.findViewById(R.id.viewShare);
        shareButton.setOnClickListener(this);

        backButton = (ImageView) contentView.findViewById(R.id.img_back);
        backButton.setOnClickListener(this);

        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        errorLayout = (LinearLayout) contentView.findViewById(R.id.llLoadError);
        contentView.findViewById(R.id.btn_refresh).setOnClickListener(this);
        contentView.findViewById(R.id.btn_diagnose).setOnClickListener(this);

        titleBar = (LinearLayout) contentView.findViewById(R.id.ll_title);
        titleContainer = contentView.findViewById(R.id.title);
        rootView = contentView.findViewById(R.id.viewRoot);
        webContainer = (ViewGroup) contentView.findViewById(R.id.x5_pop);

        // The bridge and chrome client are attached before loadPage so the first page load can
        // already call hnavs and report progress.
        webView = initX5(getContext());
        webContainer.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.addJavascriptInterface(new JsBridge(), "hnavs");
        webView.setWebChromeClient(new PopChromeClient(this));

        loadPage();

        // Fetches the invite URL early so showInviteDialog usually finds it ready.
        new InviteDataTask().execute();

        return contentView;
    }

    /**
     * Restarts the rotation on every call; getContext is null once the fragment is detached, so
     * the animation is skipped then.
     */
    private void showLoadingAnimation() {
        if (getContext() == null) {
            return;
        }

        Animation loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_loading);
        loadingImage.startAnimation(loadingAnimation);
    }

    /**
     * Tracks page load progress: the spinner is shown below 100 and the page at 100, when share
     * availability is also chosen from location.
     */
    public class PopChromeClient extends WebChromeClient {
        /**
         * Held weakly so the WebView's client does not keep the fragment alive, although the inner
         * class still reaches the fragment's own fields.
         */
        private WeakReference<PopAgentFragment> activityRef;

        public PopChromeClient(PopAgentFragment activity){
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            PopAgentFragment agentFragment = activityRef.get();

            if (i < 100) {
                agentFragment.webView.setVisibility(View.GONE);
                agentFragment.loadingLayout.setVisibility(View.VISIBLE);
                showLoadingAnimation();
            }
            else {
                agentFragment.webView.setVisibility(View.VISIBLE);
                agentFragment.loadingLayout.setVisibility(View.GONE);

                agentFragment.loadingImage.clearAnimation();
                // Only the two article detail routes offer sharing; news details give shareType 3
                // and plan details give 1, and every other route hides the button.
                if (location.contains("/informaDetail?articleId=") || location.contains("/plandetail?articleId=")) {
                    shareButton.setVisibility(View.VISIBLE);

                    if (location.contains("/informaDetail?articleId=")){
                        shareType = 3;
                    }else {
                        shareType = 1;
                    }
                } else {
                    shareButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Reads style, title and location from the "json" argument, styles the title bar and chooses
     * one of three URL forms.
     */
    private void loadPage() {
        String json = getArguments().getString("json");

        try {
            JSONObject object = new JSONObject(json);
            style = object.optString("style");
            title = object.optString("title");
            location = object.optString("location");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        titleBar.setVisibility(View.VISIBLE);

        // The diamond status page gets a white title bar with a black back icon and black title
        // text.
        if (location.contains("user/diamond?status")) {
            titleContainer.setBackgroundColor(getResources().getColor(R.color.white));
            backButton.setImageResource(R.drawable.back_black);
            titleView.setTextColor(Color.parseColor("#000000"));
        }

        if (webView != null) {
            // Trade completion routes are appended to baseUrl directly, the privacy route loads a
            // fixed page, and any other route becomes a hash route, e.g. "/task/home" gives
            // baseUrl + "/#/task/home".
            if (location.contains("completion?trade=")) {
                webView.loadUrl(baseUrl + location);
            }
            else if (location.equals("user/details/privacyagree")) {
                webView.loadUrl("https://www.sportsapp.example/privacy.html");
            }
            else {
                webView.loadUrl(baseUrl + "/#" + location);
            }

            // Clearing history after the load keeps the back button from returning to an earlier
            // page inside this WebView.
            webView.clearHistory();
        }

        // An empty title leaves whatever text the layout already has.
        if (!"".equals(title)) {
            titleView.setText(title);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregistering before posting ON_POP_BACKSTACK keeps this fragment from receiving its own
        // event, so only the fragment that comes back on top reloads.
        EventBus.getDefault().unregister(this);

        if (location.equals("user/mynews")) {
            EventBus.getDefault().post(new MessageUserEvent(MessageUserEvent.GETDATA));
        }

        EventBus.getDefault().post(new MessageEvent(MessageEvent.ON_POP_BACKSTACK));
    }

    /**
     * Back first walks the WebView history and only pops the fragment when there is none; the
     * refresh button has no action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewShare:
                shareWebPage();
                break;
            case R.id.img_back:
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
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
     * Shows a loading toast while inviteUrl is still empty, otherwise lazily builds the invite
     * share window around it and shows it.
     */
    private void showInviteDialog() {
        if (TextUtils.isEmpty(inviteUrl)) {
            ToastUtil.show(HciApplication.getAppContext(), R.string.agent_loading, 0, new boolean[] {true});
            return;
        }

        if (inviteDialog == null) {
            inviteShareInfo = ShareContent.create(getString(R.string.invitation_title),
                    getString(R.string.invitation_subtitle),
                    "",
                    inviteUrl);

            inviteDialog = new ShareWindow(getActivity(), 3, new ShareListener(inviteShareInfo) {
                @Override
                public void onCancel() {

                }

                @Override
                public void onComplete(Object o) {

                }

                @Override
                public void onError(int code, String message) {

                }

                @Override
                public void sharePrepare(int type) {

                }

                @Override
                public void shareStarted() {

                }
            });
        }

        inviteDialog.showAtLocation(contentView, 81, 0, 0);
    }

    /**
     * Loads invite data for the stored uid and token; on success it keeps data.inviteUrl, and a
     * null result or false status leaves inviteUrl unset.
     */
    class InviteDataTask extends LoadDialogTask {

        public InviteDataTask() {
            super(PopAgentFragment.this.getContext(), -1, true);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return fetchInviteData(params);
        }

        protected HashMap<String, Object> fetchInviteData(Void... params) {
            return InvitationApi.getInstance().getMainData(new UserReq("" + SpUtils.getInstance().get("uid", ""),
                    "" + SpUtils.getInstance().get("token", "")));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);

            // The "status" entry must be a Boolean, since it is unboxed by the cast.
            if (result == null || !(boolean) result.get("status")) {
                return;
            }

            HashMap<String, Object> data = (HashMap<String, Object>) result.get("data");
            inviteUrl = (String) data.get("inviteUrl");
        }
    }

    /**
     * Asks the page for its share data; evaluateJavascript returns the result JSON-encoded, and an
     * empty result starts no request.
     */
    private void shareWebPage() {
        webView.evaluateJavascript("window.Globals.share()", new ValueCallback() {
            @Override
            public void onReceiveValue(Object s) {
                shareFromJs((String) s);
            }

            public void shareFromJs(String s) {
                if (!TextUtils.isEmpty(s)) {
                    new ShareInfoTask(s).execute();
                }
            }
        });
    }

    /**
     * Shared events reach every registered instance, so each one acts only when it is the last
     * fragment in the manager's list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        List fragments = getActivity().getSupportFragmentManager().getFragments();
        if (fragments.size() == 0 || fragments.get(fragments.size() - 1) != this) {
            return;
        }

        switch (event.event) {
            // For event code 0, goes back only when two history steps exist, otherwise loads the
            // launcher route.
            case 0:
                LogUtil.debug(logTag, "H_KEY_BACK");

                if (webView.canGoBackOrForward(-2)) {
                    webView.goBack();
                } else {
                    webView.loadUrl(baseUrl + "/#/launcher");
                }
                break;

            // Removes this fragment from the back stack.
            case MessageEvent.H_GO:
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case MessageEvent.H_GO_BACK:
                LogUtil.debug(logTag, "H_GO_BACK");

                webView.loadUrl(baseUrl + "/#/launcher");
                break;

            // Loads a new route in place and clears history, so back does not return to the
            // previous route; diamond routes always open with status 5.
            case MessageEvent.H_PUSH: {
                try {
                    JSONObject object = new JSONObject(event.data);
                    style = object.optString("style");
                    title = object.optString("title");
                    location = object.optString("location");

                    titleBar.setVisibility(View.VISIBLE);

                    if (webView != null) {
                        if (location.contains("/user/diamond")) {

                             webView.loadUrl( baseUrl + "/#/user/diamond?status=5");
                        }
                        else {
                            webView.loadUrl(baseUrl + "/#" + location);
                        }

                        LogUtil.info(logTag, baseUrl + "/#" + location);
                        webView.clearHistory();
                    }

                    if (!"".equals(title)) {
                        titleView.setText(title);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;

            // Same as H_PUSH but loads with postUrl and a null body and keeps history, so the
            // previous route stays reachable with back.
            case MessageEvent.H_REPLACE: {
                try {
                    JSONObject object = new JSONObject(event.data);
                    style = object.optString("style");
                    title = object.optString("title");
                    location = object.optString("location");

                    titleBar.setVisibility(View.VISIBLE);

                    if (webView != null) {
                        if (location.contains("/user/diamond")) {
                             webView.loadUrl( baseUrl + "/#/user/diamond?status=5");
                        }
                        else {
                            webView.postUrl(baseUrl + "/#" + location, null);
                        }

                        LogUtil.info(logTag, baseUrl + "/#" + location);
                    }

                    if (!"".equals(title)) {
                        titleView.setText(title);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;

            case MessageEvent.ON_POP_BACKSTACK: {
                // Only an event without data (null or empty) triggers the reload, e.g. the one
                // posted when a fragment above this one is destroyed.
                if (TextUtils.isEmpty(event.data) && webView != null) {
                    webView.reload();
                }
            }
            break;

            case MessageEvent.ON_USERINFO_CHANGE: {
                if (webView != null) {
                    SpUtils spUtils = SpUtils.getInstance();

                    String nickName = spUtils.get("nickname", "").toString();
                    String token = spUtils.get("token", "").toString();
                    String uid = spUtils.get("uid", "").toString();

                    // Values are quoted for JSON, then escaped for the single-quoted script string
                    String json = String.format("{\"uid\":%s, \"nickname\":%s, \"token\":%s}",
                            JSONObject.quote(uid), JSONObject.quote(nickName), JSONObject.quote(token));
                    // Worked example: nickname O'Neil becomes "O'Neil" inside the JSON and O\'Neil
                    // in the script; backslashes are doubled first so that the backslash added
                    // before a quote is not doubled again.
                    webView.evaluateJavascript(String.format("window.Native.hPostMsg('ON_USERINFO_CHANGE', '%s');",
                            json.replace("\\", "\\\\").replace("'", "\\'")), null);
                }
            }
            break;
        }
    }

    /**
     * Turns the page's share JSON into a share request and, on success, opens the share dialog
     * with the returned URL.
     */
    class ShareInfoTask extends LoadDialogTask {

        /**
         * Set when the share JSON cannot be parsed, so onPostExecute stops even though a null
         * result would also stop it.
         */
        boolean failed = false;
        String shareText;

        ShareInfoTask(String s) {
            super(PopAgentFragment.this.getContext(), R.string.share_init, true, false);
            shareText = s;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return fetchShareInfo(params);
        }

        protected HashMap<String, Object> fetchShareInfo(Void... params) {
            // Undoes the extra quoting of a string result: "{\"shareId\":5}" in quotes becomes
            // {"shareId":5} once escaped quotes are unescaped and the quotes around the braces are
            // removed, while doubly escaped quotes keep one level.
            String newShareText = shareText.replace("\\\"","\"").replace("\\\\\"","\\\"").replace("\"{","{").replace("}\"","}");
            int shareId ;
            // This local shareType is the page's string and is only sent in the request; the
            // fragment's int shareType is the one later passed to TaskShareTask.
            String shareType;
            String shareTitle;
            String shareContent = "";

            JSONObject shareObj;
            try {
                shareObj = new JSONObject(newShareText);
                shareTitle = shareObj.optString("sharetitle");
                // optInt gives 0 and optString gives an empty string when a key is missing, so the
                // request still goes out with those defaults.
                shareId = shareObj.optInt("shareId");
                shareType = shareObj.optString("shareType");

                // The share text depends on the article route; plan details also fold the page's
                // title into a formatted string resource.
                if (location.contains("/informaDetail?articleId=")) {
                    shareContent = HciApplication.getAppContext().getString(R.string.newsDetailsShareContent);
                } else if (location.contains("/plandetail?articleId=")) {
                    shareTitle = HciApplication.getAppContext().getString(R.string.expertShareTitle,shareTitle);
                    shareContent = HciApplication.getAppContext().getString(R.string.expertShareContent);
                }
                // shareInfo is filled in here off the UI thread and gets its URL in onPostExecute
                // before any dialog reads it.
                shareInfo = ShareContent.create(shareTitle, shareContent,null, null);
            } catch (JSONException e) {
                failed = true;
                return null;
            }

            return ShareApi.getInstance().list(new ShareReq("" + SpUtils.getInstance().get("uid", ""),
                "" + SpUtils.getInstance().get("token", ""), "" + shareId, shareType));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);

            if (failed) {
                return;
            }

            if (result == null)
                return;

            if (!(boolean) result.get("status")) {
                return;
            }

            HashMap<String, Object> data = (HashMap<String, Object>) result.get("data");
            shareInfo.setUrl((String) data.get("Url"));
            // Clearing the old dialog forces showShareDialog to build a new one, since each
            // listener is bound to the shareInfo it was built with.
            shareDialog = null;
            showShareDialog();
        }
    }

    /**
     * Reuses the current dialog if one exists, otherwise builds it around shareInfo, then shows it
     * over rootView.
     */
    private void showShareDialog() {
        if (shareDialog == null) {

            shareDialog = new ShareDialog(getActivity(), 3, new ShareListener(shareInfo){
                @Override
                public void onComplete(Object o) {
                    // Only a completed share reports the task, using the type chosen when the
                    // article finished loading.
                    new TaskShareTask(shareType).execute();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(int code, String message) {

                }

                @Override
                public void sharePrepare(int type) {

                }

                @Override
                public void shareStarted() {

                }
            });
        }
        shareDialog.showAtLocation(rootView, 81, 0, 0);
    }
}
