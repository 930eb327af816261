/*
 * Shows the detail screen for one match: a header with teams, score, status and properties, a row
 * of tabs, and an optional embedded video player. The header is first filled from Intent extras,
 * then refreshed by loadEventInfo. Message 1 on activityHandler triggers each refresh, and each
 * response reschedules the next one using its next_update value in seconds. Live score and
 * incident text arrive as MQTT messages through the @Subscribe methods, matched against two
 * per-match topics. Tabs are built from a nav-list response, one fragment per template. Video
 * starts when a live-info event arrives: the player's views are inflated from a ViewStub, and full
 * screen lays a separate overlay over android.R.id.content and moves the player onto it.
 */
package me.zalverel.module.guess.electronic.detail;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.TabPagerAdapter;
import me.zalverel.api.ShareApi;
import me.zalverel.bean.event.ActivityLifecycleEvent;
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
import me.zalverel.bean.resp.PropertyListBean;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.check.FunBallChatFragment;
import me.zalverel.module.competition.fragment.CocoExchangeFragment;
import me.zalverel.module.guess.adapter.PropertyAdapter;
import me.zalverel.module.guess.live.GuessLiveFragment;
import me.zalverel.module.guess.soccer.matchdetail.scheme.SchemeListFragment;
import me.zalverel.module.guess.soccer.matchdetail.tab.GuessTabsFragment;
import me.zalverel.module.guess.soccer.matchdetail.tab.RollGuessFragment;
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
import me.zalverel.util.DensityUtils;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One onClick switch handles the header buttons and all the player controls. Both initPlayerViews
 * and initFullPlayerViews register this activity as the click listener.
 */
public class ElectronicMatchDetailNewEditionActivity extends HciActivity implements View.OnClickListener {


    /**
     * Runs in the background to fetch a share link for this match from ShareApi, with a loading
     * dialog, and opens the share dialog when it succeeds.
     */
    class ShareTask extends LoadDialogTask {

        ShareTask() {
            super(ElectronicMatchDetailNewEditionActivity.this, R.string.share_init, true, false);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            return ShareApi.getInstance().
                    list(new ShareReq(SpUtils.getInstance().getString("uid", "") + "",
                            SpUtils.getInstance().getString("token", "") + "",
                            ElectronicMatchDetailNewEditionActivity.this.competitionId, "Guess"));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            LogUtil.debug("赛事分享", GsonConverter.getInstance().encode(map));
            super.onPostExecute(map);
            if (map == null) {
                DialogUtils.createBaseDialog(ElectronicMatchDetailNewEditionActivity.this, Gravity.CENTER, -1, HciApplication.getAppContext().getString(R.string.networkErrorPrompt)).show();
            } else if (!((Boolean) map.get("status")).booleanValue()) {
                DialogUtils.createBaseDialog(ElectronicMatchDetailNewEditionActivity.this, Gravity.CENTER, -1, (String) map.get("msg")).show();
            } else {
                try {
                    HashMap hashMap = (HashMap) map.get("data");
                    shareContent = ShareContent.create(HciApplication.getAppContext().getString(R.string.matchElectronicDetailShareTitle, homeName.getText().toString(), awayName.getText().toString()),
                            HciApplication.getAppContext().getString(R.string.matchDetailShareContent),
                            "", (String) hashMap.get("Url"));
                    showShareDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Position of the guess tab, chosen by loadNavTabs and selected as the first page.
     */
    private int tabIndex;
    /**
     * Inflated only once, on the first playUrl call. Every small-player view below lives inside it
     * and stays null until then.
     */
    private ViewStub guessLiveStub;
    /**
     * Obtained from ElectronicMatchVideoPlayer.getInstance() on the first playUrl call. Several
     * click cases use it without a null check. This works because their views exist only after
     * that same inflation.
     */
    private ElectronicMatchVideoPlayer player;
    private View errorView;
    private View playErrorView;
    private View optionView;
    private ImageView loadingIcon;
    private View loadingView;
    private TextView liveLoadingText;
    private View notWifiView;
    private View guessLiveContainer;
    private ImageView playButton;
    private ImageView closeButton;
    private ImageView playBg;
    private ImageView muteIcon;
    private RelativeLayout playContainer;
    private RelativeLayout vodOption;
    private TabPagerAdapter pagerAdapter;
    private View liveOption;
    /**
     * A new overlay is inflated on every enterFullScreen call. The full* fields are then looked up
     * again from it by initFullPlayerViews.
     */
    private View fullScreenView;
    private View fullOption;
    private View fullNotWifiView;
    private ViewGroup fullPlayView;
    private ImageView fullLoadingIcon;
    private View fullLoadingLayout;
    private View fullErrorView;
    private ImageView exitFullButton;
    private TextView fullTitle;
    private View fullVodBottom;
    private RelativeLayout fullVodOption;
    private ImageView fullPlayBg;
    private ImageView fullPlayButton;
    private ImageView fullPlayIcon;
    private ImageView fullMuteIcon;
    private TextView fullCurrentPosition;
    private TextView fullTotalDuration;
    private SeekBar fullProgress;
    private ImageView playIcon;
    private TextView currentPositionText;
    private TextView totalDurationText;
    private SeekBar progress;
    private ImageView toFullIcon;
    private ImageView exitFullIcon;


    /**
     * The stream currently shown. playVideo uses it to ignore a repeat of the same live_id.
     * updateLiveOption, updateFullLiveOption and the full-screen title read it. closeFullPlayer
     * clears it.
     */
    private GuessLiveResp.DataBean.LiveInfoListBean liveInfo;


    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
            player.setActivity(null);
        }
        super.onDestroy();
        activityHandler.removeCallbacksAndMessages(null);
    }

    /**
     * True between enterFullScreen and exitFullScreen.
     */
    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Set by the stub's inflate listener. It stops playUrl from inflating twice: a ViewStub has no
     * parent after its first inflate, so a second inflate throws.
     */
    private boolean liveInflated = false;
    private boolean fullScreen = false;

    /**
     * True while the loading spinner is shown (showLoading) and false after hideLoading. Taps on
     * the small player are ignored while it is true, including before the first load completes.
     */
    private boolean ready = true;


    /**
     * Together with hideSmallControlsTask, hides the small controls 5 seconds after
     * scheduleHideControls posts the task.
     */
    private Handler smallHandler = new Handler();
    private Runnable hideSmallControlsTask = new Runnable() {
        @Override
        public void run() {
            hideSmallControls();
        }
    };

    /**
     * Both flags track whether the full and small control bars are visible. onClick reads them to
     * toggle on each tap of the video area.
     */
    private boolean fullOptionsShown = true;
    private boolean smallControlsShown = true;


    /**
     * Posted on fullHandler to hide the full-screen controls 5 seconds after they are shown.
     */
    private Runnable hideFullControlsTask = new Runnable() {
        @Override
        public void run() {
            hideFullOptions();
        }
    };
    private Handler fullHandler = new Handler();

    /**
     * True while the not-wifi prompt is up. It blocks the tap toggles. A "1" network event retries
     * playback only while it is set.
     */
    private boolean errorShowing = false;

    /**
     * Becomes true once the user taps play on the not-wifi prompt, and is never cleared here.
     * After that, mobile data no longer blocks playUrl or pauses playback on a "0" network event.
     */
    private boolean mobileAllowed = false;

    /**
     * True between showFullLoading and hideFullLoading. It blocks taps on the full-screen video
     * from toggling its controls.
     */
    private boolean fullLoading = false;

    /**
     * categoryId, event, matchType and status come from the Intent and are passed on to tab
     * fragments and API requests.
     */
    private String categoryId;
    private String event;
    String status;
    private String matchType = "";


    private View propertyLayout;
    private RecyclerView propertyList;
    private PropertyAdapter propertyAdapter;
    private CircleImageView sportBigImage;
    private View commonLayout;
    private ShareDialog shareDialog;
    private ShareContent shareContent;


    /**
     * Built as "soccer/<competitionId>/score" in parseIntent and compared with each incoming
     * message's topic. incidentTopic follows the same pattern ending in "/incident".
     */
    private String scoreTopic;

    private String incidentTopic;
    private MqttClient mqttClient;
    private View followView;
    private View background;
    private ImageView sportIcon;
    /**
     * Set from the Intent. A value of 0 hides the initial score, and 2 hides the follow button
     * after the event info loads. addTab also forwards it to the tabs.
     */
    int statusCode;
    private ImageView followIcon;
    private ImageView scoreIcon;

    private String elapsedTime;
    private String followStatus;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private List<String> tabTitles;

    private CustomerNavResp navResp;
    private TextView gameName;
    private TextView boText;
    private TextView statusText;


    private TextView startTimeText;
    private TextView elapsedTimeText;
    private TextView halfScoreText;

    private TextView homeName;
    private TextView awayName;
    private TextView scoreText;

    /**
     * The latest event-info data. followCompetition does nothing until it is set. After a
     * successful follow call, only its follow_status is flipped locally.
     */
    private EventInfoResp.DataBean eventInfo;
    private CircleImageView homeLogo;
    private CircleImageView awayLogo;
    private String competitionId;
    private TextView eventIdText;
    /**
     * The value "2" shows the property strip instead of the common header. It also makes
     * event_multiple entries become tabs.
     */
    private String dimension;//竞赛维度
    private View statusLayout;

    private UpDownTextView incidentText;
    /**
     * Refresh interval in seconds, as text, from the latest event info. ActivityLifecycleEvent
     * reuses it to restart polling.
     */
    private String nextUpdate;

    /**
     * From the Intent. When true, the follow button is hidden and the guess tab becomes a
     * RollGuessFragment.
     */
    private boolean rollBall;

    /**
     * Picks the nav key and header background in loadNavConfig: "3", "1" or anything else. The
     * value "1" also picks GuessTabsFragment and allows the half-time score.
     */
    private String sportFId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronic_match_detail);
        mqttClient = MqttClient.getInstance(this);
        mqttClient.connect();
        initView();
        parseIntent();
        loadNavConfig();


        requestStoragePermission();

        //设置顶部透明沉浸式
        setNavigationBarStatusBarTranslucent(this);

        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.dot_alpha1);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
                return false;
            }

            if (fullScreen) {
                hideFullOptions();
                exitFullScreen();
                return false;
            }
            if (player != null) {
                player.release();
            }
            finish();
            return false;
        }
        return super.dispatchKeyEvent(event);
    }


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


    @Override
    protected void initView() {
        propertyLayout = findViewById(R.id.llProperty);
        commonLayout = findViewById(R.id.llCommon);
        sportBigImage = findViewById(R.id.imgSportBig);
        propertyList = findViewById(R.id.rvProperty);
        // One span laid out horizontally gives a single row that scrolls sideways.
        propertyList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        // Created before the adapter because loadEventInfo later clears and refills this same list
        // object, then calls refresh.
        properties = new ArrayList<>();
        propertyAdapter = new PropertyAdapter(this, properties,
                R.layout.match_property_item);
        propertyList.setAdapter(propertyAdapter);

        gameName = findViewById(R.id.tv_gameName);

        startTimeText = findViewById(R.id.tvEvent_start_time);
        sportIcon = findViewById(R.id.imgSport);

        eventIdText = findViewById(R.id.tvEvent_id);
        elapsedTimeText = findViewById(R.id.tvEvent_elapsed_time);
        boText = findViewById(R.id.tvEvent_bo);//轮数
        halfScoreText = findViewById(R.id.tvHalf_score);
        statusLayout = findViewById(R.id.llEventStatus);//事件状态

        statusText = findViewById(R.id.tvEventStatus);
        homeLogo = findViewById(R.id.img_teamLeft);
        awayLogo = findViewById(R.id.img_teamRight);
        homeName = findViewById(R.id.tv_teamNameLeft);

        awayName = findViewById(R.id.tv_teamNameRight);
        scoreText = findViewById(R.id.tv_score);
        scoreIcon = findViewById(R.id.imgScore);
        guessLiveStub = (ViewStub) findViewById(R.id.vsGuessLive);
        incidentText = findViewById(R.id.tvIncident);
        background = findViewById(R.id.llBg);

        incidentText.setGravity(Gravity.CENTER);
        incidentText.setTextColor(getResources().getColor(R.color.white));
        followView = findViewById(R.id.viewGuanZhu);
        followIcon = findViewById(R.id.imgGuanZhu);
        followView.setOnClickListener(this);


        findViewById(R.id.viewShare).setOnClickListener(this);
        tabLayout = findViewById(R.id.tl_match);

        findViewById(R.id.img_back_competition).setOnClickListener(this);


        viewPager = findViewById(R.id.vp);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                HashMap hashMap = new HashMap();
                hashMap.put("detail_guess_index", position + "");
                Analytics.onEvent(ElectronicMatchDetailNewEditionActivity.this, "details_guess_tab", hashMap);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

        });

    }

    /**
     * Fills the header from Intent extras so something shows before the API answers, then
     * subscribes to this match's score and incident topics.
     */
    private void parseIntent() {
        Intent intent = getIntent();

        rollBall = intent.getBooleanExtra("rollBall", false);
        followView.setVisibility(rollBall ? View.GONE : View.VISIBLE);

        dimension = intent.getStringExtra("dimension");
        // A null or missing dimension counts as not "2", so the common layout shows.
        propertyLayout.setVisibility("2".equals(dimension) ? View.VISIBLE : View.GONE);
        commonLayout.setVisibility("2".equals(dimension) ? View.GONE : View.VISIBLE);

        event = intent.getStringExtra("event");
        matchType = intent.getStringExtra("matchType");
        competitionId = intent.getStringExtra("competitionId");
        categoryId = intent.getStringExtra("categoryId");
        sportFId = intent.getStringExtra("sportFId");

        //联赛名称
        String leagueName = intent.getStringExtra("leagueName");
        // A missing leagueName leaves the layout's default text.
        if (leagueName != null) {
            gameName.setText(leagueName);
        }

        status = intent.getStringExtra("status");
        statusCode = intent.getIntExtra("statusCode", 0);

        //比分
        scoreText.setVisibility(statusCode == 0 ? View.GONE : View.VISIBLE);
        scoreIcon.setVisibility(statusCode == 0 ? View.GONE : View.VISIBLE);

        // The score is shown only when both extras exist. For example, "2" and "1" display as "2 -
        // 1".
        if (intent.getStringExtra("homeScore") != null && intent.getStringExtra("awayScore") != null) {
            scoreText.setText(intent.getStringExtra("homeScore") + " - " + intent.getStringExtra("awayScore"));
        }

        homeName.setText(intent.getStringExtra("homeName"));
        awayName.setText(intent.getStringExtra("awayName"));

        ImageLoader.getInstance().loadImage(this, intent.getStringExtra("homeLogo"), homeLogo);
        ImageLoader.getInstance().loadImage(this, intent.getStringExtra("awayLogo"), awayLogo);

        // If the competitionId extra is missing, String.format renders it as "null", giving the
        // topic "soccer/null/score".
        scoreTopic = String.format("soccer/%s/score", competitionId);
        mqttClient.subscribe(scoreTopic, 0);

        incidentTopic = String.format("soccer/%s/incident", competitionId);
        mqttClient.subscribe(incidentTopic, 0);

    }

    /**
     * Runs only from the nav callback, after the list was checked to be non-empty. Each entry's
     * tpl picks a fragment. Titles and fragments are appended in step, so the adapter pairs them
     * by position. An event_multiple entry that is skipped adds no tab. It then sets hasGuess
     * false, which shifts the guess tab's position one lower. For example, [event_multiple,
     * event_guess] with dimension "1" gives tabIndex = 1 - 1 = 0.
     */
    private void loadNavTabs() {
        tabIndex = 0;
        boolean hasGuess = true;
        if ("200".equals(navResp.getStatus())) {
            for (int i = 0; i < navResp.getData().getNav_list().size(); i++) {
                String tpl = navResp.getData().getNav_list().get(i).getTpl();
                if ("event_guess".equals(tpl)) {
                    tabTitles.add(navResp.getData().getNav_list().get(i).getName());
                    tabIndex = hasGuess ? i : i - 1;

                    Fragment fragment;

                    if (rollBall) {
                        fragment = RollGuessFragment.newInstance();
                        // Replaces the guess title just added with the roll-ball title. Its
                        // position is tabIndex.
                        tabTitles.set(tabIndex, "滚球");
                    } else {
                        if ("1".equals(sportFId)) {
                            fragment = GuessTabsFragment.newInstance();
                        } else {
                            fragment = ElectronicEventInfoFragment.newInstance();
                        }
                    }

                    // The guess fragment gets its own arguments: categoryId, matchType and event,
                    // in place of addTab's index and status.
                    Bundle bundle = new Bundle();
                    bundle.putString("competitionId", competitionId);
                    bundle.putString("categoryId", categoryId);
                    bundle.putString("matchType", matchType);
                    bundle.putString("event", event);
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                } else if ("event_scheme".equals(tpl)) {
                    tabTitles.add(navResp.getData().getNav_list().get(i).getName());
                    // The index passed is the position in nav_list. After a skipped entry it is
                    // one more than the tab's position in the pager.
                    addTab(SchemeListFragment.newInstance(), competitionId, i);
                } else if ("event_exchange".equals(tpl)) {
                    tabTitles.add(navResp.getData().getNav_list().get(i).getName());
                    addTab(CocoExchangeFragment.newInstance(), competitionId, i);
                } else if ("event_video".equals(tpl)) {
                    tabTitles.add(navResp.getData().getNav_list().get(i).getName());
                    addTab(new GuessLiveFragment(), competitionId, i);
                } else if ("event_introduce".equals(tpl)) {
                    tabTitles.add(navResp.getData().getNav_list().get(i).getName());
                    // The "{event_id}" placeholder in the configured URL is replaced with
                    // competitionId before it is handed to the web tab.
                    String url = navResp.getData().getNav_list().get(i).getUrl().replace("{event_id}", competitionId);
                    addTab(new MatchWebFragment(), url, i);
                } else if ("event_multiple".equals(tpl)) {
                    if ("2".equals(dimension)) {
                        tabTitles.add(navResp.getData().getNav_list().get(i).getName());
                        String url = navResp.getData().getNav_list().get(i).getUrl().replace("{event_id}", competitionId);
                        addTab(MatchDetailWebFragment.newInstance(), url, i);
                    } else {
                        // Outside dimension "2" this entry produces no tab.
                        hasGuess = false;
                    }

                } else {
                    // Any other template falls back to a generic web tab, using the entry's URL
                    // with the event id filled in.
                    tabTitles.add(navResp.getData().getNav_list().get(i).getName());
                    String url = navResp.getData().getNav_list().get(i).getUrl().replace("{event_id}", competitionId);
                    addTab(MatchDetailWebFragment.newInstance(), url, i);
                }
            }

            // The adapter is attached only after every fragment is collected. The tab strip is
            // then bound and the guess tab selected, which is page 0 when there is no guess tab.
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.setData(fragments, tabTitles);
            tabLayout.setViewPager(viewPager);
            viewPager.setCurrentItem(tabIndex);
        } else {
            // Any status other than "200" hides the tab strip.
            tabLayout.setVisibility(View.GONE);
            addTab(FunBallChatFragment.newInstance(), competitionId, 4);
        }

    }

    /**
     * Starts both header and tab loading. The nav key and background depend on sportFId. The nav
     * request builds tabs only when its list is non-empty, and a failure leaves no tabs. Message 1
     * is sent straight away, so the first event-info load runs alongside the nav request rather
     * than after it.
     */
    private void loadNavConfig() {
        // Fresh lists, because loadNavTabs only appends to them.
        tabTitles = new ArrayList<>();
        fragments = new ArrayList<>();
        MoneyBallParams moneyBallParams = new MoneyBallParams();
        if ("3".equals(sportFId)) {
            moneyBallParams.setNav_key("event_info_boxing");
            background.setBackground(getResources().getDrawable(R.drawable.match_boxing_bg));
        } else if ("1".equals(sportFId)) {
            moneyBallParams.setNav_key("event_info_soccer");
            background.setBackground(getResources().getDrawable(R.drawable.match_soccer_bg));
        } else {
            moneyBallParams.setNav_key("event_info_e_sport");
            background.setBackground(getResources().getDrawable(R.drawable.electronic_match_detail_bg));
        }

        ApiClient.getInstance().post(this, ApiUrls.navListUrl, moneyBallParams, CustomerNavResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                navResp = (CustomerNavResp) resp;
                if (navResp != null && navResp.getData() != null && navResp.getData().getNav_list() != null && navResp.getData().getNav_list().size() >= 1) {
                    loadNavTabs();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
            }
        });

        activityHandler.sendEmptyMessage(1);
    }

    /**
     * 加载赛事顶部赛事的信息区
     */
    private void loadEventInfo() {
        EventInfoParams paramsInfo = new EventInfoParams();
        paramsInfo.setCtx(new UserReq());
        paramsInfo.setEvent_id(competitionId);
        paramsInfo.setCategory_id(categoryId);
        paramsInfo.setMatch_type(matchType);
        ApiClient.getInstance().post(this, ApiUrls.eventInfoUrl, paramsInfo, EventInfoResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                EventInfoResp infoResp = (EventInfoResp) resp;
                if (infoResp == null || infoResp.getData() == null) {
                    return;
                }

                // The response is posted before the header is updated, so listeners get it even if
                // the view updates below throw.
                EventBus.getDefault().post(infoResp);

                //根据自动刷新时间定时获取赛事详情
                nextUpdate = infoResp.getData().getNext_update();
                try {
                    // A null or non-numeric next_update makes Integer.valueOf throw. The exception
                    // is caught and no refresh is scheduled, so polling stops. A value of 0 or
                    // less also stops it.
                    int next = Integer.valueOf(nextUpdate);

                    if (next > 0) {
                        // The value is in seconds. For example, "30" schedules the next refresh in
                        // 30 000 ms.
                        activityHandler.sendEmptyMessageDelayed(1, next * 1000);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


                eventInfo = infoResp.getData();
                elapsedTime = eventInfo.getEvent_elapsed_time();
                followStatus = eventInfo.getFollow_status();


                // The half-time score appears only for sportFId "1" and only when it is non-empty.
                // The bo text shows for every other sport.
                halfScoreText.setVisibility(!TextUtils.isEmpty(eventInfo.getHalf_score())
                        && "1".equals(sportFId) ? View.VISIBLE : View.GONE);

                boText.setVisibility(!"1".equals(sportFId) ? View.VISIBLE : View.GONE);
                halfScoreText.setText(eventInfo.getHalf_score());
                statusText.setText(eventInfo.getEvent_process_description());


                boText.setText(eventInfo.getEvent_bo());
                startTimeText.setText(DateUtils.formatMonthDayTime(eventInfo.getEvent_start_time(), true) + "");
                // Elapsed time shows only when event_status is "1" and the value is neither empty
                // nor a single space. A minute mark is appended, so "35" shows as "35'".
                elapsedTimeText.setVisibility("1".equals(eventInfo.getEvent_status()) && !TextUtils.isEmpty(eventInfo.getEvent_elapsed_time()) && !" ".equals(eventInfo.getEvent_elapsed_time()) ? View.VISIBLE : View.GONE);

                elapsedTimeText.setText(eventInfo.getEvent_elapsed_time() + "'");
                eventIdText.setText(eventInfo.getEvent_id());

                // If either score is empty or a single space, the score icon replaces the text.
                // Otherwise both are joined, as in "3 - 0".
                if (TextUtils.isEmpty(eventInfo.getHome_score()) || " ".equals(eventInfo.getHome_score())
                        || TextUtils.isEmpty(eventInfo.getAway_score()) || " ".equals(eventInfo.getAway_score())) {
                    scoreText.setVisibility(View.GONE);
                    scoreIcon.setVisibility(View.VISIBLE);
                } else {
                    scoreText.setVisibility(View.VISIBLE);
                    scoreIcon.setVisibility(View.GONE);
                    scoreText.setText(eventInfo.getHome_score() + " - " + eventInfo.getAway_score());

                }

                // A non-empty league name replaces the Intent's leagueName with "<event_name>
                // <league_name>".
                if (!TextUtils.isEmpty(eventInfo.getLeague_name())) {
                    gameName.setText(eventInfo.getEvent_name() + " " + eventInfo.getLeague_name());
                }

                if (!TextUtils.isEmpty(eventInfo.getHome_id())) {
                    // Team logos are rebuilt as teamUrl + id + ".png" and replace the Intent
                    // logos, but only when an id is present.
                    ImageLoader.getInstance().loadImage(ElectronicMatchDetailNewEditionActivity.this, AppConfig2.teamUrl + eventInfo.getHome_id() + ".png", homeLogo);
                }

                if (!TextUtils.isEmpty(eventInfo.getAway_id())) {
                    ImageLoader.getInstance().loadImage(ElectronicMatchDetailNewEditionActivity.this, AppConfig2.teamUrl + eventInfo.getAway_id() + ".png", awayLogo);
                }

                if (!TextUtils.isEmpty(eventInfo.getSport_id())) {
                    // The fallback image is soccer_default for sport id "1" and game_default for
                    // any other id.
                    ImageLoader.getInstance().loadImageWithError(ElectronicMatchDetailNewEditionActivity.this, String.format(AppConfig2.sportIconUrl, eventInfo.getSport_id()), sportIcon,
                            "1".equals(eventInfo.getSport_id()) ? R.drawable.soccer_default : R.drawable.game_default);
                    ImageLoader.getInstance().loadImageWithError(ElectronicMatchDetailNewEditionActivity.this, String.format(AppConfig2.sportImageUrl, eventInfo.getSport_id()), sportBigImage, R.drawable.icon_property);
                }


                // The property list is refreshed in place, and its width is sized to the item
                // count.
                if (eventInfo.getProperty_list() != null) {
                    properties.clear();
                    properties.addAll(infoResp.getData().getProperty_list());

                    //根据子item个数调整宽度
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) propertyList.getLayoutParams();
                    // The width grows by 80dp per item: 1 item gives 80dp, 2 give 160dp, and more
                    // than 3 give 320dp. Exactly 3 items, or 0, keep the current width.
                    if (properties.size() > 3) {
                        layoutParams.width = DensityUtils.dp2px(ElectronicMatchDetailNewEditionActivity.this, 240.f + 80.f);
                    } else if (properties.size() == 2) {
                        layoutParams.width = DensityUtils.dp2px(ElectronicMatchDetailNewEditionActivity.this, 240.f - 80.f);
                    } else if (properties.size() == 1) {
                        layoutParams.width = DensityUtils.dp2px(ElectronicMatchDetailNewEditionActivity.this, 80.f);
                    }
                    propertyList.setLayoutParams(layoutParams);

                    propertyAdapter.refresh();
                }

                // Team names change only when the API gives a non-empty name, so the Intent's
                // names survive otherwise.
                if (!TextUtils.isEmpty(eventInfo.getHome_team())) {
                    homeName.setText(eventInfo.getHome_team());
                }

                if (!TextUtils.isEmpty(eventInfo.getAway_team())) {
                    awayName.setText(eventInfo.getAway_team());
                }

                // Only "1" counts as followed. Any other value, including null, shows the
                // not-followed icon.
                if ("1".equals(followStatus)) {
                    followIcon.setImageResource(R.drawable.ico_attention_yes);
                } else {
                    followIcon.setImageResource(R.drawable.ico_attention_no);
                }

                // Status code 2 or roll-ball mode hides the follow button.
                if (statusCode == 2 || rollBall) {
                    followView.setVisibility(View.GONE);
                } else {
                    followView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // An empty response is posted so listeners still get an event. Nothing is
                // rescheduled, so polling stops until an app-active lifecycle event restarts it
                // from the last nextUpdate.
                EventBus.getDefault().post(new EventInfoResp());
            }
        });
    }

    /**
     * Asks for write-storage permission only on API 23 and above, only when it is not yet granted,
     * using request code 200.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        }
    }

    /**
     * Every tab built here gets the same arguments: the second value under the key
     * "competitionId", its nav index, and status and statusCode. Web tabs pass a URL as that
     * second value, so they receive the URL under the key "competitionId".
     */
    private void addTab(Fragment fragment, String competitionId, int index) {
        Bundle bundle = new Bundle();
        bundle.putString("competitionId", competitionId);
        bundle.putInt("index", index);

        bundle.putString("status", status);
        bundle.putInt("statusCode", statusCode);


        fragment.setArguments(bundle);
        fragments.add(fragment);
    }

    /**
     * Clearing liveInfo lets the same live_id be played again later. The player is released, its
     * container hidden and the layout-stable, layout-fullscreen UI flags restored, but only when a
     * player exists. This does not leave full screen.
     */
    private void closeFullPlayer() {
        liveInfo = null;
        if (player != null) {
            player.release();
            guessLiveContainer.setVisibility(View.GONE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgExpand:
                // imgExpand and video_expand both enter full screen.
                enterFullScreen();
                break;
            case R.id.viewShare:
                Analytics.onEvent(this, "details_all_share");
                // A new task runs on every tap, so the share link is fetched again each time.
                new ShareTask().execute();
                break;
            case R.id.viewGuanZhu:
                HashMap<String, String> map = new HashMap<>();
                map.put("attention_competition_id", competitionId);
                Analytics.onEvent(this, "details_id_attention", map);
                // The analytics event is logged on every tap. The follow request is sent only
                // after LoginChecker passes.
                if (LoginChecker.checkLogin(this)) {
                    followCompetition(competitionId);
                }
                break;
            case R.id.img_back_competition:
                finish();
                break;
            case R.id.ivPlay:
                if (player.isPaused()) {
                    player.resume();
                } else {
                    player.pause();
                }
                break;
            case R.id.ivClose:
                //关闭直播
                closeFullPlayer();
                break;
            // Taps on the small video toggle its controls. They are ignored while the not-wifi
            // prompt shows, while loading (ready), or while the player reports an error.
            case R.id.playView:
                if (errorShowing) {
                    return;
                }
                if (ready) {
                    return;
                }
                if (player.isError()) {
                    return;
                }
                if (smallControlsShown) {
                    hideSmallControls();
                } else {
                    showSmallControls();
                }
                break;
            case R.id.ll_mute_mode:
                if (player.isMuted()) {
                    player.unmute();
                } else {
                    player.mute();
                }
                break;
            case R.id.item_play_bg:
                if (player.isPaused()) {
                    // If the player is paused and finished, it replays from the start. If paused
                    // mid-stream, it resumes. If playing, it pauses.
                    if (player.isCompleted()) {
                        player.replay();
                        return;
                    }
                    player.resume();
                } else {
                    player.pause();
                }
                break;
            case R.id.viewRefresh:
                // Shows the spinner, rebuilds the player, then resumePlayback attaches and
                // prepares it.
                showLoading();
                player.createPlayer();
                resumePlayback();
                break;
            case R.id.video_expand:
                enterFullScreen();
                break;
            case R.id.viewNotWifiPlay:
                // With no network the prompt stays and a toast explains. Otherwise mobile data is
                // allowed from now on, and a paused player resumes or a stopped one is rebuilt.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtil.show(HciApplication.getAppContext(), "视频加载失败，请检查您的网络连接", 0, true);
                    return;
                }

                hideErrorView();
                mobileAllowed = true;
                if (player.isPaused()) {
                    player.resume();
                } else {
                    player.createPlayer();
                    resumePlayback();
                }
                break;

            case R.id.viewFullPlay:
                // Taps on the full-screen video toggle its controls, except while loading or while
                // an error shows.
                if (fullLoading) {
                    return;
                }
                if (errorShowing) {
                    return;
                }
                if (fullOptionsShown) {
                    hideFullOptions();
                } else {
                    showFullOptions();
                }
                break;
            case R.id.ivFullPlay:
                if (player.isPaused()) {
                    player.resume();
                } else {
                    player.pause();
                }
                break;
            case R.id.viewExitFull:
                // The three exit buttons all hide the controls first, then leave full screen.
                hideFullOptions();
                exitFullScreen();
                break;
            case R.id.ll_exit:
                hideFullOptions();
                exitFullScreen();
                break;
            case R.id.ivFullErrorBack:
                hideFullOptions();
                exitFullScreen();
                break;
            default:
                break;
        }
    }

    /**
     * The inflate listener is set before inflate() so liveInflated flips on the first call. Only
     * that first call finds the views and binds the shared player. Each call then releases the
     * previous stream and shows the container. On mobile data without permission it shows the
     * prompt. Otherwise it sets the control bar, loads the source, shows the spinner, attaches the
     * player and prepares it.
     */
    private void playUrl(String url) {
        guessLiveStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                liveInflated = true;
            }
        });
        if (!liveInflated) {
            guessLiveStub.inflate();

            initPlayerViews();

            player = ElectronicMatchVideoPlayer.getInstance();
            player.setActivity(this);
        }
        player.release();
        guessLiveContainer.setVisibility(View.VISIBLE);
        // The full-screen error also shows when this happens during full screen.
        if (NetworkUtils.getNetworkType(this) == NetworkUtils.TYPE_MOBILE && !mobileAllowed) {
            showNetworkError();
            if (fullScreen) {
                showFullPlayError();
            }
        } else {
            // Reads liveInfo, which playVideo assigns before calling here.
            updateLiveOption();
            player.createPlayer();
            player.setSource(url);
            showLoading();
            resumePlayback();
        }
    }

    /**
     * A live_type of "video" uses the on-demand bar with seek and time. Any other type uses the
     * live bar.
     */
    private void updateLiveOption() {
        if ("video".equals(liveInfo.getLive_type())) {
            vodOption.setVisibility(View.VISIBLE);
            liveOption.setVisibility(View.GONE);
        } else {
            liveOption.setVisibility(View.VISIBLE);
            vodOption.setVisibility(View.GONE);
        }
    }

    /**
     * For "video" the on-demand options show and the bottom bar is hidden. For other types only
     * the on-demand options are hidden.
     */
    private void updateFullLiveOption() {
        if ("video".equals(liveInfo.getLive_type())) {
            fullVodOption.setVisibility(View.VISIBLE);
            fullVodBottom.setVisibility(View.GONE);
        } else {
            fullVodOption.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after the stub is inflated, since these ids live in it. While the seek bar is
     * dragged, only the time label follows the thumb and auto-hide is cancelled. On release the
     * player seeks and the controls show again with a fresh 5-second timer.
     */
    private void initPlayerViews() {
        playContainer = findViewById(R.id.playView);
        playContainer.setOnClickListener(this);
        errorView = findViewById(R.id.viewError);
        playErrorView = findViewById(R.id.viewPlayError);
        optionView = findViewById(R.id.viewOption);
        vodOption = findViewById(R.id.rlVodOption);
        loadingIcon = findViewById(R.id.imgLoading);
        loadingView = findViewById(R.id.viewLoading);
        liveLoadingText = findViewById(R.id.tvLiveLoading);
        notWifiView = findViewById(R.id.viewNotWifi);
        guessLiveContainer = findViewById(R.id.flGussLive);
        playButton = findViewById(R.id.ivPlay);
        playButton.setOnClickListener(this);
        closeButton = findViewById(R.id.ivClose);


        //直播专用布局
        liveOption = findViewById(R.id.rlLiveOption);

        closeButton.setOnClickListener(this);
        findViewById(R.id.video_expand).setOnClickListener(this);

        findViewById(R.id.viewNotWifiPlay).setOnClickListener(this);
        findViewById(R.id.imgExpand).setOnClickListener(this);
        findViewById(R.id.viewRefresh).setOnClickListener(this);

        //点播专用布局
        toFullIcon = findViewById(R.id.ivToFull);
        toFullIcon.setImageResource(R.drawable.live_full_screen);
        currentPositionText = findViewById(R.id.currentPosition);
        totalDurationText = findViewById(R.id.totalDuration);
        playIcon = findViewById(R.id.item_play);
        muteIcon = findViewById(R.id.mute_mode);
        findViewById(R.id.ll_mute_mode).setOnClickListener(this);


        playBg = findViewById(R.id.item_play_bg);

        playBg.setOnClickListener(this);
        progress = findViewById(R.id.progress);
        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label here. Playback-driven updates already set it in
                // updateSmallProgress.
                if (fromUser) {
                    currentPositionText.setText(TimeFormatter.formatDuration(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                cancelHideControls();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                player.seekTo(seekBar);
                showSmallControls();
            }
        });
    }


    /**
     * Runs on every full-screen entry because each entry inflates a new overlay. The full-screen
     * fields therefore always point at the overlay now attached. The seek bar follows the same
     * drag, seek and show pattern as the small player.
     */
    private void initFullPlayerViews() {
        fullOption = findViewById(R.id.viewFullOption);
        fullLoadingLayout = findViewById(R.id.rlFullLoading);
        fullLoadingIcon = findViewById(R.id.ivFullLoading);
        fullPlayView = fullScreenView.findViewById(R.id.viewFullPlay);
        fullPlayView.setOnClickListener(this);
        fullOption = fullScreenView.findViewById(R.id.viewFullOption);
        fullPlayButton = fullScreenView.findViewById(R.id.ivFullPlay);
        fullPlayButton.setOnClickListener(this);
        fullNotWifiView = fullScreenView.findViewById(R.id.viewNotWifi);
        fullScreenView.findViewById(R.id.viewNotWifiPlay).setOnClickListener(this);
        fullErrorView = fullScreenView.findViewById(R.id.rlFullError);
        fullScreenView.findViewById(R.id.ivFullErrorBack).setOnClickListener(this);
        fullLoadingLayout = findViewById(R.id.rlFullLoading);
        fullLoadingIcon = findViewById(R.id.ivFullLoading);
        exitFullButton = findViewById(R.id.viewExitFull);
        fullTitle = findViewById(R.id.textTitle);
        exitFullButton.setOnClickListener(this);

        //点播
        fullVodBottom = fullScreenView.findViewById(R.id.rlFullOptionBottom);
        fullVodOption = fullScreenView.findViewById(R.id.rlVodOption);
        fullPlayIcon = fullScreenView.findViewById(R.id.item_play);
        fullMuteIcon = fullScreenView.findViewById(R.id.mute_mode);
        fullScreenView.findViewById(R.id.ll_mute_mode).setOnClickListener(this);
        fullPlayBg = fullScreenView.findViewById(R.id.item_play_bg);
        fullProgress = fullScreenView.findViewById(R.id.progress);
        exitFullIcon = fullScreenView.findViewById(R.id.ivExitFull);
        exitFullIcon.setImageResource(R.drawable.live_exit_full);
        fullPlayBg.setOnClickListener(this);
        fullScreenView.findViewById(R.id.ll_exit).setOnClickListener(this);
        fullCurrentPosition = fullScreenView.findViewById(R.id.currentPosition);
        fullTotalDuration = fullScreenView.findViewById(R.id.totalDuration);
        fullProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    fullCurrentPosition.setText(TimeFormatter.formatDuration(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                cancelHideFullControls();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                player.seekTo(seekBar);
                showFullOptions();
            }
        });

    }

    /**
     * The window's content root. The full-screen overlay is added to it and removed from it.
     */
    private ViewGroup contentRoot;


    /**
     * The overlay is added on top of the portrait layout and the screen is forced to landscape.
     * The views are then wired, and the title is taken from liveInfo. Play icons are matched to
     * the paused or playing state. resetPlayer clears seeking and fills the progress bar. The
     * player is then moved onto the overlay, and the controls show with the 5-second hide
     * scheduled.
     */
    private void enterFullScreen() {
        fullScreen = true;
        contentRoot = findViewById(android.R.id.content);
        fullScreenView = LayoutInflater.from(this).inflate(R.layout.guess_live_full_view, null, false);
        contentRoot.addView(fullScreenView);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        fullScreen = true;
        initFullPlayerViews();
        updateFullLiveOption();
        fullTitle.setText(liveInfo.getTitle());
        if (player.isPaused()) {
            setPlayIconPause();
            setSmallPlayIconPause();
        } else {
            setPlayIconPlay();
            setSmallPlayIconPlay();
        }
        // Calls mute or unmute to match the player's current state, leaving the state itself
        // unchanged.
        if (player.isMuted()) {
            player.mute();
        } else {
            player.unmute();
        }
        resetPlayer();
        player.attachView(fullPlayView);
        showFullOptions();
        scheduleHideFullControls();
    }


    /**
     * Does nothing until eventInfo has loaded. The dialog text is chosen from follow_status: "0"
     * uses the follow string and anything else the unfollow string. The same endpoint is called
     * either way.
     */
    private void followCompetition(final String competitionId) {
        if (eventInfo == null) {
            return;
        }
        EventInfoParams paramsInfo = new EventInfoParams();
        paramsInfo.setCtx(new UserReq());
        paramsInfo.setEvent_id(competitionId);
        ApiClient.getInstance().postWithDialog(this, "0".equals(eventInfo.getFollow_status()) ? R.string.guanZhuAction1 : R.string.guanZhuAction0, true, true, this, ApiUrls.followEventUrl, paramsInfo, EventInfoResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                EventInfoResp eventInfoResp = (EventInfoResp) resp;
                if (!"200".equals(eventInfoResp.getStatus())) {
                    return;
                }
                // The status flips locally with no re-fetch. "0" becomes "1", and any other value,
                // including null, becomes "0".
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

            @Override
            public void onFail(int errorCode, String errorMsg) {
                ToastUtil.show(HciApplication.getAppContext(), R.string.networkErrorPrompt, 0, true);
            }
        });
    }

    /**
     * The dialog and its listener are created once and reused. The listener receives the
     * shareContent present when the dialog was first created. A completed share starts a
     * TaskShareTask.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this, 3, new ShareListener(shareContent) {
                @Override
                public void shareStarted() {
                }

                @Override
                public void sharePrepare(int wechatApiResult) {
                }

                @Override
                public void onError(int errCode, String errMsg) {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onComplete(Object uiObject) {
                    new TaskShareTask(4).execute();
                }
            });
        }
        // The dialog is anchored to gameName at the bottom centre of the window.
        shareDialog.showAtLocation(gameName, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    @Subscribe
    public void MQTTMsgEvent(MqttMessage msg) {
        if (scoreTopic != null && scoreTopic.equals(msg.getTopic())) {
            MQTTScoreEvent scoreEvent = new Gson().fromJson(msg.getPayload(), MQTTScoreEvent.class);
            if (scoreEvent != null) {
                statusText.setText(scoreEvent.getEvent_process_description());
                // Elapsed time shows whenever the message carries one. loadEventInfo also requires
                // event_status "1".
                if (!TextUtils.isEmpty(scoreEvent.getEvent_elapsed_time())) {
                    elapsedTimeText.setVisibility(View.VISIBLE);
                    elapsedTimeText.setText(scoreEvent.getEvent_elapsed_time() + "'");
                }
                // Both scores must be non-null and non-empty before the text replaces the icon,
                // for example "1 - 1".
                if (scoreEvent.getHome_score() != null && !"".equals(scoreEvent.getHome_score())
                        && scoreEvent.getAway_score() != null && !"".equals(scoreEvent.getAway_score())) {
                    scoreText.setText(scoreEvent.getHome_score() + " - " + scoreEvent.getAway_score());
                    scoreText.setVisibility(View.VISIBLE);
                    scoreIcon.setVisibility(View.GONE);
                }
            }
        } else if (incidentTopic != null && incidentTopic.equals(msg.getTopic())) {
            final MQTTIncidentEvent incident = new Gson().fromJson(msg.getPayload(), MQTTIncidentEvent.class);
            if (incident == null) {
                return;
            }
            incidentText.post(new Runnable() {
                @Override
                public void run() {
                    incidentText.setTextUpAnim(incident.getContent());
                }
            });
        }
    }


    /**
     * Skipped while the user is dragging, so the thumb is not pulled back. The bar's maximum is
     * the duration, its secondary progress the buffered position, and its progress the current
     * position.
     */
    public void updateSmallProgress() {
        if (!player.isSeeking()) {
            int currentPosition = (int) player.getCurrentPosition();
            int totalDuration = (int) player.getDuration();
            int bufferPosition = player.getBufferingPosition();
            currentPositionText.setText(TimeFormatter.formatDuration(currentPosition));
            totalDurationText.setText(TimeFormatter.formatDuration(totalDuration));
            progress.setMax(totalDuration);
            progress.setSecondaryProgress(bufferPosition);
            progress.setProgress(currentPosition);
        }
    }


    /**
     * Runs on the main thread. "-1" only shows a toast. "0" pauses and shows the not-wifi prompt,
     * the same state playUrl reaches on mobile data, unless mobile data is already allowed or
     * there is no player. "1" retries playback, but only while the prompt is showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventX5Fragment(StringPair result) {
        if ("-1".equals(result.getFirst())) {
            ToastUtil.show(HciApplication.getAppContext(), "网络连接已断开", 0, true);
        } else if ("0".equals(result.getFirst())) {
            if (mobileAllowed || player == null) {
                return;
            }
            player.pause();
            showNetworkError();
            if (fullScreen) {
                showFullPlayError();
            }
        } else if ("1".equals(result.getFirst())) {
            if (errorShowing) {
                hideErrorView();
                if (player.isPaused()) {
                    player.resume();
                } else {
                    player.createPlayer();
                    resumePlayback();
                }
            }
        }
    }


    /**
     * Clears the seeking flag first so updateProgress is not skipped and the full-screen bar
     * refreshes at once.
     */
    public void resetPlayer() {
        player.setSeeking(false);
        updateProgress();
    }

    /**
     * The full-screen counterpart of updateSmallProgress. It needs the full-screen views, so it
     * only works after initFullPlayerViews.
     */
    public void updateProgress() {
        if (!player.isSeeking()) {
            int currentPosition = (int) player.getCurrentPosition();
            int totalDuration = (int) player.getDuration();
            int bufferPosition = player.getBufferingPosition();
            fullCurrentPosition.setText(TimeFormatter.formatDuration(currentPosition));
            fullTotalDuration.setText(TimeFormatter.formatDuration(totalDuration));
            fullProgress.setMax(totalDuration);
            fullProgress.setSecondaryProgress(bufferPosition);
            fullProgress.setProgress(currentPosition);
        }
    }

    /**
     * Attaches the player to the overlay in full screen, otherwise to the small container, before
     * prepare() runs. On API 19 and above it applies sticky immersive flags. In full screen with
     * no overlay it prepares without attaching.
     */
    private void resumePlayback() {
        if (player != null) {
            if (fullScreen) {
                if (contentRoot != null && fullScreenView != null) {
                    player.attachView(fullPlayView);
                }
            } else {
                player.attachView(playContainer);
            }
            scheduleHideControls();
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
            player.prepare();
        }
    }

    /**
     * Shows the play-error overlay, and the controls become INVISIBLE so they keep their space.
     * errorShowing is not set here. Taps on the small video are blocked by player.isError()
     * instead.
     */
    public void showPlayError() {
        errorView.setVisibility(View.VISIBLE);
        playErrorView.setVisibility(View.VISIBLE);
        optionView.setVisibility(View.INVISIBLE);
        loadingIcon.clearAnimation();
        loadingView.setVisibility(View.GONE);
        this.liveLoadingText.setVisibility(View.GONE);
    }

    /**
     * Cancelling before scheduling leaves one pending hide and restarts the 5-second count from
     * now.
     */
    public void showSmallControls() {
        optionView.setVisibility(View.VISIBLE);
        smallControlsShown = true;
        cancelHideControls();
        scheduleHideControls();
    }

    public void hideSmallControls() {
        cancelHideControls();
        optionView.setVisibility(View.GONE);
        smallControlsShown = false;
    }

    public void hideLiveLoading() {
        this.liveLoadingText.setVisibility(View.GONE);
    }

    /**
     * Shows the not-wifi prompt and sets errorShowing. That blocks the tap toggles and lets a "1"
     * network event retry.
     */
    private void showNetworkError() {
        errorView.setVisibility(View.VISIBLE);
        notWifiView.setVisibility(View.VISIBLE);
        optionView.setVisibility(View.INVISIBLE);
        playErrorView.setVisibility(View.GONE);
        liveLoadingText.setVisibility(View.GONE);
        errorShowing = true;
    }

    /**
     * 5000 ms, the same delay as scheduleHideFullControls.
     */
    private void scheduleHideControls() {
        smallHandler.postDelayed(hideSmallControlsTask, 5000);
    }

    public void cancelHideControls() {
        if (smallHandler != null) {
            smallHandler.removeCallbacks(hideSmallControlsTask);
        }
    }

    private void scheduleHideFullControls() {
        fullHandler.postDelayed(hideFullControlsTask, 5000);
    }

    public void cancelHideFullControls() {
        if (fullHandler != null) {
            fullHandler.removeCallbacks(hideFullControlsTask);
        }
    }


    /**
     * setSystemUiVisibility replaces all earlier flags, leaving only fullscreen set. fullOption
     * must exist, so this is only called once full screen has been entered.
     */
    public void hideFullOptions() {
        fullOption.setVisibility(View.GONE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        fullOptionsShown = false;
        cancelHideFullControls();
    }

    /**
     * After the overlay is removed, the full-screen fields still point at its detached views. The
     * icon setters touch them only while fullScreen is true, and this method sets it false first.
     */
    private void exitFullScreen() {
        fullScreen = false;
        if (Build.VERSION.SDK_INT >= 19) {
            me.nereo.multi_image_selector.utils.StatusBarUtils.setTranslucentStatus(this, false);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        contentRoot.removeView(fullScreenView);
        player.attachView(playContainer);
    }


    /**
     * Hides the controls and blocks taps through fullLoading. A new rotate animation is loaded on
     * each call.
     */
    public void showFullLoading() {
        cancelHideFullControls();
        fullOption.setVisibility(View.GONE);
        fullLoadingLayout.setVisibility(View.VISIBLE);
        Animation loadingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        fullLoadingIcon.setAnimation(loadingAnim);
        fullLoading = true;
    }

    public void hideFullLoading() {
        fullLoadingIcon.clearAnimation();
        fullLoadingLayout.setVisibility(View.GONE);
        fullLoading = false;
    }

    /**
     * Resets errorShowing and smallControlsShown, and sets ready so taps are ignored until
     * hideLoading.
     */
    public void showLoading() {
        cancelHideControls();
        errorView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        notWifiView.setVisibility(View.GONE);
        optionView.setVisibility(View.GONE);
        Animation loadingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        loadingIcon.setAnimation(loadingAnim);
        errorShowing = false;
        smallControlsShown = false;
        ready = true;
    }

    /**
     * Clearing ready lets taps toggle the controls again. The controls themselves are not shown
     * here.
     */
    public void hideLoading() {
        ready = false;
        loadingIcon.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Returns early when the stub has not been inflated yet. The full-screen button is changed
     * only while in full screen.
     */
    public void setPlayIconPlay() {
        if (playButton == null) {
            return;
        }
        playButton.setImageResource(R.drawable.live_play);
        if (fullScreen) {
            fullPlayButton.setImageResource(R.drawable.live_play);
        }
    }

    public void setPlayIconPause() {
        if (playButton == null) {
            return;
        }
        playButton.setImageResource(R.drawable.suspended);
        if (fullScreen) {
            fullPlayButton.setImageResource(R.drawable.suspended);
        }
    }

    /**
     * Assumes the small views exist. It also schedules the auto-hide. setSmallPlayIconPause
     * instead cancels it, so the controls stay visible while paused.
     */
    public void setSmallPlayIconPlay() {
        playIcon.setImageResource(R.drawable.live_play);
        if (fullScreen) {
            fullPlayIcon.setImageResource(R.drawable.live_play);
        }
        scheduleHideControls();
    }

    public void setSmallPlayIconPause() {
        cancelHideControls();
        playIcon.setImageResource(R.drawable.suspended);
        if (fullScreen) {
            fullPlayIcon.setImageResource(R.drawable.suspended);
        }
    }

    /**
     * Shows the full-screen not-wifi prompt and sets errorShowing so full-screen taps are ignored.
     */
    public void showFullPlayError() {
        fullErrorView.setVisibility(View.VISIBLE);
        fullNotWifiView.setVisibility(View.VISIBLE);
        errorShowing = true;
    }


    /**
     * Changes margins only when the view's layout params support them. Otherwise the view is left
     * untouched.
     */
    public static void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * The status-bar height becomes the top margin of the exit button and the title, so they sit
     * below the translucent status bar. The layout flags let that bar draw over the content. The
     * hide timer is restarted.
     */
    public void showFullOptions() {
        cancelHideFullControls();
        setViewMargins(exitFullButton, 0, StatusBarUtil2.getStatusBarHeight((Context) this), 0, 0);
        setViewMargins(fullTitle, 0, StatusBarUtil2.getStatusBarHeight((Context) this), 0, 0);
        fullOption.setVisibility(View.VISIBLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 19) {
            me.nereo.multi_image_selector.utils.StatusBarUtils.setTranslucentStatus(this, true);
        }
        fullOptionsShown = true;
        scheduleHideFullControls();
    }

    /**
     * The full-screen error views are hidden only while in full screen, because only then do they
     * belong to the attached overlay.
     */
    public void hideErrorView() {
        errorShowing = false;
        errorView.setVisibility(View.GONE);
        notWifiView.setVisibility(View.GONE);
        if (fullScreen) {
            fullErrorView.setVisibility(View.GONE);
            fullNotWifiView.setVisibility(View.GONE);
        }
    }

    /**
     * setMuteIcon and setSoundIcon update the small icon, and the full-screen one only while in
     * full screen.
     */
    public void setMuteIcon() {
        muteIcon.setImageResource(R.drawable.mute_mode);
        if (fullScreen) {
            fullMuteIcon.setImageResource(R.drawable.mute_mode);
        }
    }

    public void setSoundIcon() {
        muteIcon.setImageResource(R.drawable.sound);
        if (fullScreen) {
            fullMuteIcon.setImageResource(R.drawable.sound);
        }
    }

    /**
     * Backs the property strip. loadEventInfo refills it in place.
     */
    private List<PropertyListBean> properties;


    @Subscribe
    public void playVideo(GuessLiveResp.DataBean.LiveInfoListBean liveInfo) {
        if (this.liveInfo != null) {
            if (liveInfo.getLive_id() != null && liveInfo.getLive_id().equals(this.liveInfo.getLive_id())) {
                return;
            }
        }

        //关闭播放器
        if ("web".equals(liveInfo.getLive_type())) {
            closeFullPlayer();
            return;
            //跳转到聊天室
        } else if ("live_room".equals(liveInfo.getLive_type())) {
            closeFullPlayer();
            Intent intent = new Intent(ElectronicMatchDetailNewEditionActivity.this, LiveRoomActivity.class);
            //获取roomId
            intent.putExtra("roomId", liveInfo.getLive_url());
            intent.putExtra("eventId", competitionId);
            intent.putExtra("tpl", liveInfo.getStatus());
            intent.putExtra("categoryId", categoryId);
            intent.putExtra("matchType", matchType);
            intent.putExtra("sportTag", "e_sport");
            startActivity(intent);
            return;
        }
        // Assigned before playUrl because updateLiveOption reads it.
        this.liveInfo = liveInfo;
        playUrl(this.liveInfo.getLive_url());
    }

    /**
     * Static, holding a WeakReference, so queued refresh messages do not keep the activity itself
     * alive. Message 1 runs loadEventInfo.
     */
    private static class ActivityHandler extends Handler {

        private WeakReference<ElectronicMatchDetailNewEditionActivity> activityRef;

        public ActivityHandler(ElectronicMatchDetailNewEditionActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ElectronicMatchDetailNewEditionActivity activity = activityRef.get();
            if (msg.what == 1) {
                activity.loadEventInfo();
            }
        }
    }

    private final Handler activityHandler = new ElectronicMatchDetailNewEditionActivity.ActivityHandler(this);

    @Subscribe
    public void ActivityLifecycleEvent(ActivityLifecycleEvent event) {
        if (event.isAppActive()) {
            try {
                int next = Integer.valueOf(nextUpdate);
                if (next > 0) {
                    activityHandler.sendEmptyMessageDelayed(1, next * 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            activityHandler.removeMessages(1);
        }
    }

    private Animation loadingAnimation;

}
