/*
 * Shows a page in a Tencent X5 web view inside a fragment and connects that page to native
 * screens, login, stored user data and sharing. onCreateView builds the views, registers with
 * EventBus, loads the page described by the "json" argument and starts fetching an invite link.
 * JsPopInterface methods called from page script mostly post EventBus events or handler tasks
 * rather than touching views themselves. onMessageEvent runs on the main thread and acts only
 * while this fragment is last in the fragment list. The fields url, style and title are shared
 * state: load and the push/replace events rewrite them, and the chrome client and the share task
 * read them to decide share visibility and share text.
 */
package me.zalverel.module.x5;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.jpush.JPushHelper;
import com.share.ShareListener;
import com.share.ShareModel;
import com.share.SharePopupWindow;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.ShareApi;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.task.agent.ShareWindow;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.task.TaskShareTask;
import me.zalverel.bean.MessageEvent;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.req.CurrentFragmentEvent;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.util.LogUtil;
import me.zalverel.util.LoginHelper;
import me.zalverel.util.SpUtils;
import me.zalverel.util.ToastUtil;
import me.zalverel.hci.HciApplication;
import me.zalverel.views.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class X5PopFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private LinearLayout llLoading;
    private ImageView loading;

    private TextView tvTitle;
    private TextView tvAttention;
    private X5WebView mWebView;
    private RelativeLayout rlTitle;
    private LinearLayout llTitle;
    private View VTitle;
    private ImageView imgBack;
    private ViewGroup mViewParent;

    private String url;
    private String style;
    private String title;

    public final int x5Request = 1;

    private String TAG = "PopFragment";

    /**
     * Time in milliseconds of the last hPush call that was accepted, or -1 before the first one;
     * hPush drops calls that arrive within 500 ms of it.
     */
    protected long itemClickTime = -1;

    /**
     * Bridge methods post view work through this handler, so it runs on the thread whose looper
     * the handler was created on rather than on the caller's thread.
     */
    final Handler handler = new Handler();

    public static X5PopFragment newInstance() {
        return new X5PopFragment();
    }

    private View viewRoot;
    private View viewShare;


    /**
     * Reloads the page for any request code, including the login started by hLogin with request
     * code 1, so the page can read the session state after returning.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_x5pop, container, false);

        // Registration here is paired with unregister in onDestroyView, so events reach this
        // fragment only while its views exist.
        EventBus.getDefault().register(this);
        llLoading = view.findViewById(R.id.ll_loading);
        loading = view.findViewById(R.id.loading);
        viewShare = view.findViewById(R.id.viewShare);
        viewShare.setOnClickListener(this);
        imgBack = (ImageView) view.findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        view.findViewById(R.id.img_back_competition).setOnClickListener(this);
        tvTitle = view.findViewById(R.id.tv_title);
        tvAttention = view.findViewById(R.id.tv_attention);
        tvAttention.setOnClickListener(this);
        view.findViewById(R.id.btn_refresh).setOnClickListener(this);
        view.findViewById(R.id.btn_diagnose).setOnClickListener(this);
        rlTitle = view.findViewById(R.id.rl_title);
        llTitle = view.findViewById(R.id.ll_title);
        VTitle = view.findViewById(R.id.title);

        viewRoot = view.findViewById(R.id.viewRoot);

        mViewParent = view.findViewById(R.id.x5_pop);
        // The web view is created in code and added to the x5_pop container so that it fills it.
        mWebView = initX5(getContext());
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Page script reaches JsPopInterface under the name "hnavs", so a call such as
        // hnavs.hPush(json) runs the bridge methods below.
        mWebView.addJavascriptInterface(new JsPopInterface(), "hnavs");
        mWebView.setWebChromeClient(new X5PopWebChromeClient(X5PopFragment.this));

        // load reads llTitle, rlTitle, VTitle, imgBack, tvTitle and mWebView, so it must run after
        // all of them are assigned.
        load();
        // The invite link arrives asynchronously, and until onInviteUrl stores it, showMAWindow
        // shows a loading toast instead of opening.
        new InvitationTask(getContext()) {
            @Override
            protected void onInviteUrl(String url) {
                inviteUrl = url;
            }
        }.execute();
        return view;
    }

    /**
     * Expects the "json" argument to hold style, title and location keys; optString turns a
     * missing key into "".
     */
    private void load() {
        Bundle bundle = getArguments();
        String json = bundle.getString("json");
        try {
            JSONObject jsonObject = new JSONObject(json);
            style = jsonObject.optString("style");
            title = jsonObject.optString("title");
            url = jsonObject.optString("location");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the style "default" shows llTitle; every other value, including "" from a missing
        // key, shows rlTitle instead.
        switch (style) {
            case "default":
                llTitle.setVisibility(View.VISIBLE);
                rlTitle.setVisibility(View.GONE);
                break;
            default:
                llTitle.setVisibility(View.GONE);
                rlTitle.setVisibility(View.VISIBLE);
                break;
        }
        // Diamond status pages get a white title bar with a black back icon and black title text.
        if (url.contains("user/diamond?status")) {
            VTitle.setBackgroundColor(getResources().getColor(R.color.white));
            imgBack.setImageResource(R.drawable.back_black);
            tvTitle.setTextColor(Color.parseColor("#000000"));
        }

        // Picks the address: a location containing "completion?trade=" is appended to baseUrl
        // directly, the privacy location loads a fixed external page, and anything else becomes a
        // hash route, e.g. "/user/mynews" loads baseUrl + "/#/user/mynews".
        if (mWebView != null) {
            if (url.contains("completion?trade=")) {
                mWebView.loadUrl(baseUrl + url);
            } else if (url.equals("user/details/privacyagree")) {
                mWebView.loadUrl("https://www.app-site.example/privacy.html");
            } else {
                mWebView.loadUrl(baseUrl + "/#" + url);
            }
            // Drops earlier web history so that the back buttons in onClick pop the fragment
            // instead of stepping into a page from before this load.
            mWebView.clearHistory();
        }

        // An empty title leaves the text already set in the layout.
        if (!"".equals(title)) {
            tvTitle.setText(title);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering before posting keeps this fragment from receiving its own ON_POP_BACKSTACK
        // event below.
        EventBus.getDefault().unregister(this);
        // 我的消息页面
        if (url.equals("user/mynews")) {
            EventBus.getDefault().post(new MessageUserEvent(MessageUserEvent.GETDATA));
        }
        // The fragment that becomes top after this one closes handles ON_POP_BACKSTACK without
        // data by reloading its page.
        EventBus.getDefault().post(new MessageEvent(MessageEvent.ON_POP_BACKSTACK));
    }

    @Override
    public void onClick(View v) {
        // Both back buttons step back in web history when possible and close the fragment
        // otherwise.
        switch (v.getId()) {
            case R.id.img_back:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    if (getActivity() != null)
                        getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
            case R.id.img_back_competition:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
            case R.id.viewShare:
                //分享
                share();
                break;
        }

    }

    private String inviteUrl;
    private ShareModel shareMAModel;
    private ShareWindow invitePopupWindow;

    /**
     * The invite window is built once and reused, so its share model keeps the inviteUrl that was
     * present at the first successful call.
     */
    private void showMAWindow() {
        if (TextUtils.isEmpty(inviteUrl)) {
            ToastUtil.show(HciApplication.getInstance(), R.string.agent_loading, Toast.LENGTH_SHORT, new boolean[]{true});
            return;
        }
        if (invitePopupWindow == null) {
            shareMAModel = ShareModel.create(getString(R.string.invitation_title), getString(R.string.invitation_subtitle),"", inviteUrl);
            invitePopupWindow = new ShareWindow(getActivity(), 3, new ShareListener(shareMAModel) {
                @Override
                public void onComplete(Object o) {
                }

                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void sharePrepare(int type) {

                }

                @Override
                public void shareStarted() {

                }

            });
        }
        invitePopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    //动画效果
    private void rotateAnimation() {
        // Loading the animation needs a context, so nothing happens once the fragment is detached.
        if (getContext() == null) return;
        Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_loading);
        loading.startAnimation(loadAnimation);
    }

    /**
     * The share window is built around shareModel, which shareApiAsync creates; shareType is set
     * to 3 or 1 by the chrome client and passed to TaskShareTask after a completed share.
     */
    SharePopupWindow mSharePopupWindow;
    ShareModel shareModel;
    int shareType;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // Only the fragment last in the manager's list handles an event, so when several of these
        // fragments are stacked, one posted event is acted on by the top one alone.
        List<?> fragments = getActivity().getSupportFragmentManager().getFragments();
        if (fragments.size() == 0 || fragments.get(fragments.size() - 1) != X5PopFragment.this) {
            return;
        }
        switch (messageEvent.event) {
            case MessageEvent.H_KEY_BACK:
                // Going back needs at least two entries behind the current page; with only one,
                // the launcher route is loaded instead.
                if (mWebView.canGoBackOrForward(-2)) {
                    mWebView.goBack();
                } else {
                    mWebView.loadUrl(baseUrl + "/#" + "/launcher");
                }
                break;
            case MessageEvent.H_GO:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case MessageEvent.H_GO_BACK:
                mWebView.loadUrl(baseUrl + "/#" + "/launcher");
                break;
            // Rewrites the shared url, style and title, so later share checks and progress
            // callbacks use the new location; any location containing "/user/diamond" is replaced
            // by the fixed status=5 diamond route.
            case MessageEvent.H_PUSH:
                try {
                    JSONObject dataJson = new JSONObject(messageEvent.data);
                    style = dataJson.optString("style");
                    title = dataJson.optString("title");
                    url = dataJson.optString("location");
                    switch (style) {
                        case "default":
                            llTitle.setVisibility(View.VISIBLE);
                            rlTitle.setVisibility(View.GONE);
                            break;
                        default:
                            llTitle.setVisibility(View.GONE);
                            rlTitle.setVisibility(View.VISIBLE);
                            break;
                    }
                    if (mWebView != null) {
                        if (url.contains("/user/diamond")) {
                            mWebView.loadUrl(baseUrl + "/#/user/diamond?status=5");
                        } else {
                            mWebView.loadUrl(baseUrl + "/#" + url);
                        }
                        // Logs the hash address built from the location, even when the diamond
                        // route was loaded instead.
                        LogUtil.debug(TAG, baseUrl + "/#" + url);
                        mWebView.clearHistory();
                    }
                    if (!"".equals(title)) {
                        tvTitle.setText(title);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Parses the same fields as H_PUSH, but a non-diamond location is loaded with postUrl
            // and a null body, and history is kept.
            case MessageEvent.H_REPLACE:
                try {
                    JSONObject dataJson = new JSONObject(messageEvent.data);
                    style = dataJson.optString("style");
                    title = dataJson.optString("title");
                    url = dataJson.optString("location");
                    switch (style) {
                        case "default":
                            llTitle.setVisibility(View.VISIBLE);
                            rlTitle.setVisibility(View.GONE);
                            break;
                        default:
                            llTitle.setVisibility(View.GONE);
                            rlTitle.setVisibility(View.VISIBLE);
                            break;
                    }
                    if (mWebView != null) {
                        if (url.contains("/user/diamond")) {
                            mWebView.loadUrl(baseUrl + "/#/user/diamond?status=5");
                        } else {
                            mWebView.postUrl(baseUrl + "/#" + url, (byte[]) null);
                        }
                    }
                    if (!"".equals(title)) {
                        tvTitle.setText(title);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case MessageEvent.ON_POP_BACKSTACK:
                // Only events without data trigger a reload; ON_POP_BACKSTACK carrying data is
                // ignored here.
                if (TextUtils.isEmpty(messageEvent.data)) {
                    if (mWebView != null) {
                        mWebView.reload();
                    }
                }
                break;
            // Sent by hGetUserInfo; builds uid, nickname and token from stored preferences, each
            // defaulting to "", and hands them to the page's window.Native.hPostMsg.
            case MessageEvent.ON_USERINFO_CHANGE:
                if (mWebView != null) {
                    SpUtils spUtils = SpUtils.getInstance();
                    String nickname = spUtils.get("nickname", "").toString();
                    String token = spUtils.get("token", "").toString();
                    String uid = spUtils.get("uid", "").toString();
                    JSONObject data = new JSONObject();
                    try {
                        data.put("uid", uid);
                        data.put("nickname", nickname);
                        data.put("token", token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // quote() gives an escaped JS string literal, so stored values cannot break out of it
                    String command = String.format("window.Native.hPostMsg('ON_USERINFO_CHANGE', %s);", JSONObject.quote(data.toString()));
                    mWebView.evaluateJavascript(command, (ValueCallback<String>) null);
                }
                break;
        }
    }

    /**
     * Asks the page for its share data; the callback receives the script's result as a string, and
     * an empty result starts no request.
     */
    private void share() {
        mWebView.evaluateJavascript("window.Globals.share()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String result) {
                if (!TextUtils.isEmpty(result)) {
                    new shareApiAsync(result).execute();
                }
            }
        });
    }

    /**
     * Runs in the background behind a loading dialog with the share_init text, parses the page's
     * share data, asks ShareApi for a share link and then opens the share window.
     */
    class shareApiAsync extends LoadDialogTask {

        String shareResultStr;
        boolean dataException = false;

        shareApiAsync(String shareResultStr) {
            super(getContext(), R.string.share_init, true, false);
            this.shareResultStr = shareResultStr;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            int shareId;
            String shareType;
            try {
                // Undoes the string encoding of the script result so it parses as an object, e.g.
                // "{\"shareId\":5}" becomes "{"shareId":5}" after the first replace and then
                // {"shareId":5} after the quotes around the braces are removed.
                shareResultStr = shareResultStr.replace("\\\"", "\"")
                        .replace("\\\\\"", "\\\"")
                        .replace("\"{", "{")
                        .replace("}\"", "}");
                JSONObject json = new JSONObject(shareResultStr);
                String title = json.optString("sharetitle");
                // A missing shareId becomes 0 through optInt and is still sent in the request.
                shareId = json.optInt("shareId");
                shareType = json.optString("shareType");
                String sharecontent = "";
                // Share text depends on the page: article details get a fixed content string, plan
                // details get a formatted title plus their own content, and other pages get an
                // empty content.
                if (url.contains("/informaDetail?articleId=")){
                    sharecontent = HciApplication.getInstance().getString(R.string.newsDetailsShareContent);
                }else if (url.contains("/plandetail?articleId=")){
                    title = HciApplication.getInstance().getString(R.string.expertShareTitle, title);
                    sharecontent = HciApplication.getInstance().getString(R.string.expertShareContent);
                }
                // The model starts without a link; onPostExecute sets it from the server's
                // response.
                shareModel = ShareModel.create(title, sharecontent, null, null);
            } catch (JSONException e) {
                // Setting the flag and returning null makes onPostExecute stop before touching
                // shareModel.
                dataException = true;
                return null;
            }
            // The request uses the stored uid and token together with shareId and shareType from
            // the page; the "" + prefix turns each value into a string.
            ShareReq shareReq = new ShareReq(
                    "" + SpUtils.getInstance().get("uid", ""),
                    "" + SpUtils.getInstance().get("token", ""),
                    "" + shareId,
                    shareType);
            ShareApi shareApi = ShareApi.getInstance();
            return shareApi.list(shareReq);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> stringObjectHashMap) {
            super.onPostExecute(stringObjectHashMap);
            if (dataException) {
                return;
            }
            if (stringObjectHashMap == null) {
                return;
            }
            // Expects a Boolean "status" and, on success, a "data" map whose "Url" entry becomes
            // the share link.
            if (!(boolean) stringObjectHashMap.get("status")) {
                return;
            }
            HashMap<String, String> data = (HashMap<String, String>) stringObjectHashMap.get("data");
            shareModel.setUrl(data.get("Url"));
            // The listener captures the model when the window is built, so clearing the window
            // forces it to be rebuilt around the new shareModel.
            mSharePopupWindow = null;
            showShareWindow();
        }
    }

    /**
     * Builds the share window lazily and reuses it until shareApiAsync clears it.
     */
    private void showShareWindow() {
        if (mSharePopupWindow == null) {
            mSharePopupWindow = new SharePopupWindow(getActivity(), 3, new ShareListener(shareModel) {
                @Override
                public void onComplete(Object o) {
                    // Reads shareType when the share finishes, so it uses the value the chrome
                    // client set for the page that is loaded then.
                    new TaskShareTask(X5PopFragment.this.shareType).execute();
                }

                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void sharePrepare(int type) {

                }

                @Override
                public void shareStarted() {

                }
            });
        }
        mSharePopupWindow.showAtLocation(viewRoot, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Keeps only a weak reference to the fragment, while the progress callback reads the enclosing
     * fragment's url, viewShare and shareType fields.
     */
    public class X5PopWebChromeClient extends WebChromeClient {

        private WeakReference<X5PopFragment> weakReference;

        public X5PopWebChromeClient(X5PopFragment popFragment) {
            weakReference = new WeakReference<>(popFragment);
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            X5PopFragment fragment = weakReference.get();
            // At full progress, the share button is shown only for article or plan detail pages,
            // with shareType 3 for article details and 1 for plan details.
            if (i >= 100) {
                // 判断是否显示分享页面
                if (url.contains("/informaDetail?articleId=") || url.contains("/plandetail?articleId=")) {
                    viewShare.setVisibility(View.VISIBLE);
                    if (url.contains("/informaDetail?articleId=")){
                        shareType = 3;
                    }else{
                        shareType = 1;
                    }
                } else {
                    viewShare.setVisibility(View.GONE);
                }
            }
        }

    }


    /**
     * Methods here are called from page script; view work is routed through EventBus events
     * handled on the main thread or through handler.
     */
    public class JsPopInterface {


        @JavascriptInterface
        public boolean hGoBack() {
            // H_GO_BACK makes onMessageEvent load the launcher route instead of stepping back.
            EventBus.getDefault().post(new MessageEvent(MessageEvent.H_GO_BACK));
            return false;
        }

        @JavascriptInterface
        public boolean hGo(final int index) {
            // Pops this fragment first and posts the tab index 500 ms later, since popBackStack is
            // asynchronous and receivers see the event after the pop has had time to run.
            if (getActivity() != null)
                getActivity().getSupportFragmentManager().popBackStack();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new CurrentFragmentEvent(index));
                }
            }, 500);
            return true;
        }

        @JavascriptInterface
        public boolean hReplace(String data) {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.H_REPLACE, data));
            return false;
        }

        @JavascriptInterface
        public boolean hPush(String data) {
            // Accepts a call if none was accepted yet or more than 500 ms have passed, e.g. after
            // one accepted at t=1000, a call at t=1300 is dropped and one at t=1501 is accepted.
            if (itemClickTime <= 0 || (itemClickTime + 500) < System.currentTimeMillis()) {
                itemClickTime = System.currentTimeMillis();
                try {
                    JSONObject dataJson = new JSONObject(data);
                    String url = dataJson.optString("location");
                    String title = dataJson.optString("title");
                    // Pushing the location that is already shown reloads this page instead of
                    // opening anything.
                    if (X5PopFragment.this.url.equals(url)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mWebView != null) {
                                    mWebView.reload();
                                }
                            }
                        });
                        return false;
                    } else {
                        if (url.contains("match/recorddetail?id=")) {
                            // Takes the text after the first '=', e.g. "match/recorddetail?id=42"
                            // gives orderSn "42".
                            String orderSn = url.substring(url.indexOf("=") + 1);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("orderSn", orderSn);
                            jsonObject.put("newEditionApi", false);
                            EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.GUESS_RESULT, jsonObject));
                        } else if (url.contains("user/diamond")) {
                            EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.RECHARGE));
                        } else if (url.contains("/task/disciple") || title.equals("我的师徒")) {
                            EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.MY_MASTER_APPRENTICE));
                        } else if (url.contains("/task/taskranking") || title.equals("排行榜")) {
                            EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.AGENT_RANKING));
                        } else if (url.contains("/task/invitationMA") || title.equals("邀请师徒")) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showMAWindow();
                                }
                            });
                        } else {
                            // Any other location is forwarded with its raw JSON for a receiver to
                            // open natively.
                            EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.H_PUSH, data));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        /**
         * Builds match detail arguments from the page's "args" and "location" objects; getString
         * throws for any missing key, so the whole event is skipped then.
         */
        @JavascriptInterface
        public boolean hPushEx(String data) {
            LogUtil.debug(TAG, data);
            try {
                JSONObject vueJson = new JSONObject(data);
                JSONObject argsJson = vueJson.getJSONObject("args");

                JSONObject appAgrgs = new JSONObject();
                appAgrgs.put("leagueName", argsJson.getString("leagueName"));
                appAgrgs.put("openTime", argsJson.getString("openTime"));
                // status is always sent as "0" whatever the page passes.
                appAgrgs.put("status", "0");
                appAgrgs.put("homeName", argsJson.getString("homeName"));
                appAgrgs.put("homeLogo", argsJson.getString("homeLogo"));
                appAgrgs.put("awayName", argsJson.getString("awayName"));
                appAgrgs.put("awayLogo", argsJson.getString("awayLogo"));
                JSONObject vueLocation = vueJson.getJSONObject("location");
                String search = vueLocation.getString("search");
                // competitionId is the text after the first '=' in the search string, e.g.
                // "?id=77" gives "77"; with no '=', indexOf returns -1 and the whole string is
                // used.
                int x = search.indexOf('=');
                String competitionId = search.substring(x + 1);
                appAgrgs.put("competitionId", competitionId);
                appAgrgs.put("homeScore", argsJson.getString("homeScore"));
                appAgrgs.put("awayScore", argsJson.getString("awayScore"));
                EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.MATCH_DETAIL, appAgrgs));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        @JavascriptInterface
        public void hLogin() {
            // Request code 1 brings control back to onActivityResult, which reloads the page.
            LoginHelper.startLogin(X5PopFragment.this, 1);
        }

        @JavascriptInterface
        public void hGetUserInfo() {
            LogUtil.debug(TAG, "hGetUserInfo");
            // onMessageEvent answers this by pushing the stored user info into the page.
            EventBus.getDefault().post(new MessageEvent(MessageEvent.ON_USERINFO_CHANGE));
        }

        /**
         * Stores the page's nickname, token and uid; missing keys or a parse failure leave ""
         * values, which still overwrite the stored ones.
         */
        @JavascriptInterface
        public void hSetUserInfo(String data) {
            LogUtil.debug(TAG, "hSetUserInfo");
            SpUtils spUtils = SpUtils.getInstance();
            String nickname = "";
            String token = "";
            String uid = "";
            try {
                JSONObject json = new JSONObject(data);
                nickname = json.optString("nickname");
                token = json.optString("token");
                uid = json.optString("uid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            spUtils.put("nickname", nickname);
            spUtils.put("token", token);
            spUtils.put("uid", uid);

            // The push alias follows the stored uid, including when that uid is "".
            JPushHelper.getInstance().setAlias(HciApplication.getInstance(), uid);
        }

        @JavascriptInterface
        public void hPay(String data) {
        }

        @JavascriptInterface
        public String hGetVersion() {
            return HciApplication.channel;
        }

    }

}
