/*
 * Drives a soccer match detail screen made of a header (teams, scores, status, follow state), a
 * pager of tabs and a floating video player. The header is first filled from the launching Intent,
 * then overwritten by the event info response, and later by score and incident messages that
 * arrive as MqttMessage events on two topics built from the competition id. The tab list comes
 * from a navigation-config request, and addTab gives each tab fragment the same Bundle of ids and
 * status. A stream starts only when a live item is posted to playVideo, which lazily inflates the
 * player stub. A set of public show/hide and progress methods then switches the portrait and
 * full-screen overlays, which share the loading, error and visibility flags and two five-second
 * auto-hide timers.
 */
package me.zalverel.module.guess.soccer.matchdetail;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.duokong.events.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.jpush.Analytics;
import com.mqtt.MqttClient;
import com.mqtt.MqttMessage;
import com.share.ShareContent;
import com.share.ShareDialog;
import com.share.ShareListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.TabPagerAdapter;
import me.zalverel.api.ShareApi;
import me.zalverel.bean.db.NavDB;
import me.zalverel.bean.req.EventInfoParams;
import me.zalverel.bean.req.MoneyBallParams;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.CustomerNavResp;
import me.zalverel.bean.resp.EventInfoResp;
import me.zalverel.bean.resp.GuessLiveResp;
import me.zalverel.bean.resp.MQTTIncidentEvent;
import me.zalverel.bean.resp.MQTTScoreEvent;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.check.FunBallChatFragment;
import me.zalverel.module.guess.live.GuessLiveFragment;
import me.zalverel.module.guess.soccer.matchdetail.player.MatchDetailPlayer;
import me.zalverel.module.guess.soccer.matchdetail.scheme.SchemeListFragment;
import me.zalverel.module.guess.soccer.matchdetail.tab.GuessTabsFragment;
import me.zalverel.module.guess.soccer.matchdetail.web.MatchDetailWebFragment;
import me.zalverel.module.guess.soccer.matchdetail.web.MatchWebFragment;
import me.zalverel.module.news.live.LiveRoomActivity;
import me.zalverel.module.news.live.state.StringPair;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.task.TaskShareTask;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.AppConfig2;
import me.zalverel.util.DateUtils;
import me.zalverel.util.DialogUtils;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.LogUtil;
import me.zalverel.util.LoginChecker;
import me.zalverel.util.NetworkUtils;
import me.zalverel.util.SpUtils;
import me.zalverel.util.StatusBarUtil2;
import me.zalverel.util.TimeFormatter;
import me.zalverel.util.ToastUtil;
import me.zalverel.views.UpDownTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 赛事详情
 */

public class MatchDetailNewEditionActivity extends HciActivity implements View.OnClickListener {
    /*公共参数*/
    //足球tab
    private SlidingTabLayout tabLayout;
    //内容pager
    private ViewPager viewPager;
    /**
     * Created in setupTabs once the navigation response arrives, then given the fragments and
     * tabTitles lists together.
     */
    private TabPagerAdapter tabAdapter;
    //tab适配数据源
    private List<String> tabTitles;
    /**
     * On the success path this list runs parallel to tabTitles: index i in both describes the same
     * tab. Both lists are recreated in loadNavConfig, which has to run before any addTab call.
     */
    private List<Fragment> fragments;
    //默认显示的tab
    private int tabIndex;
    //界面传递过来的参数
    private String competitionId;
    /**
     * Match status code from the Intent, defaulting to 0. Zero hides the score views at startup, 2
     * hides the follow button once event info arrives, and the value is copied into every tab
     * Bundle.
     */
    int statusCode;
    /**
     * Status text from the Intent, passed unchanged to each tab through addTab.
     */
    String status;
    /**
     * Match type and category id come from the Intent. They are sent with the event info request,
     * copied into every tab Bundle and forwarded to the live-room screen.
     */
    private String matchType;
    private String categoryId;
    //赛事信息
    private EventInfoResp.DataBean eventInfo;
    //联赛名称
    private TextView leagueText;
    //开始时间
    private TextView startTimeText;
    //比赛时间
    private TextView elapsedTimeText;
    //比赛id
    private TextView eventIdText;
    //运动类型logo
    private ImageView sportImage;
    //关注后icon
    private ImageView followIcon;
    //关注整个view
    private View followView;
    //比赛状态
    private TextView statusText;
    //主队logo
    private CircleImageView homeLogo;
    //客队logo
    private CircleImageView awayLogo;
    //主队名称
    private TextView homeNameText;
    //客队名称
    private TextView awayNameText;
    //中场比分
    private TextView halfScoreText;
    //比分
    private TextView scoreText;
    //scoreImage
    private ImageView scoreImage;
    //事件tips
    private UpDownTextView incidentView;
    //MQTT
    private MqttClient mqttClient;
    /**
     * Built in readIntentExtras from competitionId, e.g. id 123 gives soccer/123/score and
     * soccer/123/incident. MQTTMsgEvent compares incoming topics against these, and while they are
     * null nothing matches.
     */
    private String scoreTopic;
    private String incidentTopic;
    //悬浮层直播
    private ViewStub liveStub;
    /*悬浮视频相关view*/
    private ImageView imgLoading;
    /**
     * The portrait player views below are looked up in initPlayerViews after the stub is inflated,
     * so they stay null until the first stream is played.
     */
    private View viewError;
    private View viewPlayError;
    private View viewOption;
    private View viewLoading;
    private TextView tvLiveLoading;
    private View viewNotWifi;
    private View guessLiveLayout;
    private RelativeLayout vodOptionLayout;
    //竖屏下video
    private RelativeLayout playView;
    //竖屏video option
    private View liveOptionLayout;
    private ImageView toFullButton;
    //竖屏video 播放、暂停按钮
    private ImageView playButton;
    private ImageView closeButton;
    //动画
    private Animation dotAnimation;
    /**
     * Obtained from MatchDetailPlayer.getInstance() on first playback and null before that, which
     * is why the lifecycle methods check it. Closing the floating player releases it but keeps the
     * reference.
     */
    private MatchDetailPlayer player;
    /**
     * Tells whether the full-screen control layer is shown; taps on viewFullPlay switch between
     * showFullControls and hideFullOptions based on it.
     */
    private boolean fullControlsVisible = true;
    /**
     * Tells whether the portrait control bar is shown. playView taps toggle on it, and showLoading
     * clears it, so the first tap after loading shows the bar.
     */
    private boolean optionsVisible = true;

    /**
     * Read by setupTabs only after onSuccess has checked that it holds at least one navigation
     * item.
     */
    private CustomerNavResp navResp;
    /**
     * Cached from the event info response. followStatus only picks the first icon; toggleFollow
     * reads and flips eventInfo's own follow_status instead.
     */
    private String elapsedTime;
    private String followStatus;
    /**
     * Built from the share API result in ShareTask and handed to the ShareListener when the dialog
     * is created.
     */
    private ShareContent shareContent;
    /**
     * Created on the first share and reused for later shares.
     */
    private ShareDialog shareDialog;
    //直播列表
    private List<GuessLiveResp.DataBean.LiveInfoListBean> liveInfoList = new ArrayList<>();
    //当前直播
    private GuessLiveResp.DataBean.LiveInfoListBean currentLiveInfo;
    /**
     * Set by the inflate listener from viewStubSetListener, so after the first inflate playLiveUrl
     * no longer inflates the stub. A ViewStub can only be inflated once, because it removes itself
     * from its parent.
     */
    private boolean stubInflated = false;
    /**
     * True between enterFullScreen and exitFullScreen. The back key branches on it, and the icon
     * and error setters only touch the full-screen views while it is true.
     */
    private boolean fullScreen = false;
    /**
     * Starts true so taps on the portrait video are ignored until hideLoading runs; showLoading
     * sets it again for each new load.
     */
    private boolean isLoading = true;

    /**
     * Bound to the looper of the thread that constructs the activity. hideTask is one fixed
     * instance, so removeCallbacks in cancelHideControls can find the pending post.
     */
    private Handler hideHandler = new Handler();
    /**
     * Auto-hide for the portrait control bar, posted 5000 ms ahead by scheduleHideControls.
     */
    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    //全屏隐藏逻辑
    private Runnable fullHideTask = new Runnable() {
        @Override
        public void run() {
            hideFullOptions();
        }
    };
    /**
     * Separate handler and Runnable for the full-screen layer, so cancelling one auto-hide never
     * removes the other's pending task.
     */
    private Handler fullHideHandler = new Handler();
    /**
     * Set when a mobile-data prompt appears (showNoNetwork, showFullError). Cleared by hideError
     * or showLoading. While true, taps on both video areas do nothing, and a network-restored
     * event restarts playback.
     */
    private boolean showingError = false;
    /**
     * Set when the user taps play on the mobile-data prompt. From then on, playLiveUrl and the
     * network events no longer stop playback on mobile data, and nothing here resets it.
     */
    private boolean mobileAllowed = false;

    //全屏界面
    private ViewGroup contentRoot;
    /**
     * Inflated anew by every enterFullScreen and added to the content root; exitFullScreen removes
     * it. initFullViews looks up most of the full-screen fields below inside it.
     */
    private View fullView;
    private View fullOptionView;
    private View fullLoadingView;
    private View fullErrorView;
    private View fullNotWifiView;
    private View fullOptionBottom;
    //标题
    private TextView titleText;
    private ImageView exitFullButton;
    private ImageView fullPlayBg;
    //全屏播放、暂停按钮
    private ImageView fullItemPlay;
    //全屏静音
    private ImageView fullMuteIcon;
    private TextView fullCurrentPosition;
    private TextView fullTotalDuration;
    private SeekBar fullProgressBar;
    //视频显示区域
    private ViewGroup fullPlayView;
    //全屏点播
    private RelativeLayout fullVodOptionLayout;
    private ImageView fullPlayButton;
    /**
     * True while the full-screen spinner runs; taps on viewFullPlay are ignored during that time.
     */
    private boolean fullLoading = false;
    private ImageView fullLoadingImage;
    //退出全屏
    private ImageView exitFullIcon;
    private TextView totalDurationText;
    private TextView currentPositionText;
    //点播暂停，播放按钮
    private ImageView itemPlayBg;
    //静音
    private ImageView muteIcon;
    private ImageView itemPlay;
    private SeekBar progressBar;

    /**
     * Passes every result straight to the superclass; no request code is handled here.
     */
    @Override
    protected void onActivityResult(int i, int i1, Intent intent) {
        super.onActivityResult(i, i1, intent);
    }

    /**
     * Cancels both pending auto-hide tasks before teardown so neither runs against destroyed
     * views. It then releases the player and passes null to setActivity, undoing the
     * setActivity(this) made on first playback.
     */
    @Override
    protected void onDestroy() {
        cancelHideControls();
        cancelFullHide();
        if (player != null) {
            player.release();
            player.setActivity(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_detail);
        // The MQTT client must exist before readIntentExtras, which subscribes to the match topics
        // on it.
        mqttClient = MqttClient.getInstance(this);
        mqttClient.connect();
        // Views are bound first because readIntentExtras writes into them, and loadNavConfig needs
        // competitionId and the other Intent values already read.
        initView();
        readIntentExtras();
        // Starts the navigation and event info requests; their callbacks fill the tabs and the
        // header later, in whichever order they return.
        loadNavConfig();
        requestStoragePermission();
        setNavigationBarStatusBarTranslucent(this);
        dotAnimation = AnimationUtils.loadAnimation(this, R.anim.dot_alpha1);
    }

    /**
     * Handles only the back key's ACTION_DOWN, trying in turn to pop a fragment back-stack entry,
     * leave full screen, or release the player and finish. Each of these returns false without
     * reaching the superclass. Key-up events and all other keys go to super.dispatchKeyEvent.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //返回键：先退出子页面，再退出全屏，否则关闭界面
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                    return false;
                }
                // In full screen a back press only returns to the portrait player instead of
                // closing the screen.
                if (isFullScreen()) {
                    hideFullOptions();
                    exitFullScreen();
                    return false;
                } else {
                    // The player is still null if nothing has been played yet.
                    if (null != player) {
                        player.release();
                    }
                    //否则退出
                    finish();
                    return false;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The player pauses with the activity and resumes on return; before the first stream it is
     * null and both methods skip it.
     */
    @Override
    protected void onPause() {
        if (player != null) {
            player.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.resume();
        }
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Binds the header views and routes header clicks to onClick. Player and full-screen views are
     * bound later, since they live in the stub and the overlay.
     */
    @Override
    protected void initView() {
        //联赛名称
        leagueText = (TextView) findViewById(R.id.tv_gameName);
        //开始时间
        startTimeText = (TextView) findViewById(R.id.tvEvent_start_time);
        //比赛id
        eventIdText = (TextView) findViewById(R.id.tvEvent_id);
        //运动类型logo
        sportImage = (ImageView) findViewById(R.id.imgSport);
        //比赛时间
        elapsedTimeText = (TextView) findViewById(R.id.tvEvent_elapsed_time);
        //比赛状态
        statusText = (TextView) findViewById(R.id.tvEventStatus);
        //主队logo
        homeLogo = (CircleImageView) findViewById(R.id.img_teamLeft);
        //客队logo
        awayLogo = (CircleImageView) findViewById(R.id.img_teamRight);
        //主队名称
        homeNameText = (TextView) findViewById(R.id.tv_teamNameLeft);
        //客队名称
        awayNameText = (TextView) findViewById(R.id.tv_teamNameRight);
        //比分
        scoreText = (TextView) findViewById(R.id.tv_score);
        //scoreImage
        scoreImage = (ImageView) findViewById(R.id.imgScore);
        //事件tips
        incidentView = (UpDownTextView) findViewById(R.id.tvIncident);
        // Incident messages later animate into this view centred and in white.
        incidentView.setGravity(Gravity.CENTER);
        incidentView.setTextColor(getResources().getColor(R.color.white));
        //关注后icon
        followIcon = (ImageView) findViewById(R.id.imgGuanZhu);
        //关注整个view
        followView = findViewById(R.id.viewGuanZhu);
        followView.setOnClickListener(this);
        //分享view
        findViewById(R.id.viewShare).setOnClickListener(this);
        //中场比分
        halfScoreText = (TextView) findViewById(R.id.tvHalf_score);
        //足球tab
        tabLayout = (SlidingTabLayout) findViewById(R.id.tl_match);
        //悬浮层直播
        liveStub = (ViewStub) findViewById(R.id.vsGuessLive);
        //返回按钮
        findViewById(R.id.img_back_competition).setOnClickListener(this);
        //内容pager
        viewPager = (ViewPager) findViewById(R.id.vp);
        // Each page selection logs an analytics event with the index as a string, e.g. selecting
        // the third tab sends detail_guess_index = 2.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                HashMap<String, String> map = new HashMap<>();
                map.put("detail_guess_index", i + "");
                Analytics.onEvent(MatchDetailNewEditionActivity.this, "details_guess_tab", map);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Reads the launch extras and paints a provisional header before event info arrives. It must
     * follow initView because it writes into the header views, and follow the MQTT client creation
     * because it subscribes there.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        matchType = intent.getStringExtra("matchType");
        competitionId = intent.getStringExtra("competitionId");
        categoryId = intent.getStringExtra("categoryId");
        String leagueName = intent.getStringExtra("leagueName");
        // The league name is optional; without it the layout text stays until event info supplies
        // one.
        if (leagueName != null) {
            leagueText.setText(leagueName);
        }
        //status
        status = intent.getStringExtra("status");
        statusCode = intent.getIntExtra("statusCode", 0);
        // With statusCode 0, which is also the default when the extra is absent, both score views
        // start hidden; any other code shows them.
        scoreText.setVisibility(statusCode == 0 ? View.GONE : View.VISIBLE);
        scoreImage.setVisibility(statusCode == 0 ? View.GONE : View.VISIBLE);
        // The score is set only when both extras exist, e.g. 2 and 1 give 2 - 1; otherwise the
        // layout text stays.
        if (intent.getStringExtra("homeScore") != null && intent.getStringExtra("awayScore") != null)
            scoreText.setText(intent.getStringExtra("homeScore") + " - " + intent.getStringExtra("awayScore"));
        //主队名称
        homeNameText.setText(intent.getStringExtra("homeName"));
        //客队名称
        awayNameText.setText(intent.getStringExtra("awayName"));
        //主队logo
        ImageLoader.getInstance().loadImage(this, intent.getStringExtra("homeLogo"), homeLogo);
        //客队logo
        ImageLoader.getInstance().loadImage(this, intent.getStringExtra("awayLogo"), awayLogo);
        //MQTT
        scoreTopic = String.format("soccer/%s/score", competitionId);
        // String.format writes a null competitionId as the text null, giving soccer/null/score;
        // the same id builds both topics.
        mqttClient.subscribe(scoreTopic, 0);
        incidentTopic = String.format("soccer/%s/incident", competitionId);
        mqttClient.subscribe(incidentTopic, 0);
    }

    /**
     * Builds one tab per navigation item and chooses the fragment by the item's tpl value; unknown
     * templates fall back to a web tab. tabIndex ends as the position of the last event_guess
     * item, or 0 if there is none, e.g. templates [event_scheme, event_guess, event_video] open on
     * tab 1.
     */
    private void setupTabs() {
        //足球tab
        tabIndex = 0;
        // Any status other than the string 200 hides the tab strip and only appends a chat
        // fragment with index 4 to the list.
        if ("200".equals(navResp.getStatus())) {
            List<NavDB> navList = navResp.getData().getNav_list();
            for (int i = 0; i < navList.size(); i++) {
                String template = navList.get(i).getTpl();
                if ("event_guess".equals(template)) {
                    tabTitles.add(navList.get(i).getName());
                    tabIndex = i;
                    addTab(GuessTabsFragment.newInstance(), competitionId, i);
                } else if ("event_scheme".equals(template)) {
                    tabTitles.add(navList.get(i).getName());
                    addTab(SchemeListFragment.newInstance(), competitionId, i);
                } else if ("event_video".equals(template)) {
                    tabTitles.add(navList.get(i).getName());
                    addTab(new GuessLiveFragment(), competitionId, i);
                } else if ("event_introduce".equals(template)) {
                    tabTitles.add(navList.get(i).getName());
                    // The {event_id} placeholder is replaced with the competition id, e.g.
                    // .../intro?id={event_id} with id 123 becomes .../intro?id=123. For web tabs
                    // this URL is what addTab stores under the competitionId key.
                    String url = navList.get(i).getUrl().replace("{event_id}", competitionId);
                    addTab(new MatchWebFragment(), url, i);
                } else {
                    tabTitles.add(navList.get(i).getName());
                    String url = navList.get(i).getUrl().replace("{event_id}", competitionId);
                    addTab(MatchDetailWebFragment.newInstance(), url, i);
                }
            }
            // The adapter is attached, then filled, and the tab strip is bound only after the
            // adapter holds its titles. The default tab is selected last.
            tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(tabAdapter);
            tabAdapter.setData(fragments, tabTitles);
            tabLayout.setViewPager(viewPager);
            //默认显示竞猜tab
            viewPager.setCurrentItem(tabIndex);
        } else {
            tabLayout.setVisibility(View.GONE);
            addTab(FunBallChatFragment.newInstance(), competitionId, 4);
        }
    }

    @SuppressWarnings("unchecked")
    private void loadNavConfig() {
        // Fresh lists are made before the request because the callback's setupTabs appends into
        // them.
        tabTitles = new ArrayList<>();
        fragments = new ArrayList<>();
        MoneyBallParams moneyBallParams = new MoneyBallParams();
        moneyBallParams.setNav_key("event_info_soccer");
        ApiClient.getInstance().post(this, ApiUrls.NAV_LIST, moneyBallParams, CustomerNavResp.class, new ApiCallback() {

            @Override
            public void onSuccess(BaseResp resp) {
                navResp = (CustomerNavResp) resp;
                // setupTabs is skipped for a null response, absent data or an empty navigation
                // list.
                if (navResp != null && navResp.getData() != null && navResp.getData().getNav_list() != null && navResp.getData().getNav_list().size() >= 1) {
                    setupTabs();
                }
            }

            // The failure callback is empty, so a failed request builds no tabs.
            @Override
            public void onFail(int errCode, String errMsg) {

            }
        });
        // Event info is requested without waiting for the navigation callback.
        loadEventInfo();
    }

    //加载赛事信息
    private void loadEventInfo() {
        // Requests event info and overwrites the header with it. Name, logo and league fields that
        // come back empty keep the Intent values, while score, half score and elapsed time have
        // their visibility recomputed. A failed request changes nothing.
        EventInfoParams params = new EventInfoParams();
        UserReq ctx = new UserReq();
        params.setCtx(ctx);
        params.setEvent_id(competitionId);
        params.setCategory_id(categoryId);
        params.setMatch_type(matchType);
        ApiClient.getInstance().post(this, ApiUrls.EVENT_INFO, params, EventInfoResp.class, new ApiCallback() {

            @Override
            public void onSuccess(BaseResp resp) {
                EventInfoResp infoResp = (EventInfoResp) resp;
                if (infoResp != null && infoResp.getData() != null) {
                    eventInfo = infoResp.getData();
                    elapsedTime = eventInfo.getEvent_elapsed_time();
                    followStatus = eventInfo.getFollow_status();
                    // The half-time score is shown only when non-empty; its text is set either
                    // way.
                    halfScoreText.setVisibility(TextUtils.isEmpty(eventInfo.getHalf_score()) ? View.GONE : View.VISIBLE);
                    halfScoreText.setText(eventInfo.getHalf_score());
                    statusText.setText(eventInfo.getEvent_process_description());
                    startTimeText.setText("" + DateUtils.formatMonthDayTime(eventInfo.getEvent_start_time(), true));
                    // Elapsed time is hidden when event_status is 2 or the value is empty or a
                    // single space, and otherwise shown with a minute mark, e.g. 67 becomes 67'.
                    // The text is written even when hidden.
                    elapsedTimeText.setVisibility("2".equals(eventInfo.getEvent_status())
                            || TextUtils.isEmpty(eventInfo.getEvent_elapsed_time()) || " ".equals(eventInfo.getEvent_elapsed_time()) ? View.GONE : View.VISIBLE);
                    elapsedTimeText.setText(eventInfo.getEvent_elapsed_time() + "'");
                    //比赛id
                    eventIdText.setText(eventInfo.getEvent_id());
                    // A side counts as having no score when it is empty or a single space, and
                    // then the placeholder image replaces the score text. This path does not look
                    // at statusCode, so a known score is shown even if statusCode was 0.
                    if (TextUtils.isEmpty(eventInfo.getHome_score()) ||
                            " ".equals(eventInfo.getHome_score()) ||
                            TextUtils.isEmpty(eventInfo.getAway_score()) ||
                            " ".equals(eventInfo.getAway_score())) {
                        scoreText.setVisibility(View.GONE);
                        scoreImage.setVisibility(View.VISIBLE);
                    } else {
                        scoreText.setVisibility(View.VISIBLE);
                        scoreImage.setVisibility(View.GONE);
                        scoreText.setText(eventInfo.getHome_score() + " - " + eventInfo.getAway_score());
                    }
                    if (!TextUtils.isEmpty(eventInfo.getLeague_name())) {
                        leagueText.setText(eventInfo.getLeague_name());
                    }
                    if (!TextUtils.isEmpty(eventInfo.getHome_id())) {
                        // Logo URL is AppConfig2.teamUrl plus the team id plus .png; it replaces
                        // the logo loaded from the Intent URL.
                        ImageLoader.getInstance().loadImage(MatchDetailNewEditionActivity.this, AppConfig2.teamUrl + eventInfo.getHome_id() + ".png", homeLogo);
                    }
                    if (!TextUtils.isEmpty(eventInfo.getAway_id())) {
                        ImageLoader.getInstance().loadImage(MatchDetailNewEditionActivity.this, AppConfig2.teamUrl + eventInfo.getAway_id() + ".png", awayLogo);
                    }
                    if (!TextUtils.isEmpty(eventInfo.getSport_id())) {
                        // The sport icon URL is a format string filled with the sport id, and
                        // soccer_default is passed as the error image.
                        ImageLoader.getInstance().loadImageWithError(MatchDetailNewEditionActivity.this, String.format(AppConfig2.sportIconUrl, eventInfo.getSport_id()),
                                sportImage, R.drawable.soccer_default);
                    }
                    if (!TextUtils.isEmpty(eventInfo.getHome_team())) {
                        homeNameText.setText(eventInfo.getHome_team());
                    }
                    if (!TextUtils.isEmpty(eventInfo.getAway_team())) {
                        awayNameText.setText(eventInfo.getAway_team());
                    }

                    // Only the string 1 gives the followed icon; anything else, including null,
                    // gives the unfollowed one.
                    if ("1".equals(followStatus)) {
                        followIcon.setImageResource(R.drawable.ico_attention_yes);
                    } else {
                        followIcon.setImageResource(R.drawable.ico_attention_no);
                    }
                    // Follow button visibility depends on the Intent's statusCode, not on the
                    // event status in the response.
                    if (statusCode == 2) {
                        followView.setVisibility(View.GONE);
                    } else {
                        followView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {

            }
        });
    }

    /**
     * 获取存储权限
     */
    private void requestStoragePermission() {
        // Asks for the storage write permission only when it is not granted and the device runs
        // Android 6.0 (M) or later.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        }
    }

    /**
     * 传递可复用界面
     */
    private void addTab(Fragment fragment, String competitionId, int index) {
        // Builds the argument Bundle shared by all tabs. The second parameter goes under
        // competitionId even when it is a URL, index is the tab's position in the navigation list,
        // and liveInfoList is an ArrayList, so the Serializable cast holds.
        Bundle bundle = new Bundle();
        bundle.putString("competitionId", competitionId);
        bundle.putInt("index", index);
        bundle.putString("status", status);
        bundle.putInt("statusCode", statusCode);
        bundle.putString("categoryId", categoryId);
        bundle.putString("matchType", matchType);
        bundle.putSerializable("liveInfoList", (Serializable) liveInfoList);
        fragment.setArguments(bundle);
        // Appending keeps the fragments in the same order as tabTitles.
        fragments.add(fragment);
    }

    /**
     * One listener serves the header, the portrait player and the full-screen overlay, so ids
     * found in both player layouts (item_play_bg, ll_mute_mode, viewNotWifiPlay) reach the same
     * case. The player cases rely on their views being wired only after the first playback has
     * created the player.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playView://竖屏点击显示、隐藏控制栏
                // Taps on the portrait video are ignored while an error prompt, the loading
                // spinner or a player error is showing, so the control bar cannot cover those
                // states.
                if (showingError) {
                    return;
                }
                if (isLoading) {
                    return;
                }
                if (player.hasError()) {
                    return;
                }
                if (optionsVisible) {
                    hideControls();
                } else {
                    showControls();
                }
                break;
            case R.id.img_back_competition://返回按钮
                finish();
                break;
            case R.id.ll_mute_mode://静音、开音效
                if (player.isMuted()) {
                    player.unmute();
                } else {
                    player.mute();
                }
                break;
            // On-demand button: a paused and completed video is replayed, a paused unfinished one
            // resumes, and a playing one pauses.
            case R.id.item_play_bg://点播播放、暂停按钮
                if (player.isPaused()) {
                    if (player.isCompleted()) {
                        player.replay();
                    } else {
                        player.resume();
                    }
                } else {
                    player.pause();
                }
                break;
            case R.id.viewShare://分享button
                Analytics.onEvent(MatchDetailNewEditionActivity.this, "details_all_share");
                // ShareTask fetches the share link in the background and then opens the share
                // dialog.
                new ShareTask().execute(new Void[0]);
                break;
            // The live play button only toggles pause and resume; unlike the on-demand button it
            // has no completed case.
            case R.id.ivPlay:
                if (player.isPaused()) {
                    player.resume();
                } else {
                    player.pause();
                }
                break;
            case R.id.ivClose:
                closeLivePlayer();
                break;
            // The analytics event is logged on every tap, but toggleFollow runs only when
            // LoginChecker.checkLogin returns true.
            case R.id.viewGuanZhu://关注button
                HashMap<String, String> map = new HashMap<>();
                map.put("attention_competition_id", competitionId);
                Analytics.onEvent(MatchDetailNewEditionActivity.this, "details_id_attention", map);
                if (LoginChecker.checkLogin(MatchDetailNewEditionActivity.this)) {
                    toggleFollow(competitionId);
                }
                break;
            case R.id.imgExpand://竖屏直播全屏
                enterFullScreen();
                break;
            case R.id.video_expand://竖屏点播全屏
                enterFullScreen();
                break;
            // Retry after a playback error shows the spinner, rebuilds the player, then attaches
            // and prepares it again.
            case R.id.viewRefresh://重新请求
                showLoading();
                player.createPlayer();
                refreshPlayer();
                break;
            case R.id.viewExitFull://退出全屏
                hideFullOptions();
                exitFullScreen();
                break;
            // The error back arrow and the exit button leave full screen the same way viewExitFull
            // does.
            case R.id.ivFullErrorBack:
            case R.id.ll_exit://退出全屏
                hideFullOptions();
                exitFullScreen();
                break;
            case R.id.ivFullPlay://全屏暂停、播放
                if (player.isPaused()) {
                    player.resume();
                } else {
                    player.pause();
                }
                break;
            // Play button on the mobile-data prompt. With no network it only shows a toast.
            // Otherwise it records mobileAllowed so later checks stop blocking, then resumes a
            // paused player or rebuilds and prepares a new one.
            case R.id.viewNotWifiPlay://网络恢复后，重新请求
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtil.show(HciApplication.getAppContext(), "视频加载失败，请检查您的网络连接", Toast.LENGTH_SHORT, true);
                    return;
                }
                hideError();
                mobileAllowed = true;
                if (player.isPaused()) {
                    player.resume();
                    return;
                }
                player.createPlayer();
                refreshPlayer();
                break;
            // A full-screen tap toggles the overlay, except while the full-screen spinner or an
            // error is showing.
            case R.id.viewFullPlay:
                if (fullLoading) {
                    return;
                }
                if (showingError) {
                    return;
                }
                if (fullControlsVisible) {
                    hideFullOptions();
                } else {
                    showFullControls();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clearing currentLiveInfo lets playVideo accept the same item again. With a player, it is
     * released, the floating layout is hidden, and the system bars go back to a stable full-screen
     * layout.
     */
    private void closeLivePlayer() {
        currentLiveInfo = null;
        if (player != null) {
            player.release();
            guessLiveLayout.setVisibility(View.GONE);
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Sends a follow request for the event id. The dialog text is picked from the current
     * follow_status before sending, and eventInfo is flipped locally only when the response status
     * is the string 200. Does nothing until event info has loaded.
     */
    private void toggleFollow(String eventId) {
        if (eventInfo == null) {
            return;
        }
        EventInfoParams params = new EventInfoParams();
        UserReq ctx = new UserReq();
        params.setCtx(ctx);
        params.setEvent_id(eventId);
        ApiClient.getInstance().postWithDialog(this,
                "0".equals(eventInfo.getFollow_status()) ? R.string.guanZhuAction1 : R.string.guanZhuAction0, true, true,
                this, ApiUrls.FOLLOW_EVENT, params, EventInfoResp.class, new ApiCallback() {
                    @Override
                    public void onSuccess(BaseResp resp) {
                        EventInfoResp eventInfoResp = (EventInfoResp) resp;
                        if ("200".equals(eventInfoResp.getStatus())) {
                            // Flip rule: 0 becomes 1, and any other value, including null, becomes
                            // 0; the icon is then set from the new value.
                            if ("0".equals(eventInfo.getFollow_status())) {
                                eventInfo.setFollow_status("1");
                            } else {
                                eventInfo.setFollow_status("0");
                            }
                            if ("0".equals(eventInfo.getFollow_status())) {
                                followIcon.setImageResource(R.drawable.ico_attention_no);
                            } else {
                                followIcon.setImageResource(R.drawable.ico_attention_yes);
                            }
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // Only failures reported through onFail show a toast; a non-200 status in
                        // onSuccess changes nothing.
                        ToastUtil.show(HciApplication.getAppContext(), R.string.networkErrorPrompt,
                                Toast.LENGTH_SHORT, true);
                    }
                });
    }

    /**
     * Background task that asks the share API for a share link for this competition using the
     * stored uid and token. A successful result is turned into ShareContent, and then the dialog
     * is shown.
     */
    class ShareTask extends LoadDialogTask {

        ShareTask() {
            super(MatchDetailNewEditionActivity.this, R.string.share_init, true, false);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return fetchShareData(params);
        }

        protected HashMap<String, Object> fetchShareData(Void... params) {
            // When uid or token are absent they are sent as empty strings, the default given to
            // SpUtils.getString.
            return ShareApi.getInstance().list(new ShareReq("" + SpUtils.getInstance().getString("uid", ""),
                    "" + SpUtils.getInstance().getString("token", ""), competitionId, "Guess"));
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            // The result map is read as status (a Boolean), data (a map with a Url entry) and msg
            // (text); a null result shows the network error dialog.
            LogUtil.log("赛事分享", GsonConverter.getInstance().encode(result));
            super.onPostExecute(result);
            if (result == null) {
                DialogUtils.createBaseDialog(MatchDetailNewEditionActivity.this, Gravity.CENTER, -1,
                        HciApplication.getAppContext().getString(R.string.networkErrorPrompt)).show();
            } else {
                if ((Boolean) result.get("status")) {
                    try {
                        HashMap<String, Object> shareMap = (HashMap<String, Object>) result
                                .get("data");
                        // The title uses the team names currently shown in the header, so it
                        // follows whichever source last set them.
                        String title = HciApplication.getAppContext().getString(R.string.matchDetailShareTitle, homeNameText.getText().toString(), awayNameText.getText().toString());
                        String content = HciApplication.getAppContext().getString(R.string.matchDetailShareContent);

                        shareContent = ShareContent.create(title, content, "", (String) shareMap.get("Url"));
                        showShareDialog();
                    } catch (Exception e1) {
                        // Any cast or lookup failure inside the data map is printed, and no dialog
                        // is shown.
                        e1.printStackTrace();
                    }
                } else {
                    // A false status shows the server's msg text in a dialog.
                    DialogUtils.createBaseDialog(MatchDetailNewEditionActivity.this, Gravity.CENTER, -1,
                            (String) result.get("msg")).show();
                }
            }

        }
    }

    /**
     * Shows the share popup at the bottom of the window, anchored through leagueText. When a share
     * completes, the listener runs TaskShareTask with argument 4; the other callbacks are empty.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(MatchDetailNewEditionActivity.this, 3, new ShareListener(shareContent) {
                @Override
                public void onComplete(Object platForm) {
                    //分享成功后的统计
                    new TaskShareTask(4).execute(new Void[0]);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(int platform, String error) {

                }

                @Override
                public void sharePrepare(int platform) {

                }

                @Override
                public void shareStarted() {

                }
            });
        }
        shareDialog.showAtLocation(leagueText, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Subscribed with the default thread mode, so it runs on the posting thread, and routes each
     * message by topic. Score messages update the header inside this call, while incident text is
     * handed to incidentView.post.
     */
    @Subscribe
    public void MQTTMsgEvent(MqttMessage event) {
        if (scoreTopic != null && scoreTopic.equals(event.getTopic())) {
            // A new Gson parses each payload, and an empty payload gives null, which skips the
            // update.
            MQTTScoreEvent scoreEvent = new Gson().fromJson(event.getPayload(), MQTTScoreEvent.class);
            if (scoreEvent != null) {
                halfScoreText.setVisibility(TextUtils.isEmpty(scoreEvent.getHalf_score()) ? View.GONE : View.VISIBLE);
                halfScoreText.setText(scoreEvent.getHalf_score());
                statusText.setText(scoreEvent.getEvent_process_description());
                // Elapsed time is shown only when event_process_status is 4 and a value is
                // present; other statuses leave the view as it was.
                if ("4".equals(scoreEvent.getEvent_process_status())) {
                    if (!TextUtils.isEmpty(scoreEvent.getEvent_elapsed_time())) {
                        elapsedTimeText.setVisibility(View.VISIBLE);
                        elapsedTimeText.setText(scoreEvent.getEvent_elapsed_time() + "'");
                    }
                }
                // The score is replaced only when both sides are non-null and non-empty, e.g. 3
                // and 1 give 3 - 1; a partial message keeps the old score.
                if (scoreEvent.getHome_score() != null && !"".equals(scoreEvent.getHome_score()) && scoreEvent.getAway_score() != null && !"".equals(scoreEvent.getAway_score())) {
                    scoreText.setText(scoreEvent.getHome_score() + " - " + scoreEvent.getAway_score());
                    scoreText.setVisibility(View.VISIBLE);
                    scoreImage.setVisibility(View.GONE);
                }
            }
        } else if (incidentTopic != null && incidentTopic.equals(event.getTopic())) {
            final MQTTIncidentEvent incidentEvent = new Gson().fromJson(event.getPayload(), MQTTIncidentEvent.class);
            if (incidentEvent == null) {
                return;
            }
            // post queues the animation on the view's UI thread, so it starts after this handler
            // returns.
            incidentView.post(new Runnable() {
                @Override
                public void run() {
                    incidentView.setTextUpAnim(incidentEvent.getContent());
                }
            });
        }
    }

    /**
     * Network events, keyed by the pair's first string. -1 shows a disconnected toast. 0 pauses
     * and shows the mobile-data prompt unless mobile playback was allowed or nothing has played
     * yet. 1 restarts playback only while the prompt is showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventX5Fragment(StringPair event) {
        if ("-1".equals(event.getFirst())) {
            ToastUtil.show(HciApplication.getAppContext(), "网络连接已断开", Toast.LENGTH_SHORT, true);
        } else if ("0".equals(event.getFirst())) {
            //如果用户允许手机网络播放，则不弹出没有网络的提示
            if (mobileAllowed) {
                return;
            }
            if (player == null) {
                return;
            }
            player.pause();
            //当前为手机网络，提示是否继续播放
            showNoNetwork();
            if (isFullScreen()) {
                showFullError();
            }
        } else if ("1".equals(event.getFirst())) {
            // Restore path: hide the prompt, then resume a paused player, or otherwise rebuild and
            // prepare it.
            if (showingError) {
                hideError();
                if (player.isPaused()) {
                    player.resume();
                    return;
                }
                player.createPlayer();
                refreshPlayer();
            }
        }
    }


    // 添加播放器
    private void playLiveUrl(String liveUrl) {
        // Starts a stream in the floating player. The inflate listener is installed first so
        // stubInflated turns true during the first inflate. On mobile data without consent it
        // stops after the prompt. Otherwise it sets the controls for the live type, creates the
        // player, sets the URL, shows the spinner and prepares.
        viewStubSetListener();
        if (!stubInflated)
        {
            liveStub.inflate();
            initPlayerViews();
            player = MatchDetailPlayer.getInstance();
            player.setActivity(this);
        }

        // Releasing first stops any stream already playing before the new one is set up.
        player.release();
        guessLiveLayout.setVisibility(View.VISIBLE);
        //设置当前是什么网络状态，如果是手机网络，则不播放
        if (NetworkUtils.getNetworkType(this) == NetworkUtils.TYPE_MOBILE && !mobileAllowed) {
            showNoNetwork();
            if (isFullScreen()) {
                showFullError();
            }
            return;
        }

        // Reads currentLiveInfo, which playVideo sets just before calling here.
        updateLiveTypeLayout();
        player.createPlayer();
        player.setSourceUrl(liveUrl);
        showLoading();
        refreshPlayer();
    }


    /**
     * Installs a new listener on every call; only the first inflate ever fires it.
     */
    private void viewStubSetListener() {
        liveStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                stubInflated = true;
            }
        });
    }

    /**
     * live_type video shows the on-demand controls; every other type shows the live controls.
     */
    private void updateLiveTypeLayout() {
        if ("video".equals(currentLiveInfo.getLive_type())) {
            vodOptionLayout.setVisibility(View.VISIBLE);
            liveOptionLayout.setVisibility(View.GONE);
        } else {
            vodOptionLayout.setVisibility(View.GONE);
            liveOptionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For video the on-demand bar replaces the bottom bar; for other types only the on-demand bar
     * is hidden and the bottom bar keeps its layout default.
     */
    private void updateFullVodLayout() {
        if ("video".equals(currentLiveInfo.getLive_type())) {
            fullVodOptionLayout.setVisibility(View.VISIBLE);
            fullOptionBottom.setVisibility(View.GONE);
        } else {
            fullVodOptionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the portrait player views, which exist only after the stub is inflated, and routes
     * their clicks to onClick; it runs once, right after the first inflate.
     */
    private void initPlayerViews() {
        playView = (RelativeLayout) findViewById(R.id.playView);
        playView.setOnClickListener(this);
        viewError = findViewById(R.id.viewError);
        viewPlayError = findViewById(R.id.viewPlayError);
        viewOption = findViewById(R.id.viewOption);
        vodOptionLayout = (RelativeLayout) findViewById(R.id.rlVodOption);
        imgLoading = (ImageView) findViewById(R.id.imgLoading);
        viewLoading = findViewById(R.id.viewLoading);
        tvLiveLoading = (TextView) findViewById(R.id.tvLiveLoading);
        viewNotWifi = findViewById(R.id.viewNotWifi);
        guessLiveLayout = findViewById(R.id.flGussLive);
        liveOptionLayout = findViewById(R.id.rlLiveOption);
        findViewById(R.id.imgExpand).setOnClickListener(this);
        playButton = (ImageView) findViewById(R.id.ivPlay);
        playButton.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.ivClose);
        closeButton.setOnClickListener(this);
        findViewById(R.id.video_expand).setOnClickListener(this);
        findViewById(R.id.viewNotWifiPlay).setOnClickListener(this);
        findViewById(R.id.viewRefresh).setOnClickListener(this);
        toFullButton = (ImageView) findViewById(R.id.ivToFull);
        toFullButton.setImageResource(R.drawable.live_full_screen);
        currentPositionText = (TextView) findViewById(R.id.currentPosition);
        totalDurationText = (TextView) findViewById(R.id.totalDuration);
        itemPlay = (ImageView) findViewById(R.id.item_play);
        muteIcon = (ImageView) findViewById(R.id.mute_mode);
        findViewById(R.id.ll_mute_mode).setOnClickListener(this);
        itemPlayBg = (ImageView) findViewById(R.id.item_play_bg);
        itemPlayBg.setOnClickListener(this);
        progressBar = (SeekBar) findViewById(R.id.progress);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only user drags update the time label here; progress driven by the player is
                // written by updateFullProgress.
                if (fromUser) {
                    currentPositionText.setText(TimeFormatter.formatDuration(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Dragging cancels the auto-hide so the bar stays visible while seeking.
                cancelHideControls();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the player seeks to the bar's position, and showControls restarts the
                // 5000 ms timer.
                player.seekToProgress(seekBar);
                showControls();
            }
        });
    }

    /**
     * Binds the views of the overlay that was just inflated. It must run after enterFullScreen
     * adds fullView, since several lookups go through the activity and only find these views once
     * the overlay is attached. Clicks go to the same onClick as the portrait views.
     */
    private void initFullViews() {
        fullOptionView = findViewById(R.id.viewFullOption);
        fullLoadingView = findViewById(R.id.rlFullLoading);
        fullLoadingImage = (ImageView) findViewById(R.id.ivFullLoading);
        //全屏播放区域
        fullPlayView = (ViewGroup) fullView.findViewById(R.id.viewFullPlay);
        fullPlayView.setOnClickListener(this);
        fullOptionView = fullView.findViewById(R.id.viewFullOption);
        fullPlayButton = (ImageView) fullView.findViewById(R.id.ivFullPlay);
        fullPlayButton.setOnClickListener(this);
        fullNotWifiView = fullView.findViewById(R.id.viewNotWifi);
        fullView.findViewById(R.id.viewNotWifiPlay).setOnClickListener(this);
        fullErrorView = fullView.findViewById(R.id.rlFullError);
        fullView.findViewById(R.id.ivFullErrorBack).setOnClickListener(this);
        fullLoadingView = findViewById(R.id.rlFullLoading);
        fullLoadingImage = (ImageView) findViewById(R.id.ivFullLoading);
        //全屏返回
        exitFullButton = (ImageView) findViewById(R.id.viewExitFull);
        exitFullButton.setOnClickListener(this);
        //全屏标题
        titleText = (TextView) findViewById(R.id.textTitle);
        //bottom
        fullOptionBottom = fullView.findViewById(R.id.rlFullOptionBottom);
        //全屏点播
        fullVodOptionLayout = (RelativeLayout) fullView.findViewById(R.id.rlVodOption);
        fullItemPlay = (ImageView) fullView.findViewById(R.id.item_play);
        //全屏静音
        fullMuteIcon = (ImageView) fullView.findViewById(R.id.mute_mode);
        fullView.findViewById(R.id.ll_mute_mode).setOnClickListener(this);
        //全屏播放、暂停
        fullPlayBg = (ImageView) fullView.findViewById(R.id.item_play_bg);
        fullProgressBar = (SeekBar) fullView.findViewById(R.id.progress);
        //退出全屏
        exitFullIcon = (ImageView) fullView.findViewById(R.id.ivExitFull);
        exitFullIcon.setImageResource(R.drawable.live_exit_full);
        fullPlayBg.setOnClickListener(this);
        fullView.findViewById(R.id.ll_exit).setOnClickListener(this);
        fullCurrentPosition = (TextView) fullView.findViewById(R.id.currentPosition);
        fullTotalDuration = (TextView) fullView.findViewById(R.id.totalDuration);
        fullProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (fromUser) {
                    fullCurrentPosition.setText(TimeFormatter.formatDuration(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                cancelFullHide();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                player.seekToProgress(seekBar);
                showFullControls();
            }
        });
    }

    /**
     * Inflates a new overlay over the content root and locks landscape. It then copies the
     * portrait state into the overlay (title, play and pause icons, mute state, progress), moves
     * the video surface there, and shows the controls with their 5000 ms auto-hide. Needs a
     * current live item and a player.
     */
    private void enterFullScreen() {
        fullScreen = true;
        contentRoot = (ViewGroup) findViewById(android.R.id.content);
        fullView = LayoutInflater.from(this).inflate(R.layout.guess_live_full_view,
                null, false);
        contentRoot.addView(fullView);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        fullScreen = true;
        initFullViews();
        updateFullVodLayout();
        titleText.setText(currentLiveInfo.getTitle());
        // Icons are chosen from the player state because the new overlay starts with layout
        // defaults.
        if (player.isPaused()) {
            showPauseIcon();
            showFullPauseIcon();
        } else {
            showPlayIcon();
            showFullPlayIcon();
        }
        // Reapplies the current mute state rather than changing it.
        if (player.isMuted()) {
            player.mute();
        } else {
            player.unmute();
        }
        // Clears the seeking flag so updateProgressBars is not skipped and the new bar starts at
        // the current position.
        resetProgress();
        player.attachTextureView(fullPlayView);
        showFullControls();
        scheduleFullHide();
    }

    public void resetProgress() {
        player.setSeeking(false);
        updateProgressBars();
    }

    /**
     * Writes position, duration and buffered position to the full-screen labels and seek bar. It
     * is skipped while the user seeks so the drag is not overwritten. The bar's max is the
     * duration, so progress and max share one unit after the int casts.
     */
    public void updateProgressBars() {
        if (!player.isSeeking()) {
            int currentPosition = (int) player.getCurrentPosition();
            int totalDuration = (int) player.getDuration();
            int bufferingPosition = player.getBufferingPosition();
            fullCurrentPosition.setText(TimeFormatter.formatDuration(currentPosition));
            fullTotalDuration.setText(TimeFormatter.formatDuration(totalDuration));
            fullProgressBar.setMax(totalDuration);
            fullProgressBar.setSecondaryProgress(bufferingPosition);
            fullProgressBar.setProgress(currentPosition);
        }
    }

    /* 刷新播放器 */
    private void refreshPlayer() {
        // Attaches the video surface to the container for the current mode and schedules the
        // portrait auto-hide. On KitKat and later it hides the system bars in immersive sticky
        // mode, then prepares the player. In full screen the surface is attached only once the
        // overlay exists, and without a player nothing happens.
        if (player != null) {
            if (isFullScreen()) {
                if (contentRoot != null && fullView != null) {
                    player.attachTextureView(fullPlayView);
                }
            } else {
                player.attachTextureView(playView);
            }
            scheduleHideControls();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }

            player.prepare();
        }

    }

    /**
     * Shows the play-error panel and stops the spinner. It does not set showingError, so taps
     * still pass through the loading and player-error checks.
     */
    public void showError() {
        viewError.setVisibility(View.VISIBLE);
        viewPlayError.setVisibility(View.VISIBLE);
        viewOption.setVisibility(View.INVISIBLE);
        imgLoading.clearAnimation();
        viewLoading.setVisibility(View.GONE);
        tvLiveLoading.setVisibility(View.GONE);
    }

    /**
     * Cancelling before scheduling keeps at most one hideTask post pending.
     */
    public void showControls() {
        viewOption.setVisibility(View.VISIBLE);
        optionsVisible = true;
        cancelHideControls();
        scheduleHideControls();
    }

    public void hideControls() {
        cancelHideControls();
        viewOption.setVisibility(View.GONE);
        optionsVisible = false;
    }

    public void hideLiveLoading() {
        tvLiveLoading.setVisibility(View.GONE);
    }

    /**
     * Mobile-data prompt for the portrait player. It hides the controls and the play-error panel
     * and sets showingError so video taps are ignored.
     */
    private void showNoNetwork() {
        viewError.setVisibility(View.VISIBLE);
        viewNotWifi.setVisibility(View.VISIBLE);
        viewOption.setVisibility(View.INVISIBLE);
        viewPlayError.setVisibility(View.GONE);
        tvLiveLoading.setVisibility(View.GONE);
        showingError = true;
    }

    /**
     * Posts hideTask 5000 ms ahead; every call adds a post, so callers that may repeat cancel
     * first.
     */
    private void scheduleHideControls() {
        hideHandler.postDelayed(hideTask, 5000);
    }

    public void cancelHideControls() {
        if (hideHandler != null) {
            hideHandler.removeCallbacks(hideTask);
        }
    }

    private void scheduleFullHide() {
        fullHideHandler.postDelayed(fullHideTask, 5000);
    }

    public void cancelFullHide() {
        if (fullHideHandler != null) {
            fullHideHandler.removeCallbacks(fullHideTask);
        }
    }

    /**
     * Hides the overlay and sets the decor to plain full screen, which hides the status bar. Needs
     * fullOptionView, so it only works once initFullViews has run.
     */
    public void hideFullOptions() {
        fullOptionView.setVisibility(View.GONE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        cancelFullHide();
        fullControlsVisible = false;
    }

    /**
     * Clears the flag first so the icon and error setters stop touching the full-screen views. It
     * then turns off the translucent status bar, switches back to portrait, removes the overlay
     * and reattaches the video surface to the portrait container.
     */
    private void exitFullScreen() {
        fullScreen = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            me.nereo.multi_image_selector.utils.StatusBarUtils.setTranslucentStatus(this, false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        contentRoot.removeView(fullView);
        player.attachTextureView(playView);
    }

    /**
     * Cancels the auto-hide and hides the controls while the spinner rotates; fullLoading blocks
     * taps until hideFullLoading.
     */
    public void showFullLoading() {
        cancelFullHide();
        fullOptionView.setVisibility(View.GONE);
        fullLoadingView.setVisibility(View.VISIBLE);
        //加载动画
        Animation load = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        fullLoadingImage.setAnimation(load);
        fullLoading = true;
    }

    public void hideFullLoading() {
        fullLoadingImage.clearAnimation();
        fullLoadingView.setVisibility(View.GONE);
        fullLoading = false;
    }

    /**
     * Resets the portrait overlay for a new load: spinner on, errors and controls off. It sets
     * showingError, optionsVisible and isLoading so taps are ignored until hideLoading.
     */
    public void showLoading() {
        cancelHideControls();
        viewError.setVisibility(View.INVISIBLE);
        viewLoading.setVisibility(View.VISIBLE);
        viewNotWifi.setVisibility(View.GONE);
        viewOption.setVisibility(View.GONE);
        //加载动画
        Animation load = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        imgLoading.setAnimation(load);
        showingError = false;
        optionsVisible = false;
        isLoading = true;
    }

    public void hideLoading() {
        isLoading = false;
        imgLoading.clearAnimation();
        viewLoading.setVisibility(View.GONE);
    }

    /**
     * Returns early while the portrait views are not bound yet; the full-screen button follows
     * only in full screen.
     */
    public void showPlayIcon() {
        if (playButton == null) {
            return;
        }
        playButton.setImageResource(R.drawable.live_play);
        if (isFullScreen()) {
            fullPlayButton.setImageResource(R.drawable.live_play);
        }
    }

    public void showPauseIcon() {
        if (playButton == null) {
            return;
        }
        playButton.setImageResource(R.drawable.suspended);
        if (isFullScreen()) {
            fullPlayButton.setImageResource(R.drawable.suspended);
        }
    }

    /**
     * The on-demand play icon schedules the portrait auto-hide. The paused icon, set by
     * showFullPauseIcon, cancels it so the controls stay while paused.
     */
    public void showFullPlayIcon() {
        itemPlay.setImageResource(R.drawable.live_play);
        if (isFullScreen()) {
            fullItemPlay.setImageResource(R.drawable.live_play);
        }
        scheduleHideControls();
    }

    public void showFullPauseIcon() {
        cancelHideControls();
        itemPlay.setImageResource(R.drawable.suspended);
        if (isFullScreen()) {
            fullItemPlay.setImageResource(R.drawable.suspended);
        }
    }

    /**
     * Mobile-data prompt inside the overlay; it needs initFullViews to have run.
     */
    public void showFullError() {
        fullErrorView.setVisibility(View.VISIBLE);
        fullNotWifiView.setVisibility(View.VISIBLE);
        showingError = true;
    }


    /**
     * Sets all four margins only when the view's layout params support margins; other views are
     * left unchanged, and requestLayout applies the change.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Pushes the back button and title down by the status bar height, shows the overlay with a
     * stable layout and a translucent status bar, and starts the 5000 ms auto-hide.
     */
    public void showFullControls() {
        cancelFullHide();
        setMargins(exitFullButton, 0, StatusBarUtil2.getStatusBarHeight((Context) this), 0, 0);
        setMargins(titleText, 0, StatusBarUtil2.getStatusBarHeight((Context) this), 0, 0);
        fullOptionView.setVisibility(View.VISIBLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            me.nereo.multi_image_selector.utils.StatusBarUtils.setTranslucentStatus(this, true);
        }
        fullControlsVisible = true;
        scheduleFullHide();
    }

    /**
     * Clears the flag and the portrait prompt, and clears the full-screen prompt only in full
     * screen; viewPlayError is left as it is.
     */
    public void hideError() {
        showingError = false;
        viewError.setVisibility(View.GONE);
        viewNotWifi.setVisibility(View.GONE);
        if (isFullScreen()) {
            fullErrorView.setVisibility(View.GONE);
            fullNotWifiView.setVisibility(View.GONE);
        }
    }

    /**
     * Mute icons follow the same pattern: portrait always, full screen only while it is active.
     */
    public void showMutedIcon() {
        muteIcon.setImageResource(R.drawable.mute_mode);
        if (isFullScreen()) {
            fullMuteIcon.setImageResource(R.drawable.mute_mode);
        }
    }

    public void showSoundIcon() {
        muteIcon.setImageResource(R.drawable.sound);
        if (isFullScreen()) {
            fullMuteIcon.setImageResource(R.drawable.sound);
        }
    }

    /* 更新竖屏播放进度 */
    public void updateFullProgress() {
        // Same as updateProgressBars but for the portrait labels and seek bar, and likewise
        // skipped while seeking.
        if (!player.isSeeking()) {
            int currentPosition = (int) player.getCurrentPosition();
            int totalDuration = (int) player.getDuration();
            int bufferingPosition = player.getBufferingPosition();
            currentPositionText.setText(TimeFormatter.formatDuration(currentPosition));
            totalDurationText.setText(TimeFormatter.formatDuration(totalDuration));
            progressBar.setMax(totalDuration);
            progressBar.setSecondaryProgress(bufferingPosition);
            progressBar.setProgress(currentPosition);
        }
    }

    /*解析即将播放的视频地址*/
    @Subscribe
    public void playVideo(GuessLiveResp.DataBean.LiveInfoListBean liveInfoBean) {
        // Ignores a repeat of the item already playing (same live_id). web items only close the
        // player. live_room items close it and open LiveRoomActivity with live_url as room id.
        // Every other type becomes currentLiveInfo and is played from its live_url.
        if (currentLiveInfo != null && liveInfoBean.getLive_id() != null && liveInfoBean.getLive_id().equals(currentLiveInfo.getLive_id())) {
            return;
        }
        //网页直播
        if ("web".equals(liveInfoBean.getLive_type())) {
            closeLivePlayer();
            return;
        }
        if ("live_room".equals(liveInfoBean.getLive_type())) {
            //跳聊天室
            closeLivePlayer();
            Intent intent = new Intent(this, LiveRoomActivity.class);
            intent.putExtra("roomId", liveInfoBean.getLive_url());
            intent.putExtra("eventId", competitionId);
            // The item's status is forwarded under tpl, and sportTag is always pre.
            intent.putExtra("tpl", liveInfoBean.getStatus());
            intent.putExtra("categoryId", categoryId);
            intent.putExtra("matchType", matchType);
            intent.putExtra("sportTag", "pre");
            startActivity(intent);
        } else {
            currentLiveInfo = liveInfoBean;
            playLiveUrl(currentLiveInfo.getLive_url());
        }
    }
}
