/*
 * Shows the detail screen for one soccer match: a header with league, teams, logos, score and
 * status, above a pager of tabs. onCreate connects the MQTT client, fills the header from the
 * launching Intent and subscribes to the match's score and incident topics. It then builds the
 * tabs from a server navigation list, or a single chat tab, after which GameDetailTask loads the
 * match detail, refreshes the header and re-posts the data on EventBus. Live MQTT messages
 * delivered to the EventBus subscriber update the score, status and incident ticker. The header
 * buttons follow or unfollow the match, or fetch a share link and then open a share dialog.
 */
package me.zalverel.module.guess.soccer.matchdetail;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;
import com.share.ShareContent;
import com.share.ShareDialog;
import com.share.ShareListener;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.TabPagerAdapter;
import me.zalverel.api.InstantMatch;
import me.zalverel.api.Match;
import me.zalverel.api.ShareApi;
import me.zalverel.bean.GameDetailData;
import me.zalverel.bean.GuessDetail;
import me.zalverel.bean.req.AddAttentionParam;
import me.zalverel.bean.req.MoneyBallParams;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.CustomerNavResp;
import me.zalverel.bean.resp.MQTTIncidentEvent;
import me.zalverel.bean.resp.MQTTScoreEvent;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.check.FunBallChatFragment;
import me.zalverel.module.guess.soccer.matchdetail.msgpanel.FunBallFragment;
import me.zalverel.module.guess.soccer.matchdetail.scheme.SchemeListFragment;
import me.zalverel.module.guess.soccer.matchdetail.tab.GuessTabsFragment;
import me.zalverel.module.guess.soccer.matchdetail.web.MatchDetailWebFragment;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.task.GenericLoadTask;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.task.TaskShareTask;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.DialogUtils;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.LogUtil;
import me.zalverel.util.LoginChecker;
import me.zalverel.util.SpUtils;
import me.zalverel.views.UpDownTextView;

import com.jpush.Analytics;
import com.mqtt.MqttClient;
import com.mqtt.MqttMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 赛事详情页
 */
public class MatchDetailActivity extends HciActivity implements View.OnClickListener {

    private TextView leagueNameView, statusView, homeNameView, awayNameView, halfScoreView, scoreView, titleView;
    private UpDownTextView incidentView;
    private CircleImageView homeLogoView, awayLogoView;
    private ImageView attentionIcon;
    private View attentionView;
    /**
     * Server tab-navigation response, stored by the loadNavigation callback and read by setupTabs.
     */
    private CustomerNavResp navResponse;

    // tabs
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Pager pages and their titles, kept in parallel and in addTab call order; loadNavigation
     * creates both lists fresh before any tab is added.
     */
    private List<Fragment> fragments;
    private List<String> tabTitles;

    // mqtt
    private MqttClient mqttManager;

    // params
    private String competitionId, scoreTopic, incidentTopic, openTime;
    /**
     * Match status text and code taken from the Intent; addTab copies them into every tab's
     * arguments, and statusCode 2 hides the follow button in showData.
     */
    String status;
    int statusCode;
    private int guessTabIndex; //控制进入界面后,默认显示竞猜tab
    /**
     * 0 means the match is not followed and shows the "no" icon; any other value shows the "yes"
     * icon. It is set from the detail response and after each successful AttentionTask.
     */
    private int attentionState;//是否已关注

    //动画
    private Animation blinkAnimation;

    private String tag = "MatchDetailFragment";


    @Override
    protected void onDestroy() {
        // Removes the keep-screen-on flag that onCreate added, so the window no longer holds the
        // screen on once the activity is gone.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_detail);

        //MQTT
        this.mqttManager = MqttClient.getInstance(this);
        // The client must be connected here because loadIntentData subscribes to the match topics
        // through this same instance.
        mqttManager.connect();

        // Views are looked up before loadIntentData, which writes into them straight away.
        initView();
        loadIntentData();

        // Runs after loadIntentData because addTab reads competitionId, status and statusCode,
        // which are set there.
        loadNavigation();


        requestStoragePermission();
        setNavigationBarStatusBarTranslucent(this);

        // Loaded once and replayed on the status view for each live score message.
        blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.dot_alpha1);

        //设置界面常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initView() {
        leagueNameView = (TextView) findViewById(R.id.tv_gameName);
        statusView = (TextView) findViewById(R.id.tvEventStatus);
        homeLogoView = (CircleImageView) findViewById(R.id.img_teamLeft);
        awayLogoView = (CircleImageView) findViewById(R.id.img_teamRight);
        homeNameView = (TextView) findViewById(R.id.tv_teamNameLeft);
        awayNameView = (TextView) findViewById(R.id.tv_teamNameRight);
        scoreView = (TextView) findViewById(R.id.tv_score);
        incidentView = (UpDownTextView) findViewById(R.id.tvIncident);
        // The incident ticker is centred and white before any incident text arrives.
        incidentView.setGravity(Gravity.CENTER);
        incidentView.setTextColor(getResources().getColor(R.color.white));

        attentionView = findViewById(R.id.viewGuanZhu);
        attentionIcon = (ImageView) findViewById(R.id.imgGuanZhu);
        attentionView.setOnClickListener(this);
        findViewById(R.id.viewShare).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        halfScoreView = (TextView) findViewById(R.id.tvHalf_score);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tl_match);
        findViewById(R.id.img_back_competition).setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.vp);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                HashMap<String, String> map = new HashMap<>();
                // The page position is sent as a string, for example "2" for the third page.
                map.put("detail_guess_index", "" + position);
                Analytics.onEvent(MatchDetailActivity.this, "details_guess_tab", map);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                          int positionOffsetPixels) {
            }
        });
    }

    /**
     * 加载从上个界面传来的动态变化的数据(球队名称,分数...)
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        this.competitionId = intent.getStringExtra("competitionId");
        String leagueName = intent.getStringExtra("leagueName");
        if (leagueName != null) {
            leagueNameView.setText(leagueName);
        }

        openTime = intent.getStringExtra("openTime");
        status = intent.getStringExtra("status");
        statusCode = intent.getIntExtra("statusCode", 0);
        // A code of 0 shows "VS". Otherwise both score extras must be present; for example, "2"
        // and "1" show "2 - 1". If either is missing, the score view keeps its layout text.
        if (statusCode == 0) {
            scoreView.setText("VS");
        } else {
            if (intent.getStringExtra("homeScore") != null
                    && intent.getStringExtra("awayScore") != null) {
                scoreView.setText(intent.getStringExtra("homeScore") + " - "
                        + intent.getStringExtra("awayScore"));
            }
        }
        homeNameView.setText(intent.getStringExtra("homeName"));
        awayNameView.setText(intent.getStringExtra("awayName"));

        ImageLoader.getInstance().loadImage(this, intent.getStringExtra("homeLogo"), homeLogoView);
        ImageLoader.getInstance().loadImage(this, intent.getStringExtra("awayLogo"), awayLogoView);

        // Topics are built from the match id; an id of "123" gives "soccer/123/score" and
        // "soccer/123/incident", which MQTTMsgEvent later compares against each message's topic.
        this.scoreTopic = String.format("soccer/%s/score", competitionId);
        this.mqttManager.subscribe(scoreTopic, 0);

        this.incidentTopic = String.format("soccer/%s/incident", competitionId);
        this.mqttManager.subscribe(incidentTopic, 0);
    }

    /**
     * 加载tabs内容,如果平台返回的是正常的标签tab集合
     */
    private void setupTabs() {
        //控制进入界面后,默认显示竞猜tab
        guessTabIndex = 0;

        // Any status other than "200" drops to the single chat tab and returns early.
        // setupChatOnlyTab already calls loadGuessDetail, so returning keeps the detail from being
        // requested twice.
        if ("200".equals(navResponse.getStatus())) {
            for (int i = 0; i < navResponse.getData().getNav_list().size(); i++) {
                // Only items whose type is "0" become tabs. Each title is added before its
                // fragment, so titles and fragments stay index-aligned.
                if ("0".equals(navResponse.getData().getNav_list().get(i).getType())) {
                    tabTitles.add(navResponse.getData().getNav_list().get(i).getName());
                    String currentUrl = navResponse.getData().getNav_list().get(i).getUrl();
                    //获取平台返回的url,与自己定义的值对应，如果对应上，则显示
                    if ("event_analyse".equals(currentUrl)) {
                        // The analyse, index and unknown urls all get a web fragment; they differ
                        // only in title and in the index argument passed along.
                        addTab(MatchDetailWebFragment.newInstance(), competitionId, i);
                    } else if ("event_index".equals(currentUrl)) {
                        addTab(MatchDetailWebFragment.newInstance(), competitionId, i);
                    } else if ("event_guess".equals(currentUrl)) {
                        // Records the item's position i in the navigation list, which is later
                        // used to select the initial page.
                        guessTabIndex = i;
                        addTab(GuessTabsFragment.newInstance(), competitionId, i);
                    } else if ("event_scheme".equals(currentUrl)) {
                        addTab(SchemeListFragment.newInstance(), competitionId, i);
                    } else if ("event_chat".equals(currentUrl)) {
                        addTab(FunBallFragment.newInstance(), competitionId, i);
                    } else {
                        addTab(MatchDetailWebFragment.newInstance(), competitionId, i);
                    }
                }
            }
            // The adapter is attached first and filled afterwards. The tab strip is bound only
            // once the pages exist, and the recorded guess position is then selected.
            TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(adapter);
            adapter.setData(fragments, tabTitles);
            tabLayout.setViewPager(viewPager);
            viewPager.setCurrentItem(guessTabIndex);

        } else {
            setupChatOnlyTab();
            return;
        }
        loadGuessDetail();
    }

    private void loadNavigation() {
        tabTitles = new ArrayList<>();
        fragments = new ArrayList<>();
        // Only users whose stored "isPass" flag is true get the server-driven tabs; the default is
        // false.
        boolean isPass = (boolean) SpUtils.getInstance().get("isPass", false);
        if (isPass) {
            MoneyBallParams param = new MoneyBallParams();
            param.setNav_key("event_info_soccer");
            ApiClient.getInstance().post(this, ApiUrls.navUrl,
                    param, CustomerNavResp.class, new ApiCallback() {
                        @Override
                        public void onSuccess(BaseResp response) {
                            navResponse = (CustomerNavResp) response;
                            // A usable response needs non-null data, a non-null nav list and at
                            // least one item; anything else, and any request failure, falls back
                            // to the chat-only tab.
                            if (null != navResponse
                                    && null != navResponse.getData()
                                    && null != navResponse.getData()
                                    .getNav_list()
                                    && navResponse.getData().getNav_list()
                                    .size() >= 1) {
                                setupTabs();

                            } else {
                                setupChatOnlyTab();
                            }
                        }

                        @Override
                        public void onFail(int statusCode, String response) {
                            setupChatOnlyTab();
                        }
                    });
        }
        //普通用户进入界面时,只加载聊天
        else {
            setupChatOnlyTab();
        }

    }

    private void loadGuessDetail() {
        SpUtils sp = SpUtils.getInstance();
        // When nothing is stored, uid and token default to "-1" here, unlike the empty-string
        // defaults used by the follow and share requests.
        GuessDetail detail = new GuessDetail(
                (String) sp.get("uid", "-1"),
                (String) sp.get("token", "-1"),
                competitionId);
        // An empty Void array is passed, which doInBackground casts back to Void[] before handing
        // it to fetchData.
        new GameDetailTask(detail).execute(new Void[0]);

    }

    private void setupChatOnlyTab() {
        //tab只加载聊天
        tabLayout.setVisibility(View.GONE);
        addTab(FunBallChatFragment.newInstance(), competitionId, 4);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        adapter.setData(fragments, tabTitles);
        loadGuessDetail();
    }

    private void requestStoragePermission() {
        // Asks for the permission only when it is not yet granted and the device runs API 23 or
        // later; 200 is the request code for the result callback.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= 23) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        }
    }

    /**
     * 加载tab
     *
     * @param fragment
     * @param competitionId
     * @param tabIndex
     */
    private void addTab(Fragment fragment, String competitionId, int tabIndex) {
        //fragment加载参数
        Bundle args = new Bundle();
        // Every tab receives the same match id, status and status code; only the index differs.
        args.putString("competitionId", competitionId);
        args.putInt("index", tabIndex);
        args.putString("status", status);
        args.putInt("statusCode", statusCode);
        fragment.setArguments(args);

        // Pages appear in the pager in the order addTab is called.
        fragments.add(fragment);
    }

    public void toggleAttention() {
        // Stored values are turned into strings by concatenation, so a missing uid becomes "" and
        // not null.
        String uid = SpUtils.getInstance().get("uid", "") + "";
        String token = SpUtils.getInstance().get("token", "") + "";
        //判断这个人是否登陆
        if (LoginChecker.check(this)) {
            AddAttentionParam param = new AddAttentionParam();
            param.competitionId = competitionId;
            // Requests the opposite of the current state: state 0 sends action 1 (follow), and any
            // other state sends action 0 (unfollow).
            param.action = attentionState == 0 ? 1 : 0;
            param.uid = uid;
            param.token = token;
            new AttentionTask(param).execute();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_competition:
                finish();
                break;
            // Logs the match id to analytics before trying to toggle; the toggle itself only
            // happens when the user is logged in.
            case R.id.viewGuanZhu:
                HashMap<String, String> maps = new HashMap<>();
                maps.put("attention_competition_id", competitionId);
                Analytics.onEvent(this, "details_id_attention",
                        maps);
                toggleAttention();
                break;
            case R.id.viewShare:
                Analytics.onEvent(this, "details_all_share");
                // The share dialog opens only after ShareTask has fetched a share link.
                new ShareTask().execute();
                break;
            default:
                break;
        }
    }


    private ShareDialog sharePopup;
    private ShareContent shareContent;

    private void showShareDialog() {
        // The dialog and its listener are built only on the first call. The listener therefore
        // holds the shareContent present at that time, and later calls just show the existing
        // dialog again.
        if (sharePopup == null) {
            sharePopup = new ShareDialog(this, 3,
                    new ShareListener(shareContent) {

                        @Override
                        public void shareStarted() {

                        }

                        @Override
                        public void onError(int shareTo, String css) {
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onComplete(Object data) {
                            // After each completed share, TaskShareTask runs with argument 4.
                            new TaskShareTask(4).execute();
                        }

                        @Override
                        public void sharePrepare(int target) {

                        }
                    });
        }
        sharePopup.showAtLocation(leagueNameView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * EventBus delivers every MqttMessage here, and the message's topic decides which part of the
     * header it updates. Messages on other topics are ignored.
     */
    @Subscribe
    public void MQTTMsgEvent(MqttMessage message) {
        if (null != scoreTopic && scoreTopic.equals(message.getTopic())) {
            Gson gson = new Gson();
            MQTTScoreEvent scoreEvent = gson.fromJson(message.getPayload(), MQTTScoreEvent.class);

            if (scoreEvent != null) {

                //判断中场是否有数据,如果没有则不显示
                halfScoreView.setVisibility(TextUtils.isEmpty(scoreEvent.getHalf_score()) ? View.GONE : View.VISIBLE);
                halfScoreView.setText(scoreEvent.getHalf_score());

                statusView.setText(scoreEvent.getStatus_info());
                // The status line blinks with dot_alpha1 on every score message, even when the
                // text is unchanged.
                statusView.startAnimation(blinkAnimation);

                // The score is replaced only when both sides are non-empty; for example, "1" and
                // "0" show "1 - 0". A partial update leaves the previous score on screen.
                if (null != scoreEvent.getHome_score() && !"".equals(scoreEvent.getHome_score())
                        && null != scoreEvent.getAway_score() && !"".equals(scoreEvent.getAway_score())) {
                    scoreView.setText(scoreEvent.getHome_score() + " - " + scoreEvent.getAway_score());
                }
            }
        } else if (null != incidentTopic && incidentTopic.equals(message.getTopic())) {
            Gson gson = new Gson();
            final MQTTIncidentEvent incidentEvent = gson.fromJson(message.getPayload(), MQTTIncidentEvent.class);
            if (incidentEvent == null) {
                return;
            }
            // The incident text is changed through the view's post queue, so the scrolling
            // animation runs on the UI thread.
            incidentView.post(new Runnable() {
                @Override
                public void run() {
                    incidentView.setTextUpAnim(incidentEvent.getContent());
                }
            });

        }
    }


    /**
     * 获取赛事竞猜书详情
     */
    class GameDetailTask extends GenericLoadTask {

        private GuessDetail guessDetail;

        public GameDetailTask(GuessDetail guessDetail) {
            super(MatchDetailActivity.this, -1, true);
            this.guessDetail = guessDetail;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchData((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object data) {
            showData((GameDetailData) data);
        }

        /**
         * Makes the request last at least 150 ms. For example, if the call returns after 40 ms,
         * the thread sleeps 150 - 40 = 110 ms. An interrupt only prints the trace and still
         * returns the result.
         */
        protected GameDetailData fetchData(Void... params) {
            long time1 = System.currentTimeMillis();
            GameDetailData result = Match.getInstance().getGuessGameDetail(guessDetail);
            long time2 = System.currentTimeMillis();
            if ((time2 - time1) < 150) {
                try {
                    Thread.sleep(150 - time2 + time1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        protected void showData(GameDetailData gameDetailData) {
            // The base task's own post-execute step runs before any of this activity's views are
            // touched.
            super.onPostExecute(gameDetailData);
            if (gameDetailData != null) {
                // The whole response is posted before the gameinfo checks, so subscribers receive
                // it even when gameinfo is missing.
                EventBus.getDefault().post(gameDetailData);
                GameDetailData.DataBean.GameinfoBean gameDetail = gameDetailData.getData() == null ? null : gameDetailData.getData().getGameinfo();
                // Without gameinfo, the header keeps whatever the Intent or live messages last
                // set.
                if (gameDetail == null) return;
                //判断中场是否有数据,如果没有则不显示
                halfScoreView.setVisibility(TextUtils.isEmpty(gameDetail.getHalf_score()) ? View.GONE : View.VISIBLE);
                halfScoreView.setText(gameDetail.getHalf_score());

                attentionState = gameDetail.getIsAttention();
                scoreView.setText("VS");
                // Status 0 or 3 shows "VS"; any other status shows the home and away scores, for
                // example 3 and 2 as "3 - 2".
                if (gameDetail.getStatus() == 0 || gameDetail.getStatus() == 3) {
                    scoreView.setText("VS");
                } else {
                    scoreView.setText(gameDetail.getHomeScore() + " - " + gameDetail.getAwayScore());
                }
                statusView.setText(gameDetail.getStatusInfo());
                // Each header field is overwritten only when the server value is non-empty, so
                // Intent values survive gaps in the response.
                if (!TextUtils.isEmpty(gameDetail.getLeagueName())) {
                    leagueNameView.setText(gameDetail.getLeagueName());
                }

                if (!TextUtils.isEmpty(gameDetail.getHomeTeamIcon())) {
                    ImageLoader.getInstance().loadImage(MatchDetailActivity.this, gameDetail.getHomeTeamIcon(), homeLogoView);

                }

                if (!TextUtils.isEmpty(gameDetail.getAwayTeamIcon())) {
                    ImageLoader.getInstance().loadImage(MatchDetailActivity.this, gameDetail.getAwayTeamIcon(), awayLogoView);

                }

                if (!TextUtils.isEmpty(gameDetail.getHomeTeam())) {
                    homeNameView.setText(gameDetail.getHomeTeam());
                }

                if (!TextUtils.isEmpty(gameDetail.getAwayTeam())) {
                    awayNameView.setText(gameDetail.getAwayTeam());
                }

                if (attentionState == 0) {
                    attentionIcon.setImageResource(R.drawable.ico_attention_no);
                } else {
                    attentionIcon.setImageResource(R.drawable.ico_attention_yes);
                }
                // Uses the statusCode from the Intent, not the status in this response; code 2
                // hides the follow button.
                if (statusCode == 2) {
                    attentionView.setVisibility(View.GONE);
                } else {
                    attentionView.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Requests a share link for this match under the "Guess" type and, on success, builds the
     * share content and opens the dialog.
     */
    class ShareTask extends LoadDialogTask {

        ShareTask() {
            super(MatchDetailActivity.this, R.string.share_init, true, false);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            ShareReq shareReq = new ShareReq("" + SpUtils.getInstance().get("uid", ""), "" + SpUtils.getInstance().get("token", ""), competitionId, "Guess");
            HashMap<String, Object> result = ShareApi.getInstance().list(shareReq);
            return result;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> data) {
            // Logs the raw response map as JSON before handling it.
            LogUtil.d("赛事分享", GsonConverter.getInstance().encode(data));
            super.onPostExecute(data);
            // A null map means the request produced no response, and a generic network-error
            // dialog is shown.
            if (data == null) {
                DialogUtils.createBaseDialog(MatchDetailActivity.this, Gravity.CENTER, -1, HciApplication.getAppContext().getString(R.string.networkErrorPrompt)).show();
            } else {
                boolean status = (boolean) data.get("status");
                if (status) {
                    try {
                        HashMap<String, String> result = (HashMap<String, String>) data.get("data");
                        // The title is built from the team names currently displayed, and the link
                        // comes from the "Url" entry of the nested data map. Any exception while
                        // building it is printed and no dialog appears.
                        shareContent = ShareContent.create(HciApplication.getAppContext().getString(R.string.matchDetailShareTitle, homeNameView.getText().toString(), awayNameView.getText().toString()), HciApplication.getAppContext().getString(R.string.matchDetailShareContent), "", result.get("Url"));
                        showShareDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // When status is false, the server's own message is shown in a dialog.
                    String msg = (String) data.get("msg");
                    DialogUtils.createBaseDialog(MatchDetailActivity.this, Gravity.CENTER, -1, msg).show();
                }
            }
        }
    }


    /**
     * Sends the follow or unfollow request and, on success, updates attentionState and the icon to
     * match the action sent.
     */
    class AttentionTask extends LoadDialogTask {

        private AddAttentionParam attentionParam;

        public AttentionTask(AddAttentionParam attentionParam) {
            // The loading text depends on the action: 0 uses guanZhuAction0 and 1 uses
            // guanZhuAction1.
            super(MatchDetailActivity.this, attentionParam.action == 0 ? R.string.guanZhuAction0 : R.string.guanZhuAction1, true);
            this.attentionParam = attentionParam;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            long time1 = System.currentTimeMillis();
            HashMap<String, Object> result = InstantMatch.getInstance().getOperateAttention(attentionParam);
            long time2 = System.currentTimeMillis();
            // Makes the request last at least 250 ms. For example, a 100 ms call is followed by a
            // 150 ms sleep.
            if ((time2 - time1) < 250) {
                try {
                    Thread.sleep(250 - time2 + time1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> data) {
            super.onPostExecute(data);
            // A null or empty response leaves the state and icon unchanged.
            if (data == null || data.size() == 0) {
                return;
            }
            boolean status = (boolean) data.get("status");
            if (status) {
                // The response map is wrapped in a JSONObject so that "msg" can be read with
                // optString.
                JSONObject jsonObject = new JSONObject(data);
                String msg = jsonObject.optString("msg");
                if (msg == null) {
                    return;
                }

                // The new state follows the action that was sent, not a value from the response: 0
                // clears the follow and 1 sets it.
                if (attentionParam.action == 0) {
                    attentionState = 0;
                    attentionIcon.setImageResource(R.drawable.ico_attention_no);
                } else if (attentionParam.action == 1) {
                    attentionState = 1;
                    attentionIcon.setImageResource(R.drawable.ico_attention_yes);
                }

                // Set to true after the first successful toggle and never cleared here.
                if (!hasToggledAttention) {
                    hasToggledAttention = true;
                }
            }
        }
    }

    /**
     * False until an AttentionTask succeeds during this activity's lifetime.
     */
    boolean hasToggledAttention = false;
}
