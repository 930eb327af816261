/*
 * Hosts the app's main screen. On the first resume it chooses between the index fragment and a
 * check fragment, routes MessageFragmentEvent values from the event bus to activities or stacked
 * fragments in main_container, and opens a page named in an incoming "uriData" extra. Background
 * runnables fetch wallet, notice and hot-match data, wait until at least two seconds have passed,
 * and post an event that becomes a fade-in popup fragment. An off-screen WebView loads the user
 * page and receives the stored login by script. The stored "isPass" flag controls both the index
 * page and the background requests; it comes from channel metadata or a remote version list.
 */
package me.zalverel.hci;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.duokong.events.R;
import com.google.gson.Gson;
import com.jpush.PushManager;
import com.tencent.bugly.beta.Beta;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import me.zalverel.api.Layer;
import me.zalverel.api.TaskApi;
import me.zalverel.api.TaskInterface;
import me.zalverel.api.User;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.NewsFragmentEvent;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.FundRecordListResp;
import me.zalverel.bean.resp.H5UriDataBean;
import me.zalverel.bean.resp.MessageListBean;
import me.zalverel.bean.resp.MsgCenterListBean2;
import me.zalverel.bean.resp.MsgListParams;
import me.zalverel.cache.WebCacheManager;
import me.zalverel.module.adweb.AdWebActivity;
import me.zalverel.module.check.CheckFragment;
import me.zalverel.module.guess.electronic.detail.ElectronicMatchDetailNewEditionActivity;
import me.zalverel.module.guess.exchange.ExchangeConfirmFragment;
import me.zalverel.module.guess.exchange.ExchangeMainActivity;
import me.zalverel.module.guess.soccer.SoccerMainActivity;
import me.zalverel.module.guess.soccer.matchdetail.MatchDetailActivity;
import me.zalverel.module.guess.soccer.matchdetail.MatchDetailNewEditionActivity;
import me.zalverel.module.guess.soccer.topspot.TopSpotPagerFragment;
import me.zalverel.module.index.IndexFragment;
import me.zalverel.module.news.expert.allScheme.AllSchemeActivity;
import me.zalverel.module.news.expert.center.ExpertCenterActivity;
import me.zalverel.module.news.expert.list.ExpertMainListActivity;
import me.zalverel.module.news.expert.schemeDetail.ExpertSchemeDetailActivity;
import me.zalverel.module.news.live.LiveRoomActivity;
import me.zalverel.module.news.live.player.PlayerManager;
import me.zalverel.module.news.live.state.ScreenStateHolder;
import me.zalverel.module.news.newsDetail.NewsDetailActivity;
import me.zalverel.module.pay.PayStatusActivity;
import me.zalverel.module.pay.X5PayFragment;
import me.zalverel.module.pay.X5PayFragment2;
import me.zalverel.module.popup.GuessBetFragment;
import me.zalverel.module.register.RegisterBetFragment;
import me.zalverel.module.signin.SignInFragment;
import me.zalverel.module.unreadmsg.UnreadMsgDialog;
import me.zalverel.module.search.ExtraFragment;
import me.zalverel.module.search.SearchFragment;
import me.zalverel.module.store.goodsDetail.GoodsDetailActivity;
import me.zalverel.module.store.goodsDetail.goodsConfirm.GoodsConfirmFragment;
import me.zalverel.module.user.aboutUs.AboutUsActivity;
import me.zalverel.module.user.account.AccountDetailActivity;
import me.zalverel.module.user.account.DiamondDetailFragment;
import me.zalverel.module.user.account.GoldBeansDetailFragment;
import me.zalverel.module.user.coupon.CouponMainActivity;
import me.zalverel.module.user.message.MessageDetailFragment;
import me.zalverel.module.user.message.MsgCenter2Activity;
import me.zalverel.module.user.myguess.MyGuessMainActivity;
import me.zalverel.module.user.myguess.guessDetail.MyGuessDetailActivity;
import me.zalverel.module.user.myorder.MyOrderMainActivity;
import me.zalverel.module.user.myorder.orderdetail.MyOrderDetailActivity;
import me.zalverel.module.user.personalSetting.PersonalSettingActivity;
import me.zalverel.module.user.personalSetting.password.ModifyPasswordFragment;
import me.zalverel.module.user.recharge.RechargeActivity;
import me.zalverel.module.user.recharge.RechargeFragment;
import me.zalverel.module.user.schemepop.SchemePopActivity;
import me.zalverel.module.user.task.TaskMainActivity;
import me.zalverel.module.user.task.agent.AgentFaceFragment;
import me.zalverel.module.user.task.agent.AgentMasterApprenticeActivity;
import me.zalverel.module.user.task.agent.AgentMainFragment;
import me.zalverel.module.user.task.agent.AgentRankingFragment;
import me.zalverel.module.user.task.agent.AgentRulePopFragment;
import me.zalverel.module.user.task.agent.PopAgentFragment;
import me.zalverel.module.x5.X5CocoActivity;
import me.zalverel.module.x5.X5PopActivity;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.task.AuthTokenTask;
import me.zalverel.task.EventStringTask;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.AppConfig2;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.LogUtil;
import me.zalverel.util.PermissionUtils;
import me.zalverel.util.SpUtils;
import me.zalverel.util.StatusBarUtil2;
import me.zalverel.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends HciActivity {
    /**
     * Static so that the static VersionHandler can write "isPass" through it. It is assigned only
     * in onCreate, so anything that reads it must run after onCreate.
     */
    private static SpUtils prefs;//offline storage

    /**
     * Created in onCreate, then destroyed and set to null in onDestroy; no other method here
     * touches it.
     */
    WebCacheManager webCacheManager;

    //最近打开的H5页面的location
    private String lastLocation = "";

    boolean enable = true;
    //是否需要加载Fragment
    boolean onResume = true;
    //是否需要权限申请
    boolean start = true;

    /**
     * Built while the activity is constructed on the main thread, so the no-argument Handler binds
     * to the main looper. That lets handleMessage run fragment transactions even though
     * fetchVersionList sends to it from a worker thread.
     */
    private VersionHandler versionHandler = new VersionHandler(MainActivity.this);

    /**
     * Times in milliseconds of the previous and the current back press on the root screen.
     * dispatchKeyEvent finishes the activity when two presses fall within 2000 ms. backOldTime
     * starts at 0, so the first press always shows the prompt.
     */
    private long backOldTime = 0l;
    private long backNewTime = 0l;

    /**
     * For a logged-in user, calls Layer's Noob and TaskInterface's HotMatches on a plain thread
     * because both calls block. It then posts NEW_REGISTER, which onEventMainThread shows as a
     * fade-in RegisterBetFragment. Every failure, including an exception, ends the run silently
     * with no popup.
     */
    Runnable hotMatchRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                UserReq userReq = new UserReq((String) SpUtils.getInstance().get("uid", ""), (String) SpUtils.getInstance().get("token", ""));
                // An empty stored uid means nobody is logged in, so no request is sent.
                if(TextUtils.isEmpty(userReq.getUid())){
                    return;
                }
                long startTime = System.currentTimeMillis();
                HashMap<String, Object> walletMap = Layer.getInstance().Noob(userReq);//数据请求
                if (walletMap == null) {
                    return;
                }
                String data = TaskInterface.getInstance().HotMatches(userReq);//数据请求
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                long endTime = System.currentTimeMillis();
                // Keeps the popup from appearing earlier than about 2000 ms after the run started.
                // If the requests took 700 ms, waitTime is 1300 and the thread sleeps that long.
                // If they took 2500 ms, waitTime is -500 and there is no sleep.
                long waitTime = 2000 - (endTime - startTime);
                if (waitTime > 0) {
                    Thread.sleep(waitTime);
                }
                // These keys become fragment arguments through putJsonIntoBundle. The map's
                // "beans" value is exposed as "giveGold", and hotMatchData stays the raw response
                // string.
                JSONObject obj = new JSONObject();
                obj.put("totalBeans", walletMap.get("totalBeans"));
                obj.put("giveGold", walletMap.get("beans"));
                obj.put("hotMatchData", data);
                EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.NEW_REGISTER, obj));
            } catch (Exception e) {

            }
        }
    };

    /**
     * Started only on TASK_LOGIN_SUCCESS. It requires a successful wallet call, a non-empty
     * sign-in list and hot-match data, then posts NEW_LOGIN_SIGN. onEventMainThread shows that
     * event as the signin package's GuessBetFragment.
     */
    Runnable walletRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                UserReq userReq = new UserReq((String) SpUtils.getInstance().get("uid", ""), (String) SpUtils.getInstance().get("token", ""));
                if(TextUtils.isEmpty(userReq.getUid())){
                    return;
                }
                long startTime = System.currentTimeMillis();
                HashMap<String, Object> walletMap = User.getInstance().getWallet(userReq);//数据请求
                // If "status" is absent, the Boolean cast yields null and unboxing throws a
                // NullPointerException. The outer catch absorbs it, so the result is the same
                // silent stop as a false status.
                if (walletMap == null || !(Boolean) walletMap.get("status")) {
                    return;
                }
                Object[] taskSignInfoObjects = TaskApi.getInstance().getTaskSigninBar(userReq);
                // Only the second element of the returned array is read. A shorter array, or a
                // null in that slot, ends the run.
                if (taskSignInfoObjects == null || taskSignInfoObjects.length < 2 || taskSignInfoObjects[1] == null) {
                    return;
                }
                List signInfo = (List) taskSignInfoObjects[1];
                if (signInfo == null || signInfo.size() == 0) {
                    return;
                }
                String data = TaskInterface.getInstance().HotMatches(userReq);//数据请求
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                long endTime = System.currentTimeMillis();
                long waitTime = 2000 - (endTime - startTime);
                if (waitTime > 0) {
                    Thread.sleep(waitTime);
                }
                JSONObject obj = new JSONObject();
                // The gold-bean count is read from the nested "data" map. If "data" is missing or
                // not a HashMap, the exception is caught and nothing is posted.
                obj.put("totalBeans", ((HashMap<String, Object>) walletMap.get("data")).get("goldBeans"));
                obj.put("hotMatchData", data);
                // The list is encoded to a JSON string so that it travels under a single string
                // key in the fragment's Bundle.
                obj.put("loginSignList", GsonConverter.getInstance().encode(signInfo));
                EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.NEW_LOGIN_SIGN, obj));
            } catch (Exception e) {

            }
        }
    };

    /**
     * Fetches the guess-notice summary and hot matches for a logged-in user, then posts
     * NEW_GUESS_AWARD. onEventMainThread shows that event as the guess package's GuessBetFragment.
     */
    Runnable guessNoticeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                UserReq userReq = new UserReq((String) SpUtils.getInstance().get("uid", ""), (String) SpUtils.getInstance().get("token", ""));
                if(TextUtils.isEmpty(userReq.getUid())){
                    return;
                }
                long startTime = System.currentTimeMillis();
                HashMap<String, Object> map = User.getInstance().guessNotice(userReq);//弹窗数据请求
                if (map == null) {
                    return;
                }
                String data = TaskInterface.getInstance().HotMatches(userReq);//数据请求
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                long endTime = System.currentTimeMillis();
                long waitTime = 2000 - (endTime - startTime);
                if (waitTime > 0) {
                    Thread.sleep(waitTime);
                }
                JSONObject obj = new JSONObject();
                // JSONObject.put with a null value removes the key. Fields missing from the notice
                // map therefore never reach the fragment's arguments, rather than arriving as
                // null.
                obj.put("totalBeans", map.get("totalBeans"));
                obj.put("totalWinGuess", map.get("totalWinGuess"));
                obj.put("totalWinBeans", map.get("totalWinBeans"));
                obj.put("hotMatchData", data);
                EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.NEW_GUESS_AWARD, obj));
            } catch (Exception e) {

            }
        }
    };

    /**
     * Assigns prefs here, before onResume reads it, and starts the unread-message request as soon
     * as the layout is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getConfigurationInfo();
        loadUnreadMessages();
        overridePendingTransition(0, 0);
        prefs = SpUtils.getInstance();
        // This WebView is never added to a layout here. It only loads the user page so that
        // injectUserInfo can push the stored login into it.
        WebView web = new WebView(MainActivity.this);
        webCacheManager = new WebCacheManager();
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDomStorageEnabled(true);

        // 8 * 1024 * 1024 is 8,388,608 bytes of application cache, stored in the app's private
        // cache directory.
        web.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        web.getSettings().setAppCachePath(appCachePath);
        web.getSettings().setAllowFileAccess(true);
        web.getSettings().setAppCacheEnabled(true);

        // onPageFinished fires after every completed load, so the user info is injected again if
        // the page navigates.
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                injectUserInfo(webView);
            }
        });
        web.loadUrl(AppConfig2.baseUrl + "/#/user/my");
        setNavigationBarStatusBarTranslucent(MainActivity.this);

        // Covers the launch intent; onNewIntent covers intents delivered later to this same
        // instance.
        handleUriData();
    }

    /**
     * Requests page "1" of the message list with 20 entries per page. If any notice in that page
     * is unread, it shows an UnreadMsgDialog listing them.
     */
    private void loadUnreadMessages() {
        MsgListParams params = new MsgListParams(new UserReq(), "1");
        params.setPage_size("20");
        ApiClient.getInstance().post(this, ApiUrls.msgListUrl, params, MsgCenterListBean2.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                MsgCenterListBean2 bean = (MsgCenterListBean2) baseResp;
                if (bean == null || bean.getData() == null) return;
                List<MessageListBean> unreadList = new ArrayList<>();
                MsgCenterListBean2.DataBean data = bean.getData();
                // Only notice_list is scanned; other lists in the response are never shown in the
                // dialog.
                if (data.getNotice_list() != null && data.getNotice_list().size() > 0) {
                    for (MessageListBean item : data.getNotice_list()) {
                        collectIfUnread(unreadList, item);
                    }
                }
                if (unreadList.size() > 0) {
                    UnreadMsgDialog dialog = new UnreadMsgDialog();
                    Bundle args = new Bundle();
                    // The list goes into the Bundle as a Serializable. ArrayList qualifies, but
                    // its MessageListBean elements must be serializable too.
                    args.putSerializable("msgList", (Serializable) unreadList);
                    dialog.setArguments(args);
                    dialog.show(getSupportFragmentManager(), "unreadMsg");
                }
            }

            @Override
            public void onFail(int code, String msg) {

            }

            // An item counts as unread when its status is "0" and its style is "1". Both
            // comparisons call equals on the literal, so a null status or style never matches and
            // never throws.
            private void collectIfUnread(List<MessageListBean> list, MessageListBean item) {
                if ("0".equals(item.getStatus()) && "1".equals(item.getStyle())) {
                    list.add(item);
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent inside handleUriData reads the new extras
        // instead of the launch intent's.
        setIntent(intent);
        handleUriData();
    }

    /**
     * Expects a "uriData" string whose text after the first "?" URL-decodes to something
     * containing a JSON object. For example, a decoded tail of {"page":"match","id":"12"} opens
     * MatchDetailActivity with competitionId "12". Any parse or conversion error is caught and
     * printed, and nothing opens.
     */
    private void handleUriData() {
        String uriData = getIntent().getStringExtra("uriData");
        if (!TextUtils.isEmpty(uriData)) {
            try {
                // Without a "?" there is no query to read, so the method returns before any
                // decoding.
                if(!uriData.contains("?")){
                    return;
                }
                String decodeURL = URLDecoder.decode(uriData.substring(uriData.indexOf("?") + 1), "UTF-8");
                // Drops anything before the first "{". If there is no "{", indexOf returns -1 and
                // substring(-1) throws StringIndexOutOfBoundsException; the catch below absorbs
                // it.
                String jsonUri = decodeURL.substring(decodeURL.indexOf("{"));
                H5UriDataBean uriDataBean = new Gson().fromJson(jsonUri, H5UriDataBean.class);
                if (uriDataBean != null && !TextUtils.isEmpty(uriDataBean.getPage())) {
                    switch (uriDataBean.getPage()) {
                        // "guess" is accepted but does nothing. Page names with no matching case
                        // also fall through with no action.
                        case "guess":
                            break;
                        case "video":
                            //首页资讯在 onResume 之后才创建，稍后再切换到视频页
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(new NewsFragmentEvent(1));
                                }
                            }, 500);
                            break;
                        case "live":
                            //跳转直播室
                            Intent liveIntent = new Intent(this, LiveRoomActivity.class);
                            liveIntent.putExtra("roomId", uriDataBean.getId());
                            liveIntent.putExtra("tpl", uriDataBean.getTpl());
                            startActivity(liveIntent);
                            break;
                        case "expert":
                            //跳转详情
                            Intent expertDetailIntent = new Intent(this, ExpertSchemeDetailActivity.class);
                            // parseInt throws NumberFormatException for a null or non-numeric id;
                            // the catch absorbs it and no activity starts.
                            expertDetailIntent.putExtra("articleId", Integer.parseInt(uriDataBean.getId()));
                            startActivity(expertDetailIntent);
                            break;
                        case "news":
                            //跳转详情
                            JSONObject object = new JSONObject();
                            object.put("location", "/informaDetail?articleId=" + uriDataBean.getId());
                            object.put("title", "");
                            object.put("style", "default");
                            object.put("shareTitle", uriDataBean.getTitle());
                            object.put("shareContent", HciApplication.getAppContext().getString(R.string.newsDetailsShareContent));
                            // Recorded so that the back-key handler can react to the page that was
                            // opened last.
                            lastLocation = object.getString("location");
                            Intent popIntent = new Intent(this, X5PopActivity.class);
                            popIntent.putExtra("json", object.toString());
                            startActivity(popIntent);
                            break;
                        case "match":
                            //跳转对应赛程
                            Intent matchIntent = new Intent(this, MatchDetailActivity.class);
                            matchIntent.putExtra("competitionId", uriDataBean.getId());
                            startActivity(matchIntent);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts push delivery if it was stopped; otherwise it only reports the resume to the
        // push SDK.
        if (JPushInterface.isPushStopped(this)) {
            JPushInterface.resumePush(this);
        } else {
            JPushInterface.onResume(this);
        }

        // The onResume flag is true only until the first resume. The main fragment is therefore
        // chosen once per activity instance, and later resumes never replace the current fragment
        // stack.
        if(onResume){
            onResume = false;
            showMainFragment();
        }

        // This start block runs once per instance. isPass is read after showMainFragment: for the
        // listed channels it was just set to true. For other channels it holds whatever an earlier
        // run stored, because the remote check finishes later on another thread.
        if(start) {
            requestStorePermission();
            requestPermission();
            Beta.checkUpgrade(false, false);
            start = false;
            // Started on the first resume whether or not isPass is set; only the requests below
            // depend on it.
            new AuthTokenTask().execute(); //启动耗时任务
            if ((Boolean) prefs.get("isPass", false)) {
                new Thread(hotMatchRunnable).start();
                new Thread(guessNoticeRunnable).start();
                new Thread(newTaskSignRun).start();
                new EventStringTask().execute();
            }
        }

        // Rebinds on every resume with the stored uid string, which is empty while no user is
        // logged in.
        PushManager.getInstance().bindUid(this, SpUtils.getInstance().get("uid", "").toString());
    }

    //按渠道和版本配置加载首页或审核页
    private void showMainFragment() {
        // Reads the JPUSH_CHANNEL manifest metadata, with "channel_default" as the default. Three
        // listed channel names write isPass true into prefs permanently. Other channels keep the
        // stored value, so an earlier true from the remote list still opens the index page
        // directly.
        try {
            ApplicationInfo info = null;
            info = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            String channel = info.metaData.getString("JPUSH_CHANNEL", "channel_default");
            if ("channel_default".equals(channel) || "yingyongbao".equals(channel) || "spmtest".equals(channel)) {
                prefs.put("isPass", true);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // When isPass is false, the index page waits for fetchVersionList to decide between the
        // index and check fragments.
        boolean isPass = (Boolean) prefs.get("isPass", false);
        if (isPass) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.main_container, IndexFragment.newInstance());
            fragmentTransaction.commit();
        } else {
            fetchVersionList();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the cache manager before super.onDestroy; the field is then set to null, and no
        // later code here reads it.
        webCacheManager.destroy();
        webCacheManager = null;
        super.onDestroy();
    }

    /*
    退出全屏或者回退
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Handles only the back key; every other key goes to the default dispatch at the end. All
        // of the back logic runs on ACTION_DOWN.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // While the player has a listener, back only asks for exit from full screen. The
                // method returns without calling super, so no fragment is popped and the activity
                // does not finish.
                if (PlayerManager.getInstance().hasListener()) {
                    EventBus.getDefault().post(new ScreenStateHolder(ScreenStateHolder.ScreenEvent.EXIT_FULL));
                    return false;
                }
                // With nothing on the fragment back stack, back needs a second press within 2000
                // ms to finish. Example: a press at 10000 with backOldTime 0 shows the toast and
                // stores 10000; a press at 11500 is 1500 ms later and finishes.
                if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
                    //如果当前页面没有可以返回的页面
                    backNewTime = System.currentTimeMillis();
                    if (backNewTime - backOldTime > 2000) {
                        Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
                        backOldTime = backNewTime;
                    } else {
                        finish();
                    }
                    // Consumes the press whether it showed the toast or finished, so the default
                    // back action never runs on the root screen.
                    return true;  //注意return true
                }
                // Removes the topmost fragment added by showFragment, showFragmentWithFade or
                // showAccountInfoFragment.
                getSupportFragmentManager().popBackStack();
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
                // AGENT_MAIN switches the status bar to a dark colour. This restores the main
                // colour when the container's fragment is an AgentMainFragment.
                if (fragment instanceof AgentMainFragment) {
                    StatusBarUtil2.setStatusBarColor(this, R.color.colorStatusMain);
                }
                // If the last web location contained "user/usersetting", backing out posts
                // USER_LOGOUT. lastLocation is then cleared, so only the first back after that
                // page triggers it.
                if (lastLocation.contains("user/usersetting")) {
                    EventBus.getDefault().post(new MessageUserEvent(MessageUserEvent.USER_LOGOUT));
                }
                lastLocation = "";
            }
            // The matching key-up is consumed too, so super never sees half of a back press.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return true;
            }
        }

        return super.dispatchKeyEvent(event);

    }

    /**
     * Activity跳转事件监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageFragmentEvent event) {
        // One transaction and one Bundle are created per event. Cases that start an activity or
        // show a dialog never commit the transaction, and an uncommitted transaction has no
        // effect.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        //按事件编号打开页面或显示 Fragment
        switch (event.event) {
            // These events are accepted but need no work here.
            case MessageFragmentEvent.H_GO_BACK:
            case MessageFragmentEvent.H_REPLACE:
                break;
            case MessageFragmentEvent.H_PUSH: {
                // A location that cannot be parsed leaves lastLocation at its old value, but
                // X5PopActivity still opens with the raw event data.
                try {
                    JSONObject object = new JSONObject(event.data);
                    lastLocation = object.getString("location");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(this, X5PopActivity.class);
                intent.putExtra("json", event.data);
                startActivity(intent);
                break;
            }
            case MessageFragmentEvent.POP_WINDOW_BET_RESULT: {
                JSONObject jsonObject = event.jsonObj;
                Fragment betFragment = new GuessBetFragment();
                // Every String, Boolean, Integer or Double field of the event JSON becomes a
                // fragment argument under the same key.
                putJsonIntoBundle(jsonObject, bundle);
                betFragment.setArguments(bundle);
                showFragmentWithFade(fragmentTransaction, betFragment);
                break;
            }
            case MessageFragmentEvent.MATCH_DETAIL:
                try {
                    JSONObject jsonObject = event.jsonObj;
                    // A missing sportFid counts as "1". Only "1" and "2" open a detail screen; any
                    // other value opens nothing.
                    String sportFid = jsonObject.optString("sportFid", "1");
                    if ("1".equals(sportFid)) {
                        Intent intent = new Intent(this, MatchDetailNewEditionActivity.class);
                        putJsonIntoIntent(jsonObject, intent);
                        startActivity(intent);
                    } else if ("2".equals(sportFid)) {
                        Intent intent = new Intent(this, ElectronicMatchDetailNewEditionActivity.class);
                        putJsonIntoIntent(jsonObject, intent);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The whole event JSON is copied into the detail activity's extras.
            case MessageFragmentEvent.GUESS_RESULT: {
                JSONObject jData1 = event.jsonObj;
                Intent intent1 = new Intent(this, MyGuessDetailActivity.class);
                putJsonIntoIntent(jData1, intent1);
                startActivity(intent1);
                break;
            }
            case MessageFragmentEvent.SEARCH:
                showFragment(fragmentTransaction, new ExtraFragment());
                break;
            case MessageFragmentEvent.ACCOUNT_DETAIL:
                openAccountDetail(fragmentTransaction, event.jsonObj);
                break;
            case MessageFragmentEvent.ACCOUNT_DETAIL_ITEM_DIAMOND:
                // event.data is JSON for one fund record. The diamond and gold-bean cases share
                // the same parsing and differ only in the target fragment.
                showAccountInfoFragment(fragmentTransaction, event.data, new DiamondDetailFragment());
                break;
            case MessageFragmentEvent.ACCOUNT_DETAIL_ITEM_GOLDBEANS:
                showAccountInfoFragment(fragmentTransaction, event.data, new GoldBeansDetailFragment());
                break;
            // USER_SETTING and PERSONAL_SETTING both open PersonalSettingActivity.
            case MessageFragmentEvent.USER_SETTING:
                startActivity(new Intent(this, PersonalSettingActivity.class));
                break;
            case MessageFragmentEvent.USER_MODIFY_PWD:
                showFragment(fragmentTransaction, new ModifyPasswordFragment());
                break;
            case MessageFragmentEvent.USER_GUESS_LIST:
                startActivity(new Intent(this, MyGuessMainActivity.class));
                break;
            case MessageFragmentEvent.H_PAY: {
                // Records the page location like H_PUSH does, but the payment page is stacked as a
                // fragment in this activity rather than opened as an activity.
                try {
                    JSONObject object = new JSONObject(event.data);
                    lastLocation = object.getString("location");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                X5PayFragment x5PayFragment = X5PayFragment.newInstance();
                bundle.putString("json", event.data);
                x5PayFragment.setArguments(bundle);
                showFragment(fragmentTransaction, x5PayFragment);
                break;
            }
            case MessageFragmentEvent.SCHEME_POP:
                startActivity(new Intent(this, SchemePopActivity.class));
                break;
            case MessageFragmentEvent.RECHARGE:
                startActivity(new Intent(this, RechargeActivity.class));
                break;
            case MessageFragmentEvent.PERSONAL_SETTING:
                startActivity(new Intent(this, PersonalSettingActivity.class));
                break;
            case MessageFragmentEvent.SEARCH_RESULT: {
                SearchFragment searchFragment = new SearchFragment();
                bundle.putString("keywords", event.data);
                searchFragment.setArguments(bundle);
                showFragment(fragmentTransaction, searchFragment);
                break;
            }
            case MessageFragmentEvent.ABOUT_US:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case MessageFragmentEvent.NEWS_DETAILS: {
                Intent intent = new Intent(this, NewsDetailActivity.class);
                // The extra key here is "articleid" in lower case, unlike the "articleId" used for
                // expert scheme detail, so each receiver must read its own spelling.
                intent.putExtra("articleid", event.data);
                startActivity(intent);
                break;
            }
            // After login, starts the register and guess-notice popups and rebinds push to the new
            // uid. It does not start walletRunnable; that runs on TASK_LOGIN_SUCCESS.
            case MessageFragmentEvent.LOGIN_SUCCESS:
                new Thread(hotMatchRunnable).start();
                new Thread(guessNoticeRunnable).start();
                PushManager.getInstance().bindUid(this, SpUtils.getInstance().get("uid", "").toString());
                break;
            // Posted by hotMatchRunnable.
            case MessageFragmentEvent.NEW_REGISTER: {
                JSONObject jobj = event.jsonObj;
                Fragment betInFragment = new RegisterBetFragment();
                putJsonIntoBundle(jobj, bundle);
                betInFragment.setArguments(bundle);
                showFragmentWithFade(fragmentTransaction, betInFragment);
                break;
            }
            case MessageFragmentEvent.PAY_STATUS:
                try {
                    Intent intent = new Intent(this, PayStatusActivity.class);
                    putJsonIntoIntent(event.jsonObj, intent);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MessageFragmentEvent.MY_ORDER:
                startActivity(new Intent(this, MyOrderMainActivity.class));
                break;
            case MessageFragmentEvent.H_LLPAY: {
                X5PayFragment2 payFragment2 = new X5PayFragment2();
                // event.data is passed unchanged as the payment fragment's "url" argument.
                bundle.putString("url", event.data);
                payFragment2.setArguments(bundle);
                showFragment(fragmentTransaction, payFragment2);
                break;
            }
            case MessageFragmentEvent.SMS_LOGIN:
            case MessageFragmentEvent.FEED_BACK:
            case MessageFragmentEvent.TASK_SIGN_SUCCESS:
                break;
            // Posted by walletRunnable. Three different GuessBetFragment classes from separate
            // packages serve the bet-result, login-sign and guess-award events, so routing depends
            // on the full class name.
            case MessageFragmentEvent.NEW_LOGIN_SIGN: {
                JSONObject jDatas = event.jsonObj;
                Fragment betInResultDialogs = new me.zalverel.module.signin.GuessBetFragment();
                putJsonIntoBundle(jDatas, bundle);
                betInResultDialogs.setArguments(bundle);
                showFragmentWithFade(fragmentTransaction, betInResultDialogs);
                break;
            }
            // Shown as a dialog with tag "loginSign" rather than through the transaction, so it is
            // not on the back stack that dispatchKeyEvent pops.
            case MessageFragmentEvent.TASK_SIGN: {
                JSONObject js = event.jsonObj;
                SignInFragment signInFragment = new SignInFragment();
                putJsonIntoBundle(js, bundle);
                signInFragment.setArguments(bundle);
                signInFragment.show(getSupportFragmentManager(), "loginSign");
                break;
            }
            // Posted by guessNoticeRunnable.
            case MessageFragmentEvent.NEW_GUESS_AWARD: {
                JSONObject jData = event.jsonObj;
                Fragment betInResultDialog = new me.zalverel.module.guess.GuessBetFragment();
                putJsonIntoBundle(jData, bundle);
                betInResultDialog.setArguments(bundle);
                showFragmentWithFade(fragmentTransaction, betInResultDialog);
                break;
            }
            case MessageFragmentEvent.MESSAGE_MAIN:
                startActivity(new Intent(this, MsgCenter2Activity.class));
                break;
            case MessageFragmentEvent.MESSAGE_MAIN_DETAILS: {
                Fragment messageDetailFragment = new MessageDetailFragment();
                bundle.putString("messageId", event.data);
                messageDetailFragment.setArguments(bundle);
                showFragment(fragmentTransaction, messageDetailFragment);
                break;
            }
            case MessageFragmentEvent.EXPERT_LIST:
                startActivity(new Intent(this, ExpertMainListActivity.class));
                break;
            case MessageFragmentEvent.EXPERT_CENTER: {
                Intent intent = new Intent(this, ExpertCenterActivity.class);
                // event.index, not event.data, carries the id for both expert screens.
                intent.putExtra("expertId", event.index);
                startActivity(intent);
                break;
            }
            case MessageFragmentEvent.EXPERT_SCHEME_DETAIL: {
                Intent intent = new Intent(this, ExpertSchemeDetailActivity.class);
                intent.putExtra("articleId", event.index);
                startActivity(intent);
                break;
            }
            case MessageFragmentEvent.TOP_SPOT:
                showFragment(fragmentTransaction, new TopSpotPagerFragment());
                break;
            case MessageFragmentEvent.EXCHANGE:
                startActivity(new Intent(this, ExchangeMainActivity.class));
                break;
            case MessageFragmentEvent.MY_MASTER_APPRENTICE:
                startActivity(new Intent(this, AgentMasterApprenticeActivity.class));
                break;
            case MessageFragmentEvent.AGENT_MAIN:
                showFragment(fragmentTransaction, new AgentMainFragment());
                // dispatchKeyEvent and H_KEY_BACK restore the main colour when back returns to an
                // AgentMainFragment.
                StatusBarUtil2.setStatusBarColor(this, R.color.color_1A1A1A);
                break;
            case MessageFragmentEvent.AGENT_RULE:
                showFragmentWithFade(fragmentTransaction, new AgentRulePopFragment());
                break;
            case MessageFragmentEvent.AGENT_FACE: {
                AgentFaceFragment agentFaceFragment = new AgentFaceFragment();
                bundle.putString("httpInviteCode", event.data);
                agentFaceFragment.setArguments(bundle);
                showFragment(fragmentTransaction, agentFaceFragment);
                break;
            }
            case MessageFragmentEvent.AGENT_RANKING:
                showFragment(fragmentTransaction, new AgentRankingFragment());
                break;
            case MessageFragmentEvent.AGENT_WEB: {
                // Records the page location, as H_PUSH and H_PAY do, so that the back handler can
                // inspect it.
                try {
                    lastLocation = new JSONObject(event.data).getString("location");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PopAgentFragment popAgentFragment = new PopAgentFragment();
                bundle.putString("json", event.data);
                popAgentFragment.setArguments(bundle);
                showFragment(fragmentTransaction, popAgentFragment);
                break;
            }
            case MessageFragmentEvent.AD_WEB: {
                Intent adIntent = new Intent(this, AdWebActivity.class);
                adIntent.putExtra("json", event.data);
                startActivity(adIntent);
                break;
            }
            case MessageFragmentEvent.GOODS_DETAIL:
                // All six keys must be present with the right types. The first missing one throws
                // before startActivity, so nothing opens.
                try {
                    Intent intent1 = new Intent(this, GoodsDetailActivity.class);
                    intent1.putExtra("goodsId", event.jsonObj.getInt("goodsId"));
                    intent1.putExtra("title", event.jsonObj.getString("title"));
                    intent1.putExtra("goodsType", event.jsonObj.getInt("goodsType"));
                    intent1.putExtra("beans", event.jsonObj.getString("beans"));
                    intent1.putExtra("price", event.jsonObj.getString("price"));
                    intent1.putExtra("priceStr", event.jsonObj.getString("priceStr"));
                    startActivity(intent1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MessageFragmentEvent.ORDER_CONFIRM:
                // If any of the five keys is missing, the JSONException skips showFragment and no
                // confirmation page appears.
                try {
                    GoodsConfirmFragment goodsConfirmFragment = new GoodsConfirmFragment();
                    bundle.putInt("goodsId", event.jsonObj.getInt("goodsId"));
                    bundle.putString("beans", event.jsonObj.getString("beans"));
                    bundle.putString("goodsName", event.jsonObj.getString("goodsName"));
                    bundle.putString("price", event.jsonObj.getString("price"));
                    bundle.putInt("goodsType", event.jsonObj.getInt("goodsType"));
                    goodsConfirmFragment.setArguments(bundle);

                    showFragment(fragmentTransaction, goodsConfirmFragment);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case MessageFragmentEvent.EXCHANGE_CONFIRM: {
                ExchangeConfirmFragment exchangeConfirmFragment = new ExchangeConfirmFragment();
                bundle.putString("", event.data);
                exchangeConfirmFragment.setArguments(bundle);

                showFragment(fragmentTransaction, exchangeConfirmFragment);
                break;
            }
            case MessageFragmentEvent.TASK_MAIN:
                startActivity(new Intent(this, TaskMainActivity.class));
                break;
            case MessageFragmentEvent.MY_COUPONS:
                startActivity(new Intent(this, CouponMainActivity.class));
                break;
            case MessageFragmentEvent.EXPERT_LIST_ALL:
                startActivity(new Intent(this, AllSchemeActivity.class));
                break;
            case MessageFragmentEvent.SOCCER_MAIN: {
                Intent i = new Intent(this, SoccerMainActivity.class);
                i.putExtra("index", event.data);
                startActivity(i);
                break;
            }
            case MessageFragmentEvent.GUESS_PUSH: {
                // Needs "url", "title" and "game" in event.data; "game" is passed on as the "type"
                // extra. A missing key prevents the activity from starting.
                Intent activityIntent = new Intent(this, X5CocoActivity.class);
                try {
                    JSONObject jObje = new JSONObject(event.data);
                    activityIntent.putExtra("url", jObje.getString("url"));
                    activityIntent.putExtra("title", jObje.getString("title"));
                    activityIntent.putExtra("type", jObje.getString("game"));
                    startActivity(activityIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case MessageFragmentEvent.H_KEY_BACK: {
                // Does the same pop and status-bar restore as the hardware back key, but leaves
                // lastLocation untouched.
                fragmentManager.popBackStack();
                Fragment backFragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
                if (backFragment instanceof AgentMainFragment) {
                    StatusBarUtil2.setStatusBarColor(this, R.color.colorStatusMain);
                }
                break;
            }
            case MessageFragmentEvent.HW_RECHARGE:
                showFragment(fragmentTransaction, new RechargeFragment());
                break;
            case MessageFragmentEvent.TASK_LOGIN_SUCCESS:
                // Posts the login-sign popup once the wallet, sign-in list and hot matches are
                // available.
                new Thread(walletRunnable).start();
                break;
            case MessageFragmentEvent.LIVE_ROOM: {
                Intent intent2 = new Intent(this, LiveRoomActivity.class);
                // Unlike GOODS_DETAIL, a missing roomId or tpl does not stop the launch. The room
                // opens with whichever extras were set before the exception.
                try {
                    intent2.putExtra("roomId", event.jsonObj.getString("roomId"));
                    intent2.putExtra("tpl", event.jsonObj.getString("tpl"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent2);
                break;
            }
            case MessageFragmentEvent.MY_ORDER_DETAIL:
                try {
                    Intent intent1 = new Intent(this, MyOrderDetailActivity.class);
                    intent1.putExtra("orderId", event.jsonObj.getString("orderId"));
                    startActivity(intent1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Pushes the stored uid, nickname and token to the page's window.Native.hPostMsg handler. For
     * uid 42, nickname "Ann" and an empty token, userInfo is {"uid":"42", "nickname":"Ann",
     * "token":""}; JSONObject.quote escapes each value.
     */
    private void injectUserInfo(WebView webView) {
        SpUtils sp = SpUtils.getInstance();
        String uid = sp.get("uid", "").toString();
        String nickname = sp.get("nickname", "").toString();
        String token = sp.get("token", "").toString();
        String userInfo = String.format("{\"uid\":%s, \"nickname\":%s, \"token\":%s}",
                JSONObject.quote(uid), JSONObject.quote(nickname), JSONObject.quote(token));

        // The JSON text is quoted a second time to form a JavaScript string literal, so the page
        // receives a string that it must parse itself, not an object.
        String jsStat = String.format(
                "window.Native.hPostMsg('ON_USERINFO_CHANGE', %s);",
                JSONObject.quote(userInfo)
        );
        // A null callback means the script's return value is discarded.
        ValueCallback callback = null;
        webView.evaluateJavascript(jsStat, callback);
    }

    /**
     * Copies top-level fields into the Bundle, keeping only String, Boolean, Integer and Double
     * values. For {"a":"x","n":3,"f":1.5,"o":{}}, "a" becomes a string, "n" an int and "f" a
     * double. "o" is dropped, as are Long values, arrays and JSONObject.NULL.
     */
    public void putJsonIntoBundle(JSONObject jobj, Bundle bundle) {
        for (Iterator iterator = jobj.keys(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            if (jobj.opt(key) instanceof String) {
                bundle.putString(key, jobj.optString(key));
            } else if (jobj.opt(key) instanceof Boolean) {
                bundle.putBoolean(key, jobj.optBoolean(key));
            } else if (jobj.opt(key) instanceof Integer) {
                bundle.putInt(key, jobj.optInt(key));
            } else if (jobj.opt(key) instanceof Double) {
                bundle.putDouble(key, jobj.optDouble(key));
            }
        }
    }

    /**
     * Applies the same type filter as putJsonIntoBundle, writing intent extras instead, so a field
     * skipped there is skipped here too.
     */
    public void putJsonIntoIntent(JSONObject jobj, Intent intent) {
        for (Iterator iterator = jobj.keys(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            if (jobj.opt(key) instanceof String) {
                intent.putExtra(key, jobj.optString(key));
            } else if (jobj.opt(key) instanceof Boolean) {
                intent.putExtra(key, jobj.optBoolean(key));
            } else if (jobj.opt(key) instanceof Integer) {
                intent.putExtra(key, jobj.optInt(key));
            } else if (jobj.opt(key) instanceof Double) {
                intent.putExtra(key, jobj.optDouble(key));
            }
        }
    }

    /**
     * Opens the account detail activity. A missing "position" becomes 0 and a missing "balance"
     * becomes an empty string, per optInt and optString.
     */
    protected void openAccountDetail(FragmentTransaction fragmentTransaction, JSONObject jSONObject) {
        Intent intent = new Intent(this, AccountDetailActivity.class);
        intent.putExtra("position", jSONObject.optInt("position"));
        intent.putExtra("balance", jSONObject.optString("balance"));
        startActivity(intent);
    }

    protected void showAccountInfoFragment(FragmentTransaction fragmentTransaction, String json, Fragment targetFragment) {
        Bundle args = new Bundle();
        // The JSON is converted to a RecordListBean and stored as a Serializable under
        // "accountInfo", which the detail fragments read.
        args.putSerializable("accountInfo", GsonConverter.getInstance().call(json, FundRecordListResp.DataBean.RecordListBean.class));
        targetFragment.setArguments(args);
        fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
        // add, not replace, keeps the fragment below in place. The back-stack entry lets
        // popBackStack remove only the new one.
        fragmentTransaction.add(R.id.main_container, targetFragment);
        fragmentTransaction.addToBackStack((String) null);
        fragmentTransaction.commit();
    }

    protected void showFragment(FragmentTransaction fragmentTransaction, Fragment targetFragment) {
        // Enter and exit slide animations are given for both the forward and the pop direction.
        // The fragment is added on top and recorded on the back stack, so the back key removes it.
        fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
        fragmentTransaction.add(R.id.main_container, targetFragment);
        fragmentTransaction.addToBackStack((String) null);
        fragmentTransaction.commit();
    }

    //带透明度
    protected void showFragmentWithFade(FragmentTransaction fragmentTransaction, Fragment targetFragment) {
        // Uses the same add-and-back-stack sequence as showFragment, but with alpha animations,
        // which suits the popup results posted by the runnables.
        fragmentTransaction.setCustomAnimations(R.anim.plugin_image_push_alpha_in, R.anim.plugin_image_push_alpha_out,
                R.anim.plugin_image_push_alpha_in, R.anim.plugin_image_push_alpha_out);
        fragmentTransaction.add(R.id.main_container, targetFragment);
        fragmentTransaction.addToBackStack((String) null);
        fragmentTransaction.commit();
    }

    /**
     * Only queues the replacement; the caller must commit the transaction. It is static so that
     * VersionHandler can call it.
     */
    private static void showCheckFragment(FragmentTransaction fragmentTransaction) {
        fragmentTransaction.replace(R.id.main_container, CheckFragment.newInstance());
    }

    /**
     * Holds the activity through a WeakReference, so a message still queued after the activity
     * finishes does not keep it strongly reachable.
     */
    private static class VersionHandler extends Handler {
        private final WeakReference<MainActivity> activityRef;
        private String tag = "MainActivity";

        public VersionHandler(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The message's what value is not checked; every message is treated as the version
            // list string.
            String jsonStr = (String) msg.obj;

            FragmentManager fragmentManager = activityRef.get().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The slide animations are set before any branch, so whichever fragment ends up
            // replacing the container animates the same way.
            fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
            try {
                JSONArray versionArray = new JSONArray(jsonStr);
                LogUtil.log("", versionArray.toString());
                // Walks the list of {version, isPass} entries and stops at the first entry whose
                // version equals HciApplication.channel. Example: with entries "a" (isPass false)
                // and "b" (isPass true) and channel "b", entry "a" is skipped and "b" puts
                // IndexFragment in place.
                for (int i = 0; i < versionArray.length(); i++) {
                    JSONObject itemObj = versionArray.getJSONObject(i);
                    String version = itemObj.getString("version");
                    if (!version.equals(HciApplication.channel)) {
                        // The check fragment is queued only after the last entry has also missed.
                        // An empty array skips the loop, so the transaction commits with no
                        // fragment change.
                        if (i == versionArray.length() - 1) {
                            showCheckFragment(fragmentTransaction);
                        }
                    } else {
                        // Storing the flag lets the next showMainFragment show the index directly
                        // when it is true, without fetching the list again.
                        prefs.put("isPass", itemObj.getBoolean("isPass"));
                        boolean isPass = itemObj.getBoolean("isPass");
                        if (isPass) {
                            fragmentTransaction.replace(R.id.main_container, IndexFragment.newInstance());
                        } else {
                            showCheckFragment(fragmentTransaction);
                        }
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON, or an entry without "version" or "isPass", falls back to the
                // check fragment.
                showCheckFragment(fragmentTransaction);
            }
            // The reply can arrive after the activity has saved its state, and a plain commit
            // would throw in that case.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Downloads the channel config with a GET on a worker thread and hands the body to
     * versionHandler on the main thread. On any exception, it shows the check fragment instead.
     */
    private void fetchVersionList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(AppConfig2.channelConfigUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    // For an error status, HttpURLConnection's getInputStream throws an
                    // IOException, which takes the catch path below.
                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // Lines are joined without separators. That is harmless for JSON, whose line
                    // breaks are only whitespace.
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    connection.disconnect();
                    in.close();
                    reader.close();
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = response.toString();
                    versionHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Fragment transactions must run on the main thread, so the fallback is posted
                    // there; it uses a plain commit.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
                            showCheckFragment(fragmentTransaction);
                            fragmentTransaction.commit();
                        }
                    });
                } finally {
                    // Disconnects again here, which also covers a failure before the disconnect in
                    // the try block.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Requests phone-state access through PermissionUtils with code 300 when it is missing.
     * onRequestPermissionsResult takes no action for code 300.
     */
    private void requestPermission() {
        int REQUEST_UNKNOWN_PHONE_STATE = 300;
        if (!PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            PermissionUtils.requestPermission(this, Manifest.permission.READ_PHONE_STATE, REQUEST_UNKNOWN_PHONE_STATE);
        }
    }

    /**
     * 申请读写权限
     */
    private void requestStorePermission() {
        // Requests storage write access with code 200. onRequestPermissionsResult shows a prompt
        // if it is denied.
        int hasWritePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
            // 没有写入SD卡权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Runtime permission requests exist only from API 23 (M). Below that, nothing is
                // requested here.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
            }
        }
    }

    /**
     * Handles only codes 200 and 300 itself; any other code goes to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 200:
                // An empty result array, as when the request is interrupted, shows nothing. Only
                // an explicit denial of the first permission shows the prompt.
                if (grantResults != null && grantResults.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // 申请失败，提示用户
                    ToastUtil.show(HciApplication.getAppContext(), R.string.WriteExternalStorageDeniedPrompt, 0, new boolean[]{true});
                }
                break;
            case 300:

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
