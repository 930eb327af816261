/*
 * Shows a live soccer match screen with four parts: a header holding the teams, score, elapsed
 * time and follow state; a tab pager built from a server navigation list; MQTT live updates; and
 * an optional inline video player that can switch to landscape full screen. Intent extras fill the
 * header first and set the score and incident topics. An event-info request then overwrites the
 * header with server values. MQTT messages arrive through EventBus, update the score and feed a
 * weak-referenced Handler for half-time score and elapsed time. A video entry posted on EventBus
 * inflates the player stub, takes the RollMatchPlayer singleton and drives the loading, error,
 * control and full-screen views.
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
import android.os.Message;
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
import com.share.ShareContent;
import com.share.ShareDialog;
import com.share.ShareListener;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.jpush.EventStatistics;
import com.mqtt.MqttClient;
import com.mqtt.MqttMessage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.TabPagerAdapter;
import me.zalverel.api.ShareApi;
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
import me.zalverel.module.guess.soccer.matchdetail.player.RollMatchPlayer;
import me.zalverel.module.guess.soccer.matchdetail.scheme.SchemeListFragment;
import me.zalverel.module.guess.soccer.matchdetail.tab.RollGuessFragment;
import me.zalverel.module.guess.soccer.matchdetail.web.MatchDetailWebFragment;
import me.zalverel.module.guess.soccer.matchdetail.web.MatchWebFragment;
import me.zalverel.module.news.live.LiveRoomActivity;
import me.zalverel.module.news.live.state.StringPair;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.task.TaskShareTask;
import me.zalverel.util.AppConfig2;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.DateUtils;
import me.zalverel.util.DialogUtils;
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
 * 滚球切面活动页
 */
public class RollMatchDetailActivity extends HciActivity implements View.OnClickListener, RollGuessFragment.RollGuessListener {

    /**
     * Read from the intent in readIntentExtras and copied into every tab fragment's arguments by
     * addFragment. A statusCode of 0 makes the header show "VS", and 2 hides the follow button
     * once event info arrives.
     */
    String status;
    int statusCode;

    private String logTag = "MatchDetailFragment";
    /**
     * 当前赛事事件id
     */
    private String competitionId;
    /**
     * Sent with the event-info request and forwarded to the live room screen when a live_room
     * entry is chosen.
     */
    private String categoryId;
    private String openTime;
    /**
     * 足球图标
     */
    private ImageView sportImage;
    /**
     * 比赛时间
     */
    private TextView startTimeView, elapsedTimeView, leagueNameView, eventIdView, statusView, titleView, scoreView, halfScoreView;
    /**
     * 球队logo
     */
    private CircleImageView homeLogoView, awayLogoView;
    /**
     * 球队名称
     */
    private TextView homeNameView, awayNameView;
    /**
     * Tap target for following the match; its visibility is decided in the event-info callback
     * from the intent statusCode, not from the server status.
     */
    private View followView;
    private ImageView followImage, closeImage;
    private TabPagerAdapter pagerAdapter;
    /**
     * 关注状态
     */
    private String followStatus, processStatus, processDescription, elapsedTime;
    /**
     * Built in readIntentExtras as "soccer/<id>/score" and "soccer/<id>/incident". They stay null
     * until then, and MQTTMsgEvent routes each incoming message by comparing its topic with these
     * two.
     */
    private String scoreTopic, incidentTopic;
    /**
     * Obtained and connected in onCreate before readIntentExtras subscribes to the two topics, so
     * the subscriptions need this field set first.
     */
    private MqttClient mqttClient;
    /**
     * Created only when the navigation list contains an event_guess entry; this activity registers
     * as its listener.
     */
    private RollGuessFragment guessFragment;
    private Animation dotAnimation;
    private EventInfoResp.DataBean eventInfo;
    /**
     * Created in onCreate before any MQTT traffic can reach sendScoreMessage; onDestroy drops its
     * pending messages and then clears it.
     */
    private RollMatchDetailActivity.MatchHandler handler;
    private UpDownTextView incidentView;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private List<String> tabTitles;

    boolean isSetup = false;
    /**
     * Inflated once by playLive; liveInflated is flipped by the stub's inflate listener so later
     * calls skip inflation and view binding.
     */
    private ViewStub liveStub;
    private boolean liveInflated = false;


    /**
     * Fills the header from intent extras and subscribes to the match topics, so it must run after
     * initView binds the views and after mqttClient is set. Score logic: statusCode 0 shows "VS";
     * otherwise home "2" and away "1" give "2 - 1"; if either score extra is missing, the score
     * view keeps its layout text.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        competitionId = intent.getStringExtra("competitionId");
        String leagueName = intent.getStringExtra("leagueName");
        if (leagueName != null) {
            leagueNameView.setText(leagueName);
        }
        categoryId = intent.getStringExtra("categoryId");
        openTime = intent.getStringExtra("openTime");
        status = intent.getStringExtra("status");
        statusCode = intent.getIntExtra("statusCode", 0);
        if (statusCode == 0) {
            scoreView.setText("VS");
        } else if (intent.getStringExtra("homeScore") != null && intent.getStringExtra("awayScore") != null) {
            scoreView.setText(intent.getStringExtra("homeScore") + " - " + intent.getStringExtra("awayScore"));
        }
        homeNameView.setText(intent.getStringExtra("homeName"));
        awayNameView.setText(intent.getStringExtra("awayName"));
        ImageLoader.getInstance().loadImage(this, intent.getStringExtra("homeLogo"), homeLogoView);
        ImageLoader.getInstance().loadImage(this, intent.getStringExtra("awayLogo"), awayLogoView);
        //mqtt订阅
        scoreTopic = String.format("soccer/%s/score", competitionId);
        incidentTopic = String.format("soccer/%s/incident", competitionId);
        mqttClient.subscribe(scoreTopic, 0);
        mqttClient.subscribe(incidentTopic, 0);
        LogUtil.debug("mqtt", "比分主题  " + scoreTopic + "  事件主题  " + incidentTopic);

    }

    /**
     * Order matters: the handler exists before any score message, the client is connected before
     * readIntentExtras subscribes, views are bound before extras are written into them, and
     * loadNavigation runs after competitionId, status and statusCode are read because tab
     * arguments and the request use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roll_match_detail);
        handler = new RollMatchDetailActivity.MatchHandler(this);
        mqttClient = MqttClient.getInstance(this);
        mqttClient.connect();
        initView();
        readIntentExtras();

        loadNavigation();
        requestStoragePermission();
        setNavigationBarStatusBarTranslucent(this);

        dotAnimation = AnimationUtils.loadAnimation(this, R.anim.dot_alpha);

    }

    /**
     * Back key down is handled in priority order: pop a fragment back stack entry if any, else
     * leave full screen, else release the player and finish. The down event is not passed to super
     * in these cases; all other keys and actions go to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
                return false;
            }
            if (isFullScreen) {
                hideFullControls();
                exitFullScreen();
            } else {
                if (liveController != null) {
                    liveController.release();
                }
                finish();
            }
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Pending score messages are removed before the handler is nulled. The player is a shared
     * singleton, so it is released and detached from this activity here.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        handler = null;
        if (liveController != null) {
            liveController.release();
            liveController.setActivity(null);
        }
        super.onDestroy();
    }

    /**
     * The player exists only after a video entry has been played, hence the null check here and in
     * onResume.
     */
    @Override
    protected void onPause() {
        if (liveController != null) {
            liveController.pause();
        }
        super.onPause();
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (liveController != null) {
            liveController.resume();
        }
    }


    /**
     * Binds the header views that readIntentExtras, requestEventInfo and the share dialog anchor
     * rely on. The page listener reports each selected tab as a statistics event.
     */
    @Override
    protected void initView() {
        leagueNameView = findViewById(R.id.tv_gameName);
        startTimeView = findViewById(R.id.tvEvent_start_time);
        eventIdView = findViewById(R.id.tvEvent_id);
        sportImage = findViewById(R.id.imgSport);
        elapsedTimeView = findViewById(R.id.tvEvent_elapsed_time);
        statusView = findViewById(R.id.tvEventStatus);
        homeLogoView = findViewById(R.id.img_teamLeft);
        awayLogoView = findViewById(R.id.img_teamRight);
        homeNameView = findViewById(R.id.tv_teamNameLeft);
        awayNameView = findViewById(R.id.tv_teamNameRight);
        scoreView = findViewById(R.id.tv_score);
        incidentView = findViewById(R.id.tvIncident);
        incidentView.setGravity(Gravity.CENTER);
        incidentView.setTextColor(getResources().getColor(R.color.white));
        followView = findViewById(R.id.viewGuanZhu);
        followImage = findViewById(R.id.imgGuanZhu);
        followView.setOnClickListener(this);
        liveStub = findViewById(R.id.vsGuessLive);
        titleView = findViewById(R.id.tv_title);
        tabLayout = findViewById(R.id.tl_match);
        halfScoreView = findViewById(R.id.tvHalf_score);
        findViewById(R.id.img_back_competition).setOnClickListener(this);
        viewPager = findViewById(R.id.vp);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                // The tab position is sent as a string, e.g. the third tab sends "2".
                HashMap<String, String> params = new HashMap<>();
                params.put("detail_guess_index", "" + position);
                EventStatistics.onEvent(RollMatchDetailActivity.this, "details_guess_tab", params);
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

        });
    }

    /**
     * Resets the tab lists and requests the navigation config for key "event_info_soccer". A null
     * response, missing data or empty nav list leaves the pager without tabs, and a failure is
     * ignored. The event-info request is issued right after posting, not from the callback, so the
     * header does not depend on the navigation result.
     */
    private void loadNavigation() {
        tabTitles = new ArrayList<>();
        fragments = new ArrayList<>();
        MoneyBallParams params = new MoneyBallParams();
        params.setNav_key("event_info_soccer");
        ApiClient.getInstance().post(this, ApiUrls.customerNavUrl, params, CustomerNavResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp result) {
                CustomerNavResp customerNavResp = (CustomerNavResp) result;
                if (customerNavResp == null || customerNavResp.getData() == null || customerNavResp.getData().getNav_list() == null || customerNavResp.getData().getNav_list().size() < 1) {
                    return;
                }
                setupTabs(customerNavResp);

            }

            @Override
            public void onFail(int exceptionCode, String errorMsg) {
            }
        });
        requestEventInfo();
    }

    /**
     * Status "200" maps each nav entry to a fragment by its tpl: event_guess gets the fixed guess
     * tab with index argument 0, and scheme, video, introduce and any other tpl get their list
     * index. Example: [event_introduce, event_guess, x] builds web, guess and detail-web
     * fragments, sets guessIndex 1, and the pager opens on the guess tab. With several event_guess
     * entries the last one wins. Any other status hides the tab bar and appends a chat fragment
     * with index 4.
     */
    private void setupTabs(CustomerNavResp customerNavResp) {
        if ("200".equals(customerNavResp.getStatus())) {
            int guessIndex = 0;
            for (int i = 0; i < customerNavResp.getData().getNav_list().size(); i++) {
                String tpl = customerNavResp.getData().getNav_list().get(i).getTpl();
                if ("event_guess".equals(tpl)) {
                    guessFragment = RollGuessFragment.newInstance();
                    guessFragment.setListener(this);
                    addFragment(guessFragment, competitionId, 0);
                    tabTitles.add("滚球");
                    guessIndex = i;
                } else if ("event_scheme".equals(tpl)) {//方案
                    SchemeListFragment schemeListFragment = SchemeListFragment.newInstance();
                    addFragment(schemeListFragment, competitionId, i);
                    tabTitles.add(customerNavResp.getData().getNav_list().get(i).getName());
                } else if ("event_video".equals(tpl)) {//视频
                    GuessLiveFragment guessLiveFragment = new GuessLiveFragment();
                    addFragment(guessLiveFragment, competitionId, i);
                    tabTitles.add(customerNavResp.getData().getNav_list().get(i).getName());
                } else if ("event_introduce".equals(tpl)) {
                    // The nav URL template's "{event_id}" is replaced by the match id, e.g.
                    // "a/{event_id}/b" with id 88 becomes "a/88/b". This URL is what web tabs
                    // receive in the competitionId argument slot.
                    String url = customerNavResp.getData().getNav_list().get(i).getUrl().replace("{event_id}", competitionId);
                    Fragment webFragment = new MatchWebFragment();
                    addFragment(webFragment, url, i);
                    tabTitles.add(customerNavResp.getData().getNav_list().get(i).getName());
                } else {

                    String url = customerNavResp.getData().getNav_list().get(i).getUrl().replace("{event_id}", competitionId);
                    Fragment webFragment = MatchDetailWebFragment.newInstance();
                    addFragment(webFragment, url, i);
                    tabTitles.add(customerNavResp.getData().getNav_list().get(i).getName());
                }
            }
            // The adapter is attached before its data is set; the tab strip is bound after that
            // and the guess tab is selected last.
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.setData(fragments, tabTitles);
            tabLayout.setViewPager(viewPager);
            viewPager.setCurrentItem(guessIndex);
        } else {
            tabLayout.setVisibility(View.GONE);
            FunBallChatFragment funBallChatFragment = FunBallChatFragment.newInstance();
            addFragment(funBallChatFragment, competitionId, 4);
        }
    }

    /**
     * 赛事详情
     */
    private void requestEventInfo() {
        // Posts the response on EventBus before the null check, and posts an empty EventInfoResp
        // on failure, so subscribers such as the tab fragments receive one in every outcome. With
        // data present, it caches the event, fills the header with server values over the intent
        // values, and picks the follow icon.
        EventInfoParams params = new EventInfoParams();
        params.setCtx(new UserReq());
        params.setEvent_id(competitionId);
        params.setCategory_id(categoryId);
        ApiClient.getInstance().post(this, ApiUrls.eventInfoUrl, params, EventInfoResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp result) {
                EventInfoResp eventInfoResp = (EventInfoResp) result;
                EventBus.getDefault().post(eventInfoResp);
                if (eventInfoResp == null || eventInfoResp.getData() == null) {
                    return;
                }
                eventInfo = eventInfoResp.getData();
                elapsedTime = eventInfo.getEvent_elapsed_time();
                processStatus = eventInfo.getEvent_process_status();
                processDescription = eventInfo.getEvent_process_description();
                followStatus = eventInfo.getFollow_status();
                // The half-time score row is hidden when the server sends no half score.
                halfScoreView.setVisibility(TextUtils.isEmpty(eventInfo.getHalf_score()) ? View.GONE : View.VISIBLE);
                halfScoreView.setText(eventInfo.getHalf_score());
                //赛事开始时间
                startTimeView.setText("" + DateUtils.formatMonthDayTime(eventInfo.getEvent_start_time(), true));
                //进行时间
                elapsedTimeView.setVisibility("2".equals(eventInfo.getEvent_status()) || TextUtils.isEmpty(eventInfo.getEvent_elapsed_time()) || " ".equals(eventInfo.getEvent_elapsed_time()) ? View.GONE : View.VISIBLE);
                elapsedTimeView.setText(eventInfo.getEvent_elapsed_time() + "'");
                //赛事事件id
                eventIdView.setText(eventInfo.getEvent_id());
                //赛事状态
                statusView.setText(eventInfo.getEvent_status_str());
                //比分
                if (TextUtils.isEmpty(eventInfo.getHome_score()) || " ".equals(eventInfo.getHome_score()) || TextUtils.isEmpty(eventInfo.getAway_score()) || " ".equals(eventInfo.getAway_score()))
                    scoreView.setText("VS");
                else
                    scoreView.setText(eventInfo.getHome_score() + " - " + eventInfo.getAway_score());
                //赛事名称
                if (!TextUtils.isEmpty(eventInfo.getLeague_name()))
                    leagueNameView.setText(eventInfo.getLeague_name());
                //主队logo
                if (!TextUtils.isEmpty(eventInfo.getHome_id()))
                    ImageLoader.getInstance().loadImage(RollMatchDetailActivity.this, AppConfig2.teamUrl + eventInfo.getHome_id() + ".png", homeLogoView);
                //客队logo
                if (!TextUtils.isEmpty(eventInfo.getAway_id()))
                    ImageLoader.getInstance().loadImage(RollMatchDetailActivity.this, AppConfig2.teamUrl + eventInfo.getAway_id() + ".png", awayLogoView);
                //足球图标
                if (!TextUtils.isEmpty(eventInfo.getSport_id()))
                    ImageLoader.getInstance().loadImageWithError(RollMatchDetailActivity.this, String.format(AppConfig2.sportIconUrl, eventInfo.getSport_id()), sportImage, R.drawable.soccer_default);
                // Team names and the league name only replace the intent values when the server
                // sends a non-empty value.
                if (!TextUtils.isEmpty(eventInfo.getHome_team()))
                    homeNameView.setText(eventInfo.getHome_team());
                if (!TextUtils.isEmpty(eventInfo.getAway_team()))
                    awayNameView.setText(eventInfo.getAway_team());
                // Only "1" counts as followed; null or any other value shows the not-followed
                // icon.
                if ("1".equals(followStatus))
                    followImage.setImageResource(R.drawable.ico_attention_yes);
                else
                    followImage.setImageResource(R.drawable.ico_attention_no);
                // Visibility comes from the intent statusCode, so a statusCode of 2 hides the
                // follow button whatever the server says.
                if (statusCode == 2) {
                    followView.setVisibility(View.GONE);
                } else {
                    followView.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onFail(int exceptionCode, String errorMsg) {
                EventBus.getDefault().post(new EventInfoResp());
            }
        });
    }


    /**
     * 发送比分变化的滚球消息
     */
    private void sendScoreMessage(MQTTScoreEvent mqttScoreEvent) {
        // Drops the event when competitionId is empty or null; the empty-string check comes first
        // and is null-safe. Otherwise it wraps the event in a what = 2 message so MatchHandler
        // updates the half-time score and elapsed time.
        if ("".equals(competitionId) || competitionId == null) {
            return;
        }
        Message message = new Message();
        message.what = 2;
        message.obj = mqttScoreEvent;
        handler.sendMessage(message);
    }

    /**
     * 请求存储卡权限
     */
    private void requestStoragePermission() {
        // Asks for external storage write permission with request code 200, and only on Android M
        // and later where runtime permissions exist.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
            }
        }
    }

    /**
     * 为viewPager添加fragment
     */
    private void addFragment(Fragment fragment, String competitionId, int index) {
        // The competitionId parameter shadows the field: web tabs pass their resolved URL here.
        // status and statusCode are read from the fields, so readIntentExtras must have run first.
        // The fragment is only appended to the list; the pager adapter receives the whole list
        // later in setupTabs.
        Bundle bundle = new Bundle();
        bundle.putString("competitionId", competitionId);
        bundle.putInt("index", index);
        bundle.putString("status", status);
        bundle.putInt("statusCode", statusCode);
        fragment.setArguments(bundle);
        fragments.add(fragment);
    }

    /**
     * One listener serves the header, the inline player and the full-screen player. The follow tap
     * is always logged, but the follow request is only sent for a logged-in user. The full-screen
     * and inline player taps are ignored while loading or while an error overlay is showing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewGuanZhu:
                HashMap<String, String> params2 = new HashMap<>();
                params2.put("attention_competition_id", competitionId);
                EventStatistics.onEvent(this, "details_id_attention", params2);
                if (LoginChecker.isLoggedIn(this))
                    toggleFollow(competitionId);
                break;
            case R.id.img_back_competition:
                finish();
                break;
            case R.id.video_expand:
                enterFullScreen();
                break;
            case R.id.viewNotWifiPlay:
                // Continuing on mobile data first needs a network. It then sets allowMobileData,
                // so later mobile-network checks in playLive and onEventX5Fragment no longer
                // block, and resumes a paused player or rebuilds and restarts it.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtil.show(HciApplication.getAppContext(), "视频加载失败，请检查您的网络连接", Toast.LENGTH_SHORT, new boolean[]{true});
                    return;
                }
                hideError();
                allowMobileData = true;
                if (liveController.isPaused()) {
                    liveController.resume();
                } else {
                    liveController.createPlayer();
                    startPlayback();
                }
                break;
            case R.id.ivClose:
                closeLiveView();
                break;
            case R.id.imgExpand:
                enterFullScreen();
                break;
            case R.id.viewRefresh:
                showLoading();
                liveController.createPlayer();
                startPlayback();
                break;
            case R.id.viewFullPlay:
                if (isFullLoading) {
                    return;
                }
                if (hasError) {
                    return;
                }
                if (fullControlsShown) {
                    hideFullControls();
                } else {
                    showFullControlsBar();
                }
                break;
            case R.id.ivPlay:
                if (liveController.isPaused()) {
                    liveController.resume();
                } else {
                    liveController.pause();
                }
                break;

            case R.id.ivFullPlay:
                if (liveController.isPaused()) {
                    liveController.resume();
                } else {
                    liveController.pause();
                }
                break;

            case R.id.viewExitFull:
                hideFullControls();
                exitFullScreen();
                break;

            case R.id.ivFullErrorBack:
                hideFullControls();
                exitFullScreen();
                break;


            case R.id.ll_mute_mode:
                if (liveController.isMuted()) {
                    liveController.unmute();
                } else {
                    liveController.mute();
                }
                break;


            // On the VOD play button a paused, finished video replays from the start, a paused
            // unfinished one resumes, and a playing one pauses.
            case R.id.item_play_bg:
                if (liveController.isPaused()) {
                    if (liveController.isCompleted()) {
                        liveController.replay();
                    } else {
                        liveController.resume();
                    }
                } else {
                    liveController.pause();
                }
                break;

            case R.id.ll_exit:
                hideFullControls();
                exitFullScreen();
                break;


            case R.id.viewShare:
                EventStatistics.onEvent(this, "details_all_share");
                new ShareTask().execute();
                break;
            case R.id.playView:
                if (hasError) {
                    return;
                }
                if (isLoadingVideo) {
                    return;
                }
                if (liveController.hasError()) {
                    return;
                }

                // Toggles the inline control bar; showControls also starts the 5 s auto-hide
                // timer.
                if (controlsVisible) {
                    hideControls();
                } else {
                    showControls();
                }
                break;
        }
    }

    /**
     * Clearing currentLiveInfo lets the same live entry be played again later, since playVideo
     * skips a repeated live_id. The player release, the hidden container and the reset system UI
     * flags apply only when a player was created.
     */
    private void closeLiveView() {
        currentLiveInfo = null;
        if (liveController != null) {
            liveController.release();
            guessLiveView.setVisibility(View.GONE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }


    /**
     * 关注
     */
    private void toggleFollow(String eventId) {
        // Needs event info to know the current follow state; without it the tap does nothing. The
        // dialog text depends on whether the status is "0". On a "200" reply the status is flipped
        // locally: "0" becomes "1", and any other value, null included, becomes "0". The icon then
        // follows the new value. A failure only shows a network toast.
        if (eventInfo == null) {
            return;
        }
        EventInfoParams eventInfoParams = new EventInfoParams();
        eventInfoParams.setCtx(new UserReq());
        eventInfoParams.setEvent_id(eventId);
        ApiClient.getInstance().postWithDialog(this, "0".equals(eventInfo.getFollow_status()) ? R.string.guanZhuAction1 : R.string.guanZhuAction0, true, true,
                this, ApiUrls.followUrl, eventInfoParams, EventInfoResp.class, new ApiCallback() {
                    @Override
                    public void onSuccess(BaseResp result) {
                        EventInfoResp eventInfoResp = (EventInfoResp) result;
                        if ("200".equals(eventInfoResp.getStatus())) {
                            if ("0".equals(eventInfo.getFollow_status())) {
                                eventInfo.setFollow_status("1");
                            } else {
                                eventInfo.setFollow_status("0");
                            }
                            if ("0".equals(eventInfo.getFollow_status())) {
                                followImage.setImageResource(R.drawable.ico_attention_no);
                            } else {
                                followImage.setImageResource(R.drawable.ico_attention_yes);
                            }
                        }
                    }

                    @Override
                    public void onFail(int exceptionCode, String errorMsg) {
                        ToastUtil.show(HciApplication.getAppContext(), R.string.networkErrorPrompt, Toast.LENGTH_SHORT, new boolean[]{true});
                    }
                });
    }


    /**
     * The dialog is created on first use and reused afterwards. It is anchored at the bottom
     * centre over the league name view, and a completed share starts TaskShareTask with argument
     * 4.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this, 3, new ShareListener(shareContent) {
                @Override
                public void onError(int displayId, String error) {
                }

                @Override
                public void sharePrepare(int displayId) {
                }

                @Override
                public void shareStarted() {
                }

                @Override
                public void onComplete(Object data) {
                    new TaskShareTask(4).execute();
                }

                @Override
                public void onCancel() {
                }

            });
        }
        shareDialog.showAtLocation(leagueNameView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Registered with the default EventBus thread mode, so it runs on the posting thread. Score
     * messages first go to the handler, then the score text changes only when both scores are
     * non-empty. Process status "1" or "3" shows minutes (e.g. "34" as "34'"); any other status
     * shows the process description. Incident text is posted to the view's own queue so the
     * animation runs on the main thread. Gson yields null for an empty message, and that case is
     * skipped.
     */
    @Subscribe
    public void MQTTMsgEvent(MqttMessage mqttMessage) {
        //接收mqtt的订阅信息
        if (scoreTopic != null && scoreTopic.equals(mqttMessage.getTopic())) {
            LogUtil.debug("mqtt", "滚球详情比分和时间主题  " + mqttMessage.getTopic() + "   消息" + mqttMessage.getMessage());
            MQTTScoreEvent mqttScoreEvent = new Gson().fromJson(mqttMessage.getMessage(), MQTTScoreEvent.class);
            if (mqttScoreEvent == null)
                return;
            sendScoreMessage(mqttScoreEvent);
            //更新比分和进行时间
            if (mqttScoreEvent.getHome_score() != null && !"".equals(mqttScoreEvent.getHome_score()) && mqttScoreEvent.getAway_score() != null && !"".equals(mqttScoreEvent.getAway_score())) {
                scoreView.setText(mqttScoreEvent.getHome_score() + " - " + mqttScoreEvent.getAway_score());
                if ("1".equals(mqttScoreEvent.getEvent_process_status()) || "3".equals(mqttScoreEvent.getEvent_process_status()))
                    elapsedTimeView.setText(mqttScoreEvent.getEvent_elapsed_time() + "'");
                else
                    elapsedTimeView.setText(mqttScoreEvent.getEvent_process_description());
            }

        } else if (incidentTopic != null && incidentTopic.equals(mqttMessage.getTopic())) {
            LogUtil.debug("mqtt", "滚球详情事件  " + mqttMessage.getMessage());
            final MQTTIncidentEvent mqttIncidentEvent = new Gson().fromJson(mqttMessage.getMessage(), MQTTIncidentEvent.class);
            if (mqttIncidentEvent == null)
                return;
            incidentView.post(new Runnable() {
                @Override
                public void run() {
                    incidentView.setTextUpAnim(mqttIncidentEvent.getContent());
                }
            });
        }

    }

    /**
     * The first value of the pair signals the network state. "-1" toasts that the connection is
     * lost. "0" pauses playback and shows the mobile-network prompt, and the full-screen one when
     * in full screen, unless mobile data was already allowed or no player exists. "1" only acts
     * while an error is showing: it clears the error and resumes or rebuilds playback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventX5Fragment(StringPair stringPair) {
        if ("-1".equals(stringPair.getFirst())) {
            ToastUtil.show(HciApplication.getAppContext(), "网络连接已断开", Toast.LENGTH_SHORT, new boolean[]{true});
        } else if ("0".equals(stringPair.getFirst())) {
            if (allowMobileData || liveController == null) {
                return;
            }
            liveController.pause();
            showNetworkError();

            if (isFullScreen) {
                showFullError();
            }
        } else if ("1".equals(stringPair.getFirst())) {

            if (hasError) {
                hideError();
                if (liveController.isPaused()) {
                    liveController.resume();
                } else {
                    liveController.createPlayer();
                    startPlayback();
                }
            }
        }
    }

    /*
     以下为视频相关代码
    */
    private RelativeLayout playContainer;
    private View errorView; // 遮在playContainer上的错误视图
    private View playErrorView; // 播放失败图标
    private View optionView; // 视频底部操作栏
    private ImageView loadingImage; // 加载动画
    private View loadingView; // 装载加载动画的高级View
    private TextView liveLoadingText; // 加载动画 + 文字
    private View notWifiView; // 移动网络提示View
    private View guessLiveView;
    private ImageView livePlayImage; // 播放、暂停图标
    private View liveOptionView; // 直播操作栏
    private RelativeLayout vodOptionView; // 点播操作栏

    private ViewGroup contentContainer; // 默认活动内容根ViewGroup，整个屏幕
    private View fullView; // 全屏播放视图
    private View fullOptionView; // 全屏播放操控栏
    private View fullLoadingView; // 全屏加载动画
    private ImageView fullLoadingImage;
    private ImageView fullPlayButton; // 全屏播放、暂停图标

    private View fullErrorView; // 全屏播放失败错误图标(遮住playView)
    private View fullNotWifiView; // 移动网络
    private ViewGroup fullPlayView;
    private View fullBottomOptionView;
    private RelativeLayout fullVodOption; //全屏点播播放条
    private TextView fullTitleView; // 直播间标题
    private ImageView fullItemPlay; // 播放、暂停图标
    private ImageView fullMuteMode; // 声音模式切换图标
    private ImageView fullItemPlayBg;
    private SeekBar fullProgressBar;

    private TextView currentPositionView, totalDurationView;
    private TextView fullCurrentPosition, fullTotalDuration;
    private ImageView itemPlayImage; // 播放、暂停图标
    private ImageView muteModeImage; // 声音模式切换图标
    private ImageView itemPlayBgImage;
    private SeekBar progressBar;

    private ImageView toFullImage, exitFullView, exitFullImage;

    /**
     * Shared singleton obtained on the first playLive; every player call elsewhere assumes a video
     * has been started at least once.
     */
    private RollMatchPlayer liveController;

    /**
     * The entry being played: used to skip repeated taps, to choose live or VOD controls, and for
     * the full-screen title. Cleared by closeLiveView.
     */
    private GuessLiveResp.DataBean.LiveInfoListBean currentLiveInfo;
    private List<GuessLiveResp.DataBean.LiveInfoListBean> liveInfoList = new ArrayList<>();

    private boolean isFullScreen = false;
    private boolean controlsVisible = true;
    /**
     * Starts true, and showLoading sets it again; while true, taps on the inline player are
     * ignored until hideLoading clears it.
     */
    private boolean isLoadingVideo = true;


    /**
     * Created on the main thread during field initialisation, so the delayed auto-hide tasks run
     * on the UI thread.
     */
    private Handler controlHandler = new Handler();
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    private boolean fullControlsShown = true;
    private Runnable hideFullControlsTask = new Runnable() {
        @Override
        public void run() {
            hideFullControls();
        }
    };
    private Handler fullControlHandler = new Handler();

    /**
     * Set by showNetworkError and showFullError, cleared by hideError and showLoading. While set,
     * taps on the inline and full-screen player do not toggle controls.
     */
    private boolean hasError = false;
    /**
     * Only ever set to true, when the user chooses to play on mobile data, so the prompt is not
     * shown again for this activity.
     */
    private boolean allowMobileData = false;

    private boolean isFullLoading = false;

    /**
     * Called by playLive right after the stub is inflated, since these views come from the
     * inflated layout. On the seek bar, dragging only updates the time label, touching cancels the
     * auto-hide, and releasing seeks the player and shows the controls again, which restarts the
     * hide timer.
     */
    private void initPlayerViews() {
        playContainer = (RelativeLayout) findViewById(R.id.playView);
        playContainer.setOnClickListener(this);

        errorView = findViewById(R.id.viewError);
        playErrorView = findViewById(R.id.viewPlayError);
        optionView = findViewById(R.id.viewOption);
        vodOptionView = (RelativeLayout) findViewById(R.id.rlVodOption);

        loadingImage = (ImageView) findViewById(R.id.imgLoading);
        loadingView = findViewById(R.id.viewLoading);
        liveLoadingText = (TextView) findViewById(R.id.tvLiveLoading);
        notWifiView = findViewById(R.id.viewNotWifi);
        guessLiveView = findViewById(R.id.flGussLive);
        livePlayImage = (ImageView) findViewById(R.id.ivPlay);

        liveOptionView = findViewById(R.id.rlLiveOption);

        livePlayImage.setOnClickListener(this);

        closeImage = (ImageView) findViewById(R.id.ivClose);
        closeImage.setOnClickListener(this);


        findViewById(R.id.video_expand).setOnClickListener(this);
        findViewById(R.id.viewNotWifiPlay).setOnClickListener(this);

        findViewById(R.id.imgExpand).setOnClickListener(this);

        findViewById(R.id.viewRefresh).setOnClickListener(this);

        //  初始化视频控制栏
        toFullImage = (ImageView) findViewById(R.id.ivToFull);
        toFullImage.setImageResource(R.drawable.live_full_screen);
        currentPositionView = (TextView) findViewById(R.id.currentPosition);
        totalDurationView = (TextView) findViewById(R.id.totalDuration);
        itemPlayImage = (ImageView) findViewById(R.id.item_play);
        muteModeImage = (ImageView) findViewById(R.id.mute_mode);
        findViewById(R.id.ll_mute_mode).setOnClickListener(this);
        itemPlayBgImage = (ImageView) findViewById(R.id.item_play_bg);
        itemPlayBgImage.setOnClickListener(this);
        progressBar = (SeekBar) findViewById(R.id.progress);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    currentPositionView.setText(TimeFormatter.formatDuration(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                cancelHideControls();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                liveController.seekToProgress(seekBar);
                showControls();
            }
        });
    }

    /**
     * Requires fullView to be inflated and added to the content root first. Lookups through the
     * activity search the whole window, which by then includes fullView. The full-screen seek bar
     * behaves like the inline one: dragging updates the label, touch cancels the auto-hide, and
     * release seeks and re-shows the full controls.
     */
    private void initFullViews() {
        fullOptionView = findViewById(R.id.viewFullOption);
        fullLoadingView = findViewById(R.id.rlFullLoading);
        fullLoadingImage = (ImageView) findViewById(R.id.ivFullLoading);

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
        exitFullView = (ImageView) findViewById(R.id.viewExitFull);
        exitFullView.setOnClickListener(this);
        fullTitleView = (TextView) findViewById(R.id.textTitle);

        fullBottomOptionView = fullView.findViewById(R.id.rlFullOptionBottom);
        fullVodOption = (RelativeLayout) fullView.findViewById(R.id.rlVodOption);
        fullItemPlay = (ImageView) fullView.findViewById(R.id.item_play);
        fullMuteMode = (ImageView) fullView.findViewById(R.id.mute_mode);
        fullView.findViewById(R.id.ll_mute_mode).setOnClickListener(this);
        fullItemPlayBg = (ImageView) fullView.findViewById(R.id.item_play_bg);
        fullProgressBar = (SeekBar) fullView.findViewById(R.id.progress);
        exitFullImage = (ImageView) fullView.findViewById(R.id.ivExitFull);
        exitFullImage.setImageResource(R.drawable.live_exit_full);
        fullItemPlayBg.setOnClickListener(this);
        fullView.findViewById(R.id.ll_exit).setOnClickListener(this);
        fullCurrentPosition = (TextView) fullView.findViewById(R.id.currentPosition);
        fullTotalDuration = (TextView) fullView.findViewById(R.id.totalDuration);


        fullProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
                liveController.seekToProgress(seekBar);
                showFullControlsBar();
            }
        });
    }

    /**
     * Each entry inflates a fresh full view, adds it over the content root and forces landscape.
     * It then binds the views, chooses the live or VOD bar and sets the title from
     * currentLiveInfo, so a live entry must be playing. It syncs the play and pause icons,
     * re-applies the current mute state, refreshes progress, moves video output to the full-screen
     * container, and shows the controls with the 5 s auto-hide.
     */
    private void enterFullScreen() {
        isFullScreen = true;
        // 获取活动顶级容器: android.R.id.content
        contentContainer = (ViewGroup) findViewById(android.R.id.content);

        // 加载全屏播放视图
        fullView = LayoutInflater.from(this).inflate(R.layout.guess_live_full_view, null, false);
        contentContainer.addView(fullView);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        isFullScreen = true;
        initFullViews();
        updateFullVodOption();
        fullTitleView.setText(currentLiveInfo.getTitle());

        if (liveController.isPaused()) {
            showPauseIcon();
            showVodPauseIcon();
        } else {
            showPlayIcon();
            showVodPlayIcon();
        }

        if (liveController.isMuted()) {
            liveController.mute();
        } else {
            liveController.unmute();
        }
        resetFullProgress();
        liveController.attachTextureView(fullPlayView);

        showFullControlsBar();
        scheduleHideFullControls();
    }

    /**
     * Clears the seeking flag first so updateFullProgress does not return early.
     */
    public void resetFullProgress() {
        liveController.setSeeking(false);
        updateFullProgress();
    }


    /**
     * Skipped while the user is seeking so the drag position is not overwritten. Values are cast
     * to int in the player's units; for example, a duration of 90000 with position 30000 sets max
     * 90000 and the thumb at one third, with buffered progress as secondary.
     */
    public void updateFullProgress() {
        if (liveController.isSeeking()) {
            return;
        }
        final int position = (int) liveController.getCurrentPosition();
        int duration = (int) liveController.getDuration();
        int buffer = liveController.getBufferingPosition();

        fullCurrentPosition.setText(TimeFormatter.formatDuration(position));
        fullTotalDuration.setText(TimeFormatter.formatDuration(duration));
        fullProgressBar.setMax(duration);
        fullProgressBar.setSecondaryProgress(buffer);
        fullProgressBar.setProgress(position);
    }


    /**
     * Does nothing without a player. Video output goes to the full-screen container only when that
     * view exists, otherwise inline. The control auto-hide is scheduled and immersive flags are
     * applied on API 19+. prepare comes last so the output view is attached before playback
     * starts.
     */
    private void startPlayback() {
        if (liveController == null) {
            return;
        }
        if (isFullScreen) {
            if (contentContainer != null && fullView != null) {
                liveController.attachTextureView(fullPlayView);
            }
        } else {
            liveController.attachTextureView(playContainer);
        }

        scheduleHideControls();

        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        liveController.prepare();
    }


    /**
     * Swaps the loading indicator for the play-error overlay and makes the control bar invisible;
     * the error flags are left unchanged.
     */
    public void showPlayError() {
        errorView.setVisibility(View.VISIBLE);
        playErrorView.setVisibility(View.VISIBLE);
        optionView.setVisibility(View.INVISIBLE);
        loadingImage.clearAnimation();
        loadingView.setVisibility(View.GONE);
        liveLoadingText.setVisibility(View.GONE);
    }

    /**
     * Cancelling before scheduling keeps at most one pending hide, so every call restarts the 5 s
     * countdown.
     */
    public void showControls() {
        optionView.setVisibility(View.VISIBLE);
        controlsVisible = true;

        cancelHideControls();
        scheduleHideControls();
    }

    // 隐藏控制按钮
    public void hideControls() {
        // Cancels the pending hide first so a later-scheduled task does not fire after the bar is
        // already hidden.
        cancelHideControls();

        optionView.setVisibility(View.GONE);
        controlsVisible = false;
    }


    public void hideLiveLoadingText() {
        liveLoadingText.setVisibility(View.GONE);
    }

    /**
     * Shows the mobile-network prompt instead of the play-error icon and sets hasError, which
     * blocks control toggling until hideError or showLoading.
     */
    private void showNetworkError() {
        errorView.setVisibility(View.VISIBLE);
        notWifiView.setVisibility(View.VISIBLE);
        optionView.setVisibility(View.INVISIBLE);
        playErrorView.setVisibility(View.GONE);
        liveLoadingText.setVisibility(View.GONE);
        hasError = true;
    }


    /**
     * The inline control bar hides 5000 ms after this call unless cancelled or rescheduled.
     */
    private void scheduleHideControls() {
        controlHandler.postDelayed(hideControlsTask, 5000);
    }

    public void cancelHideControls() {
        if (controlHandler != null) {
            controlHandler.removeCallbacks(hideControlsTask);
        }
    }

    /**
     * Same 5000 ms delay for the full-screen control bar.
     */
    private void scheduleHideFullControls() {
        fullControlHandler.postDelayed(hideFullControlsTask, 5000);
    }

    public void cancelHideFullControls() {
        if (fullControlHandler != null) {
            fullControlHandler.removeCallbacks(hideFullControlsTask);
        }
    }


    /**
     * Leaves only the FULLSCREEN flag on the decor view, which hides the status bar while the
     * controls are hidden, and stops any pending auto-hide.
     */
    public void hideFullControls() {
        fullOptionView.setVisibility(View.GONE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        fullControlsShown = false;
        cancelHideFullControls();
    }

    /**
     * Depends on contentContainer and fullView set by enterFullScreen. System UI flags and
     * portrait orientation are applied before the full view is removed, and the video output is
     * moved back to the inline container last.
     */
    private void exitFullScreen() {
        isFullScreen = false;
        if (Build.VERSION.SDK_INT >= 19) {
            me.nereo.multi_image_selector.utils.StatusBarUtils.setTranslucentStatus(RollMatchDetailActivity.this, false);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        contentContainer.removeView(fullView);
        liveController.attachTextureView(playContainer);
    }


    /**
     * Cancels the auto-hide and hides the option bar. isFullLoading makes taps on the full-screen
     * player be ignored until hideFullLoading.
     */
    public void showFullLoading() {
        cancelHideFullControls();

        fullOptionView.setVisibility(View.GONE);
        fullLoadingView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        fullLoadingImage.setAnimation(animation);

        isFullLoading = true;
    }


    public void hideFullLoading() {
        fullLoadingImage.clearAnimation();
        fullLoadingView.setVisibility(View.GONE);
        isFullLoading = false;
    }

    /**
     * Resets hasError and marks the controls as hidden while the spinner runs. isLoadingVideo
     * blocks inline taps until hideLoading.
     */
    public void showLoading() {
        cancelHideControls();

        errorView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        notWifiView.setVisibility(View.GONE);
        optionView.setVisibility(View.GONE);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        loadingImage.setAnimation(animation);

        hasError = false;
        controlsVisible = false;
        isLoadingVideo = true;
    }


    public void hideLoading() {
        isLoadingVideo = false;

        loadingImage.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }


    /**
     * Returns when the inline player was never inflated. The full-screen button is only touched in
     * full screen because it is bound in initFullViews.
     */
    public void showPlayIcon() {
        ImageView playImage = livePlayImage;
        if (playImage == null) {
            return;
        }
        playImage.setImageResource(R.drawable.live_play);
        if (isFullScreen) {
            fullPlayButton.setImageResource(R.drawable.live_play);
        }
    }


    public void showPauseIcon() {
        ImageView playImage = livePlayImage;
        if (playImage == null) {
            return;
        }
        playImage.setImageResource(R.drawable.suspended);
        if (isFullScreen) {
            fullPlayButton.setImageResource(R.drawable.suspended);
        }
    }


    /**
     * Showing the play icon re-arms the inline auto-hide; showVodPauseIcon cancels it so the bar
     * stays visible.
     */
    public void showVodPlayIcon() {
        itemPlayImage.setImageResource(R.drawable.live_play);
        if (isFullScreen) {
            fullItemPlay.setImageResource(R.drawable.live_play);
        }

        scheduleHideControls();
    }

    public void showVodPauseIcon() {
        cancelHideControls();
        itemPlayImage.setImageResource(R.drawable.suspended);
        if (isFullScreen) {
            fullItemPlay.setImageResource(R.drawable.suspended);
        }
    }


    /**
     * Adds the full-screen error and mobile-network overlays and sets hasError; hideError clears
     * both again.
     */
    public void showFullError() {
        fullErrorView.setVisibility(View.VISIBLE);
        fullNotWifiView.setVisibility(View.VISIBLE);
        hasError = true;
    }


    /**
     * Applies margins only when the view's layout params support them; otherwise the call does
     * nothing.
     */
    public static void setViewMargins(View view, int left, int top, int right, int bottom) {

        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Pushes the exit button and title down by the status bar height (e.g. 24 px gives a top
     * margin of 24) so they sit below the translucent status bar that is shown together with the
     * controls. The auto-hide is restarted at the end.
     */
    public void showFullControlsBar() {
        cancelHideFullControls();
        int statusBarHeight = StatusBarUtil2.getStatusBarHeight((Context) this);
        setViewMargins(exitFullView, 0, statusBarHeight, 0, 0);
        setViewMargins(fullTitleView, 0, statusBarHeight, 0, 0);
        fullOptionView.setVisibility(View.VISIBLE);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 19) {
            me.nereo.multi_image_selector.utils.StatusBarUtils.setTranslucentStatus(RollMatchDetailActivity.this, true);
        }
        fullControlsShown = true;
        scheduleHideFullControls();
    }


    /**
     * Clears the error flag and the inline overlays; the full-screen overlays are only touched
     * while in full screen.
     */
    public void hideError() {
        hasError = false;
        errorView.setVisibility(View.GONE);
        notWifiView.setVisibility(View.GONE);
        if (isFullScreen) {
            fullErrorView.setVisibility(View.GONE);
            fullNotWifiView.setVisibility(View.GONE);
        }
    }

    /**
     * Mute and sound icons update the inline bar and, only in full screen, the full-screen bar as
     * well.
     */
    public void showMuteIcon() {
        muteModeImage.setImageResource(R.drawable.mute_mode);
        if (isFullScreen) {
            fullMuteMode.setImageResource(R.drawable.mute_mode);
        }
    }


    public void showSoundIcon() {
        muteModeImage.setImageResource(R.drawable.sound);
        if (isFullScreen) {
            fullMuteMode.setImageResource(R.drawable.sound);
        }
    }


    /**
     * Inline twin of updateFullProgress: skipped while seeking, and otherwise sets labels, max,
     * buffered and current position.
     */
    public void updateProgress() {
        if (liveController.isSeeking()) {
            return;
        }

        final int position = (int) liveController.getCurrentPosition();
        int duration = (int) liveController.getDuration();
        int buffer = liveController.getBufferingPosition();

        currentPositionView.setText(TimeFormatter.formatDuration(position));
        totalDurationView.setText(TimeFormatter.formatDuration(duration));
        progressBar.setMax(duration);
        progressBar.setSecondaryProgress(buffer);
        progressBar.setProgress(position);
    }

    /**
     * The first call inflates the stub, binds the inline views, takes the player singleton and
     * hands it this activity. The inflate listener is set before inflate so liveInflated turns
     * true during it. Every call releases the previous playback first. On mobile data without
     * permission it shows the prompt and returns before a player is built. Otherwise it creates
     * the player, sets the source, shows loading and starts playback.
     */
    private void playLive(String liveUrl) {
        liveStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                liveInflated = true;
            }
        });
        if (!liveInflated) {
            liveStub.inflate();
            initPlayerViews();
            liveController = RollMatchPlayer.getInstance();
            liveController.setActivity(this);
        }
        liveController.release();
        guessLiveView.setVisibility(View.VISIBLE);

        // 移动网络且未允许时先提示
        if (NetworkUtils.getNetworkType(this) == NetworkUtils.TYPE_MOBILE && !allowMobileData) {
            showNetworkError();

            if (isFullScreen) {
                showFullError();
            }
            return;
        }

        updateLiveOptionView();

        liveController.createPlayer();
        liveController.setSourceUrl(liveUrl);
        showLoading();
        startPlayback();
    }

    /**
     * Type "video" gets the VOD bar with progress; every other type gets the live bar.
     */
    private void updateLiveOptionView() {
        if ("video".equals(currentLiveInfo.getLive_type())) {
            vodOptionView.setVisibility(View.VISIBLE);
            liveOptionView.setVisibility(View.GONE);
        } else {
            vodOptionView.setVisibility(View.GONE);
            liveOptionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For a non-video entry the full-screen bottom bar keeps the visibility it was inflated with.
     */
    private void updateFullVodOption() {
        if ("video".equals(currentLiveInfo.getLive_type())) {
            fullVodOption.setVisibility(View.VISIBLE);
            fullBottomOptionView.setVisibility(View.GONE);
        } else {
            fullVodOption.setVisibility(View.GONE);
        }
    }

    /**
     * 赛事跳转切面处理
     */
    @Subscribe
    public void playVideo(GuessLiveResp.DataBean.LiveInfoListBean liveInfoData) {
        // Delivered on the posting thread. A repeated live_id of the current entry is ignored.
        // "web" only closes the player. "live_room" closes it and opens the live room with
        // live_url as room id and the entry status as tpl. Any other type becomes the current
        // entry and plays inline. For example, tapping the same entry twice plays it once, but
        // after closeLiveView it plays again.
        if (currentLiveInfo != null && liveInfoData.getLive_id() != null && liveInfoData.getLive_id().equals(currentLiveInfo.getLive_id())) {
            return;
        }
        if ("web".equals(liveInfoData.getLive_type())) {
            closeLiveView();
            return;
        } else if ("live_room".equals(liveInfoData.getLive_type())) {
            closeLiveView();
            Intent intent = new Intent(this, LiveRoomActivity.class);
            intent.putExtra("roomId", liveInfoData.getLive_url());
            intent.putExtra("eventId", competitionId);
            intent.putExtra("tpl", liveInfoData.getStatus());
            intent.putExtra("categoryId", categoryId);
            intent.putExtra("sportTag", "roll_ball");
            startActivity(intent);
            return;
        }


        currentLiveInfo = liveInfoData;
        playLive(currentLiveInfo.getLive_url());
    }

    /*
        以上为视频相关代码
    */


    /**
     * 比分handler
     */
    public static class MatchHandler extends Handler {
        /**
         * The activity is held only weakly, so a queued score message does not keep a finished
         * activity reachable.
         */
        private WeakReference<RollMatchDetailActivity> activityRef;

        public MatchHandler(RollMatchDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Only what = 2 is handled. Events without a process status are skipped, and the half-time
         * score is written as sent. Process status "1" or "3" shows minutes, e.g. "78" as "78'",
         * and any other status shows the process description. Exceptions are printed and the
         * message dropped.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RollMatchDetailActivity activity = activityRef.get();
            if (msg.what == 2) {
                try {
                    MQTTScoreEvent mqttScoreEvent = (MQTTScoreEvent) msg.obj;
                    if (mqttScoreEvent == null || TextUtils.isEmpty(mqttScoreEvent.getEvent_process_status())) {
                        return;
                    }
                    activity.halfScoreView.setText(mqttScoreEvent.getHalf_score());
                    if ("1".equals(mqttScoreEvent.getEvent_process_status()) || "3".equals(mqttScoreEvent.getEvent_process_status()))
                        activity.elapsedTimeView.setText(mqttScoreEvent.getEvent_elapsed_time() + "'");
                    else
                        activity.elapsedTimeView.setText(mqttScoreEvent.getEvent_process_description());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Filled by ShareTask from the server reply before showShareDialog runs.
     */
    private ShareContent shareContent;
    private ShareDialog shareDialog;

    /**
     * Loads the share link in the background behind a loading dialog, then builds the share
     * content and opens the dialog.
     */
    class ShareTask extends LoadDialogTask {
        ShareTask() {
            super(RollMatchDetailActivity.this, R.string.share_init, true, false);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            // The request carries the stored uid and token (empty if absent), the match id and the
            // type "Guess".
            return ShareApi.getInstance().list(new ShareReq("" + SpUtils.getInstance().getString("uid", ""), "" + SpUtils.getInstance().getString("token", ""), competitionId, "Guess"));
        }

        /**
         * A null map shows a network error dialog. A false "status" shows the server "msg".
         * Otherwise the "Url" entry of the "data" map becomes the share link and the title uses
         * the team names currently in the header. Any exception while reading the map is printed
         * and no dialog opens.
         */
        @Override
        protected void onPostExecute(final HashMap<String, Object> map) {
            super.onPostExecute(map);

            if (map == null) {
                DialogUtils.createBaseDialog(RollMatchDetailActivity.this, Gravity.CENTER, -1, HciApplication.getAppContext().getString(R.string.networkErrorPrompt)).show();
                return;
            }

            if (!(Boolean) map.get("status")) {
                DialogUtils.createBaseDialog(RollMatchDetailActivity.this, Gravity.CENTER, -1, (String) map.get("msg")).show();
                return;
            }
            try {
                HashMap<String, Object> resultMap = (HashMap<String, Object>) map.get("data");
                shareContent = ShareContent.create(HciApplication.getAppContext().getString(R.string.matchDetailShareTitle, homeNameView.getText().toString(), awayNameView.getText().toString()), HciApplication.getAppContext().getString(R.string.matchDetailShareContent),
                        "", (String) resultMap.get("Url"));
                showShareDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
