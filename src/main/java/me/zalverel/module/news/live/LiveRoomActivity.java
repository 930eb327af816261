/*
 * Runs a live-stream room screen. onCreate reads the room id, template and event id from the
 * launching intent, subscribes to the room's MQTT topic, binds the portrait views, creates the
 * shared player, and requests room info and the gift list. The room-info reply picks a stream URL
 * from the quality list and gives it to the PlayerController. A first load also fetches tab
 * definitions, which become ViewPager fragments and attach the player when playback is allowed.
 * Full screen inflates a landscape overlay over the content view, moves the player into it, and
 * sets up gifts and two danmaku layers fed by room messages. Boolean flags such as fullScreen,
 * errorShown, loading, readyToPlay, screenLocked and giftPanelShown gate click handling, three
 * Handlers auto-hide panels after five seconds, and a weak-referencing handler drives a periodic
 * event-info refresh that pauses while the app is in the background.
 */
package me.zalverel.module.news.live;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.duokong.events.R;
import com.share.ShareContent;
import com.share.ShareListener;
import com.share.SharePopupWindow;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.jpush.Analytics;
import com.mqtt.MqttClient;
import com.mqtt.MqttMessage;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.adapter.TabPagerAdapter;
import me.zalverel.api.ShareApi;
import me.zalverel.bean.GiftInfoBean;
import me.zalverel.bean.LiveRoomChatBean;
import me.zalverel.bean.LiveRoomInfoBean;
import me.zalverel.bean.LiveRoomInfoReq;
import me.zalverel.bean.LiveRoomTabBean;
import me.zalverel.bean.QualityBean;
import me.zalverel.bean.SendGiftReq;
import me.zalverel.bean.event.ActivityLifecycleEvent;
import me.zalverel.bean.req.AnchorFansReq;
import me.zalverel.bean.req.BaseParams;
import me.zalverel.bean.req.CurrentFragmentEvent;
import me.zalverel.bean.req.EventInfoParams;
import me.zalverel.bean.req.RoomTabReq;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.EventInfoResp;
import me.zalverel.bean.resp.WalletResp;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.MainActivity;
import me.zalverel.module.bet.BetInputDialog;
import me.zalverel.module.guess.wallet.WalletTask;
import me.zalverel.module.guess.soccer.matchdetail.scheme.SchemeListFragment;
import me.zalverel.module.guess.soccer.matchdetail.tab.RollGuessFragment;
import me.zalverel.module.guess.soccer.matchdetail.web.MatchDetailWebFragment;
import me.zalverel.module.guess.soccer.matchdetail.web.MatchWebFragment;
import me.zalverel.module.news.live.adapter.GiftPagerAdapter;
import me.zalverel.module.news.live.adapter.QualityAdapter;
import me.zalverel.module.news.live.listener.LiveEndListener;
import me.zalverel.module.news.live.listener.LiveStateListener;
import me.zalverel.module.news.live.player.PlayerController;
import me.zalverel.module.news.live.state.StringPair;
import me.zalverel.module.news.live.state.ViewEventHolder;
import me.zalverel.module.user.recharge.BeansRechargeActivity;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.task.ResultCallback;
import me.zalverel.task.TaskShareTask;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.DialogUtils;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.ListUtils;
import me.zalverel.util.LoginChecker;
import me.zalverel.util.NetworkUtils;
import me.zalverel.util.SpUtils;
import me.zalverel.util.StatusBarUtil2;
import me.zalverel.util.TimeFormatter;
import me.zalverel.util.ToastUtil;
import me.zalverel.views.CirclePageIndicator;
import me.zalverel.views.gif.GiftItemView;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:直播房间
 */
public class LiveRoomActivity extends HciActivity implements View.OnClickListener, QualityAdapter.OnQualityClickListener, LiveEndListener, LiveStateListener {

    private TextView titleText;
    private TextView matchNameText;
    private ImageView playToggleButton;
    private ImageView attentionButton;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private RelativeLayout playView;
    /**
     * Room id exactly as passed in the intent. loadRoomInfo and reportLeave parse it with a
     * fallback to 0. setupTabs, the report click and the cont tab URL call Integer.parseInt on it
     * directly, so those paths expect a numeric id.
     */
    private String roomId;
    /**
     * Last room-info reply. It is null until the first reply arrives, which is why several click
     * cases return early on null. followAnchor updates its fans status in place after a follow
     * request.
     */
    private LiveRoomInfoBean roomInfo;
    /**
     * Value of the "tpl" extra. "2" or "3" switches both layouts to the on-demand control bar (see
     * updateTplVisibility and updateVodVisibility); any other value, including null, keeps the
     * live layout.
     */
    private String template;
    private TextView watchCountText;
    private ImageView loadingImage;

    /**
     * Parallel to fragments: setupTabs appends a title and the matching fragment for each tab it
     * keeps, then both lists go to TabPagerAdapter together.
     */
    private List<String> tabTitles;
    private List<Fragment> fragments;
    private View qualityPanel;
    private RecyclerView qualityRecyclerView;

    /**
     * Stream variants parsed from the room's live_url JSON. Each entry supplies an id, a title for
     * the quality labels, and a URL for the player.
     */
    private List<QualityBean> qualityList;
    /**
     * Zero-based index into qualityList of the playing variant. QualityAdapter receives
     * qualityIndex + 1, and onItemClick subtracts one from the clicked position, so the adapter's
     * position 0 never maps to a variant.
     */
    private int qualityIndex;
    private RelativeLayout vodOptionLayout;
    private TextView qualityText;
    private TextView currentPositionText;
    private TextView totalDurationText;
    private ImageView playButton;
    private ImageView muteButton;
    private ImageView playBgButton;
    private SeekBar progressBar;
    private ViewGroup fullPlayLayout;
    private ImageView fullPlayButton;
    private ImageView fullMuteButton;
    private ImageView fullPlayBgButton;
    private SeekBar fullProgressBar;
    private TextView fullCurrentPositionText;
    private TextView fullTotalDurationText;
    private ViewGroup fullScreenContainer;
    private ImageView enterFullIcon;
    /**
     * 延时隐藏播放控制面板
     */
    private Handler hideOptionHandler = new Handler();
    /**
     * Posted with a 5000 ms delay by scheduleHideOptions. cancelHideOptions removes it, which
     * keeps at most one hide pending when showOptions re-arms the countdown.
     */
    private Runnable hideOptionTask = new Runnable() {
        @Override
        public void run() {
            LiveRoomActivity.this.hideOptions();
        }
    };
    /**
     * These two flags, not view visibility, decide whether a tap shows or hides the full-screen
     * and portrait control panels. Quality lists also clear optionVisible.
     */
    private boolean fullOptionVisible = true;
    private boolean optionVisible = true;

    /**
     * One shared instance from PlayerController.getInstance(). setContainer moves the player
     * between playView and the full-screen layout, and release/createPlayer rebuild it on retries
     * and quality changes.
     */
    private PlayerController player; // 播放器
    /**
     * True at startup only off mobile data. Otherwise it becomes true once the user taps play on
     * the prompt or a recovery event arrives. loadRoomTabs attaches the player only when it is
     * set, and portrait taps are ignored until then.
     */
    private boolean readyToPlay = false; // 准备播放？
    /**
     * Set by onLiveStart and cleared by onLiveError. While set, Back posts HIDE_IMAGE and clears
     * it instead of leaving the screen.
     */
    private boolean imageExpanded = false; // 图片在全屏展示
    private boolean fullScreen = false; // 全屏播放
    private View fullScreenView;
    /**
     * Playback time taken from player.getCurrentTime() just before a quality switch releases the
     * player. It stays zero until the first switch and is exposed through getPlayPosition.
     */
    private long playPosition;
    private View fullErrorView;
    private View errorView;
    private View optionView;
    private View loadingView;
    private ImageView loadingIcon;
    private View roomInfoView;
    private View loadingLayout;
    private View playErrorView;
    private View fragmentContainer;
    private View optionBottomView;
    private View fullOptionView;
    private TextView failureText;
    private TextView errorAlterText;

    private RecyclerView fullQualityList;
    private TextView fullQualityText;
    private View fullQualityPanel;
    private boolean pendingFlag = false;
    private View fullBottomOption;
    private View fullTopOption;
    private RelativeLayout fullVodOptionLayout;
    private ImageView fullPlayImage;
    private TextView msgText;
    private ImageView emojiButton;
    private ImageView barrageButton;
    /**
     * Starts empty and is then replaced by the intent extra. setupTabs overwrites it from a guess
     * tab's JSON. It is substituted into {event_id} URL placeholders and sent by loadEventInfo.
     */
    private String eventId = "";

    /**
     * Set when the user taps play on the mobile-network prompt. After that, player-error events
     * (key "0") return early instead of pausing and showing the error overlay.
     */
    private boolean notWifiChosen = false;
    private View notWifiView;
    /**
     * Seconds string from the last event-info reply. It is parsed to schedule the next refresh:
     * "30" posts MSG_LOAD_ANCHOR_RANK 30000 ms later, while zero, negative, null or non-numeric
     * values schedule nothing.
     */
    private String nextUpdateInterval;
    /**
     * Client for the room's message channel. Connected and subscribed in initMqtt and unsubscribed
     * in onDestroy; incoming messages reach onEventRoom.
     */
    private MqttClient mqttClient;
    /**
     * Only message code MessageHandler knows. Each one calls loadEventInfo, which may post the
     * next one.
     */
    private final static int MSG_LOAD_ANCHOR_RANK = 1;
    /**
     * goldBeans
     */
    private TextView goldBeansText;
    /**
     * giftLayout
     */
    private View giftLayout;
    /**
     * viewPager
     */
    private ViewPager giftViewPager;
    /**
     * 礼物滑动指示器
     */
    private CirclePageIndicator giftIndicator;
    /**
     * Set by the gift pager's selection listener and reset to empty on leaving full screen. The
     * send-gift click returns early while it is null or empty, so a gift must be picked in each
     * full-screen session.
     */
    private String giftId;
    private String giftName;
    private GiftItemView giftItemView;
    private ImageView exitFullIcon;
    private TextView fullTitleText;
    private View fullNotWifiView;
    private View fullLoadingView;
    private ImageView fullLoadingIcon;

    /**
     * Tab definitions from the last successful tab request. The page-change listener reads tpl at
     * the selected position from this list for analytics.
     */
    private List<LiveRoomTabBean.DataBean.ListBean> tabList;
    /**
     * 礼物Adapter
     */
    private GiftPagerAdapter giftAdapter;
    /**
     * 礼物
     */
    private List<List<GiftInfoBean.DataBean.ListBean>> giftPages = new ArrayList<>();
    /**
     * 礼物列表是否加载成功
     */
    private boolean giftListLoaded = false;
    /**
     * 礼物面板状态
     */
    private boolean giftPanelShown;
    /**
     * 弹幕控件
     */
    private master.flame.danmaku.controller.IDanmakuView danmakuView;
    /**
     * Second danmaku layer of the full-screen overlay. barrageMode 1 shows only this layer, and
     * addDanmaku writes every item into it as well as into danmakuView.
     */
    private master.flame.danmaku.controller.IDanmakuView danmakuTopView;
    /**
     * 弹幕配置
     */
    private master.flame.danmaku.danmaku.model.android.DanmakuContext danmakuContext;
    /**
     * Reassigned by both danmaku init methods. Each layer is prepared with its own parser built
     * from the same raw comments resource.
     */
    private master.flame.danmaku.danmaku.parser.BaseDanmakuParser danmakuParser;
    /**
     * 弹幕模式:0 全屏  1 上层 2 隐藏
     */
    private int barrageMode = 0;
    private master.flame.danmaku.controller.IDanmakuView danmakuBottomView;

    // 隐藏锁屏按钮的任务
    private Runnable hideLockTask = new Runnable() {
        @Override
        public void run() {
            LiveRoomActivity.this.hideLockButton();
        }
    };
    private Handler hideLockHandler = new Handler();
    // 隐藏全屏控制面板的任务
    private Runnable hideFullTask = new Runnable() {
        @Override
        public void run() {
            LiveRoomActivity.this.hideFullOptions();
        }
    };
    private Handler hideFullHandler = new Handler();
    /**
     * 按键锁定变量
     */
    private ImageView lockButton;
    /**
     * 屏幕锁定的状态
     */
    private boolean screenLocked;
    /**
     * 全屏loading状态
     */
    private boolean fullLoadingShown = false;
    /**
     * 分享弹窗
     */
    private SharePopupWindow shareDialog;
    /**
     * 分享内容
     */
    private ShareContent shareContent;
    private boolean hideRequested = false;

    /**
     * Room topic in the form live/room/<roomId>. It is used to subscribe, to filter incoming
     * MqttMessage events, and is passed to the chat tab and the send dialog.
     */
    private String topic;
    /**
     * Lets the first onResume after onCreate skip player.resume. Playback on first open is started
     * by the room-info and tab callbacks instead.
     */
    private boolean firstResume;
    /**
     * Activity context kept for the dialogs built in click handlers and for ShareTask, an inner
     * class that shows its loading dialog on it.
     */
    private Context activityContext;

    /**
     * True from start and set again by showRetryLoading; only hideRetryLoading clears it. While
     * true, taps on the portrait player surface do not toggle the controls.
     */
    private boolean loading = true;
    /**
     * 锁屏按钮是否显示
     */
    private boolean lockOptionShown;
    /**
     * 错误界面是否显示
     */
    private boolean errorShown = false;

    /**
     * Holds this activity through a weak reference, so delayed refresh messages do not keep a
     * finished activity reachable. Pending refreshes are removed when the app goes to the
     * background.
     */
    private final Handler messageHandler = new MessageHandler(this);

    /**
     * Order matters. The extras must be read before the topic is built and subscribed. initView
     * must bind the views before createPlayer and the two requests whose callbacks write into
     * them. firstResume is set before the first onResume so that call skips resuming.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_room);
        activityContext = this;
        StatusBarUtil2.setTranslucentStatus(this);
        player = PlayerController.getInstance();
        // Registers this activity with the shared player before any container or source is set on
        // it.
        player.setActivity(this);
        Intent intent = getIntent();
        roomId = intent.getStringExtra("roomId");
        template = intent.getStringExtra("tpl");
        eventId = intent.getStringExtra("eventId");
        // For roomId "12" the topic is live/room/12. A missing extra formats as live/room/null.
        topic = String.format("live/room/%s", roomId);
        initMqtt();
        initView();
        player.createPlayer();
        firstResume = true;
        // true marks a first load: the reply also triggers loadRoomTabs and chooses a stream URL,
        // which a refresh does not.
        loadRoomInfo(true);
        loadGiftList();
    }

    /**
     * 订阅房间消息
     */
    private void initMqtt() {
        // Connects and subscribes at QoS 0, which is MQTT's at-most-once delivery. Messages arrive
        // later through the onEventRoom subscriber, not through a callback registered here.
        mqttClient = MqttClient.getInstance(this);
        mqttClient.connect();
        mqttClient.subscribe(topic,0);
    }

    @Override
    protected void onPause() {
        // Leaving is reported only when the activity is really finishing, not when another screen
        // merely covers it. Pausing the player still happens in both cases.
        if (isFinishing()) {
            reportLeave();
        }
        if (player != null) {
            player.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns before touching the player on the first resume after onCreate. Every later
        // resume, such as after another screen closes, resumes playback.
        if (firstResume) {
            firstResume = false;
            return;
        }
        if (player != null) {
            player.resume();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 17 re-reads room info with isReloading false. That refreshes the title,
        // follow icon and viewer count but stops before tabs or the stream are touched.
        if (requestCode == 17) {
            loadRoomInfo(false);
        }
    }

    /**
     * 礼物
     */
    private void loadGiftList() {
        BaseParams param = new BaseParams();
        ApiClient.getInstance().post(this, ApiUrls.GIFT_LIST, param, GiftInfoBean.class, new ApiCallback() {
            @Override
            public void onSuccess(final BaseResp resp) {
                GiftInfoBean bean = (GiftInfoBean) resp;
                // A missing body, data or list leaves giftListLoaded false and keeps whatever
                // pages were there before.
                if (bean == null || bean.getData() == null || bean.getData().getList() == null) {
                    giftListLoaded = false;
                } else {
                    giftListLoaded = true;
                    giftPages.clear();
                    // giftAdapter was built over this same giftPages list, so clearing and
                    // refilling it in place and then notifying is enough to refresh the pager. The
                    // page lists come from ListUtils.split with size 7.
                    giftPages.addAll(ListUtils.split(bean.getData().getList(), 7));
                    // giftAdapter stays null until full screen is first entered. A later
                    // initGiftPanel builds an adapter straight from the filled list.
                    if (giftAdapter != null) {
                        giftAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {
                giftListLoaded = false;
            }
        });
    }

    /**
     * Position saved before the last quality switch, or zero if no switch has happened yet.
     */
    public long getPlayPosition() {
        return playPosition;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * 加载房间信息
     */
    private void loadRoomInfo(final boolean isReloading) {
        // A missing or non-numeric roomId quietly falls back to room 0 instead of throwing.
        int rid = 0;
        try {
            rid = Integer.parseInt(roomId);
        } catch (Exception ignored) {
        }
        LiveRoomInfoReq req = new LiveRoomInfoReq(rid);
        ApiClient.getInstance().post(this, ApiUrls.LIVE_ROOM_INFO, req, LiveRoomInfoBean.class, new ApiCallback() {
            @Override
            public void onSuccess(final BaseResp resp) {
                // Stored before the status check, so roomInfo is non-null after any reply that
                // casts, whatever its status.
                roomInfo = (LiveRoomInfoBean) resp;
                if (roomInfo == null) {
                    return;
                }
                if (200 == roomInfo.getStatus()) {
                    // Everything below runs inside this try, so a null data object or an
                    // unparseable live_url is logged instead of propagating out of the callback.
                    try {
                        if (isReloading) {
                            loadRoomTabs(); // 加载Tab
                        }
                        titleText.setText(roomInfo.getData().getTitle());
                        matchNameText.setText(roomInfo.getData().getMatches_name());
                        // A match name of exactly one space hides the match-name line; any other
                        // value, including empty, shows it.
                        matchNameText.setVisibility(" ".equals(roomInfo.getData().getMatches_name()) ? View.GONE : View.VISIBLE);
                        // is_push also drives the refresh button: with "0" it closes the room,
                        // with any other value it retries playback.
                        if ("0".equals(roomInfo.getData().getIs_push())) { // 主播不在
                            failureText.setText("主播暂不在家");
                            errorAlterText.setText("观看其他");
                        } else if ("1".equals(roomInfo.getData().getIs_push())) {
                            failureText.setText("视频获取失败");
                            errorAlterText.setText("重新获取");
                        }
                        // fans_status 1 and 2 select the two follow icons. Any other value leaves
                        // the icon as it was.
                        if (1 == roomInfo.getData().getFans_status()) {
                            attentionButton.setImageResource(R.drawable.attention_2);
                        } else if (2 == roomInfo.getData().getFans_status()) {
                            attentionButton.setImageResource(R.drawable.attention_1);
                        }
                        watchCountText.setText(roomInfo.getData().getViews_num());
                        // Refresh calls end here, so a stream that is already running is not
                        // replaced.
                        if (!isReloading) {
                            return;
                        }
                        // live_url holds a JSON array of quality variants. An empty array shows
                        // the anchor-absent texts and a toast, and the player gets no source.
                        qualityList = GsonConverter.getInstance().callList(roomInfo.getData().getLive_url(), QualityBean.class);
                        if (qualityList.size() <= 0) { // 播放质量
                            failureText.setText("主播暂不在家");
                            errorAlterText.setText("观看其他");
                            ToastUtil.show(HciApplication.getInstance(), "获取视频出错", 0, true);
                            return;
                        }
                        // The first variant is the default. The loop lets any entry with id "lhd"
                        // override it, and with several such entries the last one wins: ids [sd,
                        // lhd, hd] select index 1 and its title and URL.
                        String playUrl = qualityList.get(0).getUrl(); //播放直播
                        qualityText.setText(qualityList.get(0).getTitle());
                        qualityIndex = 0;
                        for (int i = 0; i < qualityList.size(); i++) {
                            if ("lhd".equals(qualityList.get(i).getId())) { // 播放质量
                                playUrl = qualityList.get(i).getUrl();
                                qualityIndex = i;
                                qualityText.setText(qualityList.get(i).getTitle());
                            }
                        }
                        if (player != null) {
                            player.setSource(playUrl);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {

            }
        });
    }

    /**
     * 上报离开
     */
    private void reportLeave() {
        // Same room-id fallback as loadRoomInfo. The reply is ignored because this runs while the
        // activity is finishing.
        int rid = 0;
        try {
            rid = Integer.parseInt(roomId);
        } catch (Exception ignored) {
        }
        LiveRoomInfoReq req = new LiveRoomInfoReq(rid);
        ApiClient.getInstance().post(this, ApiUrls.LIVE_ROOM_LEAVE,req, BaseResp.class, new ApiCallback() {
            @Override
            public void onSuccess(final BaseResp resp) {
            }

            @Override
            public void onFail(int code, String message) {
            }
        });
    }

    /**
     * 播放
     */
    private void attachPlayerView() {
        // Without a player nothing happens, not even the auto-hide scheduling.
        if (player != null) {
            // In full screen the container is reassigned only once the overlay exists; otherwise
            // the player keeps its current container. Portrait always uses playView.
            if (fullScreen) {
                if (fullScreenContainer != null && fullScreenView != null) {
                    player.setContainer(fullPlayLayout);
                }
            } else {
                player.setContainer(playView);
            }
            // Starts the five-second auto-hide of the portrait controls each time playback is
            // attached, before the player is prepared.
            scheduleHideOptions();
            // 准备播放
            player.prepare();
        }
    }

    private void loadRoomTabs() {
        ApiClient.getInstance().post(this, ApiUrls.LIVE_ROOM_TAB, new RoomTabReq(roomId), LiveRoomTabBean.class, new ApiCallback() {
            @Override
            public void onSuccess(final BaseResp resp) {
                LiveRoomTabBean bean = (LiveRoomTabBean) resp;
                if (bean == null) {
                    return;
                }
                // Tabs are built only from a non-empty list with status 200. Otherwise the pager
                // stays empty and the player is not attached from this path.
                if (200 == bean.getStatus() && bean.getData().getList() != null && !bean.getData().getList().isEmpty()) {
                    tabList = bean.getData().getList();
                    setupTabs(tabList);
                    // On mobile data readyToPlay is still false here, so attaching waits for the
                    // user's tap on the prompt, which attaches it in onClick.
                    if (readyToPlay) {
                        attachPlayerView();
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {
            }
        });
    }

    /**
     * Adds the fragment over fl_live_room instead of replacing the current content. It uses slide
     * animations and a back-stack entry, so the next Back press pops it in dispatchKeyEvent.
     */
    protected void replaceFragment(FragmentTransaction fragmentTransaction, Fragment fragment) {
        fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_enter,
                R.anim.fragment_slide_left_exit,
                R.anim.fragment_slide_right_enter,
                R.anim.fragment_slide_right_exit);
        fragmentTransaction.add(R.id.fl_live_room, fragment);
        fragmentTransaction.addToBackStack((String) null);
        fragmentTransaction.commit();
    }

    /**
     * Back is handled on ACTION_DOWN in priority order: an expanded image, then the fragment back
     * stack, then full screen, where a locked screen only shows a toast. Otherwise the player is
     * released and the room finishes. super is not called for Back, so the default Back handling
     * never runs.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            int count = getSupportFragmentManager().getBackStackEntryCount();
            if (imageExpanded) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new ViewEventHolder(ViewEventHolder.ViewEvent.HIDE_IMAGE));
                imageExpanded = false;
            } else if (count > 0) {
                getSupportFragmentManager().popBackStack();
            } else if (fullScreen) {
                if (screenLocked) {
                    ToastUtil.show(HciApplication.getInstance(), "请先解除屏幕锁定", 0, true);
                    return false;
                }
                // Hiding the controls first also cancels their pending auto-hide before the
                // overlay is removed.
                hideFullOptions();
                exitFullScreen();
            } else {
                if (player != null) {
                    player.release();
                }
                finish();
            }
            return false;
        }
        // Only non-Back keys, and Back's key-up, reach the default dispatch.
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onStop() {
        // The shared player is released here only when finishing. A merely stopped activity keeps
        // it so onResume can resume it.
        if (isFinishing()) {
            if (player != null) {
                player.release();
            }
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes this room's topic before releasing the player.
        mqttClient.unsubscribe(topic);
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    /**
     * 处理页面事件
     *
     * @param entry 请求事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventX5Fragment(StringPair entry) {
        // Runs on the main thread, so views are changed directly. The first string of the pair
        // selects the action: page keys open screens, dialogs or a fragment, while "-1", "0" and
        // "1" report lost network, a playback error and recovery. The transaction is committed
        // only in the expandImage case.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if ("addImpression".equals(entry.getFirst())) {
            Bundle bundle = new Bundle();  // 起到参数传递作用
            bundle.putString("url", entry.getSecond());
            Intent intent = new Intent(this, LiveAddImpressionsX5Activity.class); // 打开另外一个活动
            intent.putExtras(bundle);
            startActivity(intent);
        } else if ("guessGuide".equals(entry.getFirst())) {
            Bundle bundle = new Bundle();
            bundle.putString("url", entry.getSecond());
            Intent intent = new Intent(this, LiveGuideX5Activity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if ("expandImage".equals(entry.getFirst())) {
            Bundle bundle = new Bundle();
            bundle.putString("imageUrl", entry.getSecond());
            ImageExpandFragment fragment = new ImageExpandFragment();
            fragment.setArguments(bundle);
            // Shown through replaceFragment, so Back removes it from the back stack.
            replaceFragment(ft, fragment);
        } else if ("hBetting".equals(entry.getFirst())) {
            try {
                // The page sends the bet fields as a JSON object. A missing key throws
                // JSONException, which is logged, and no dialog appears.
                JSONObject json = new JSONObject(entry.getSecond());
                String matchName = json.getString("matchName");
                String awayTeamName = json.getString("multiType");
                String awayTeamGoal = json.getString("label");
                double odds = json.getDouble("multi");
                String playedName = json.getString("guessRoundColor");
                String playedText = json.getString("itemCode");
                int votesId = json.getInt("itemId");
                // roomInfo must already be loaded, and its anchor id must parse as an int, for
                // this call to build the bet dialog.
                BetInputDialog dialog = new BetInputDialog(3, Integer.parseInt(roomInfo.getData().getAnchor_id()), matchName, awayTeamName, awayTeamGoal, odds,
                        roomInfo.getData().getCompetition_id(), playedName, playedText, votesId, getSupportFragmentManager());
                dialog.show(getSupportFragmentManager(), "live_guess");

                Map<String, String> eventMap = new HashMap<>();
                // Records which item was opened, keyed by its itemId.
                eventMap.put("guess_details_odds_id", votesId + "");
                Analytics.onEvent(this, "details_id_play_all", eventMap);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("-1".equals(entry.getFirst())) {
            ToastUtil.show(HciApplication.getInstance(), "网络连接已断开", 0, true);
        } else if ("0".equals(entry.getFirst())) { // 播放错误
            // Once the user has chosen to play on mobile data, error events are ignored.
            if (notWifiChosen) {
                return;
            }
            // Pausing, not releasing, lets the "1" case resume the same player.
            player.pause();
            showError();
            if (fullScreen) {
                showFullError();
            }
        } else if ("1".equals(entry.getFirst())) {
            // Recovery only acts while an error is shown. A paused player resumes; otherwise a new
            // player is created and attached.
            if (errorShown) {
                hideErrorView(); // 隐藏错误
                readyToPlay = true;
                if (player.isPaused()) {
                    player.resume();
                } else {
                    player.createPlayer();
                    attachPlayerView();
                }
            }
        }
    }

    /**
     * 添加fragment
     */
    private void addFragment(Fragment fragment, Bundle args) {
        // Appends only the fragment. Callers add the matching title to tabTitles themselves.
        fragment.setArguments(args);
        fragments.add(fragment);
    }

    /**
     * 播放按钮显示播放图标
     */
    public void showPlayIcon() {
        // Returns early before initView has bound the toggle, which covers calls that arrive that
        // soon.
        if (playToggleButton == null) {
            return;
        }
        playToggleButton.setImageResource(R.drawable.live_play);
        // fullPlayImage exists only after initFullScreenViews, hence the fullScreen check.
        if (fullScreen) {
            fullPlayImage.setImageResource(R.drawable.live_play);
        }
    }

    /**
     * 播放按钮显示暂停图标
     */
    public void showPauseIcon() {
        if (playToggleButton == null) {
            return;
        }
        playToggleButton.setImageResource(R.drawable.suspended);
        if (fullScreen) {
            fullPlayImage.setImageResource(R.drawable.suspended);
        }
    }

    /**
     * 播放图标
     */
    public void showPlayButtonIcon() {
        // The play icon starts the portrait auto-hide countdown. showPauseButtonIcon cancels it
        // instead, so the controls stay up in that state.
        playButton.setImageResource(R.drawable.live_play);
        if (fullScreen) {
            fullPlayButton.setImageResource(R.drawable.live_play);
        }
        scheduleHideOptions();
    }

    /**
     * 停止播放图标
     */
    public void showPauseButtonIcon() {
        cancelHideOptions();
        playButton.setImageResource(R.drawable.suspended);
        if (fullScreen) {
            fullPlayButton.setImageResource(R.drawable.suspended);
        }
    }

    /**
     * 悬浮错误
     */
    public void showFullError() {
        fullErrorView.setVisibility(View.VISIBLE); // 显示错误
        fullNotWifiView.setVisibility(View.VISIBLE);
        // errorShown makes taps on both player surfaces no-ops and enables the recovery path of
        // the "1" event.
        errorShown = true;
    }

    /**
     * 显示全屏控制面板
     */
    public void showFullOptions() {
        // Cancelling first leaves exactly one pending hide once scheduleHideFullOptions runs
        // below.
        cancelHideFullOptions();
        fullOptionView.setVisibility(View.VISIBLE);
        // The top bar is pushed down by the status bar height, because the flags set next let
        // content draw behind the status bar.
        setViewMargins(fullTopOption, 0, StatusBarUtil2.getStatusBarHeight(this), 0, 0);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // On API 19 and above the status bar is also made translucent.
        if (Build.VERSION.SDK_INT >= 19) {
            me.nereo.multi_image_selector.utils.StatusBarUtils.setTranslucentStatus(this, true);
        }
        fullOptionVisible = true;
        scheduleHideFullOptions();
    }

    public void hideErrorView() {
        // Clearing the flag re-enables taps on the player surfaces.
        errorShown = false;
        errorView.setVisibility(View.GONE);
        notWifiView.setVisibility(View.GONE);
        // The full-screen error views exist only after the overlay is inflated, hence the guard.
        if (fullScreen) {
            fullErrorView.setVisibility(View.GONE);
            fullNotWifiView.setVisibility(View.GONE);
        }
    }

    private void setViewMargins(View v, int left, int top, int right, int bottom) {
        // Only views whose layout params support margins are changed, and requestLayout applies
        // the new margins. Others are left untouched.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).setMargins(left, top, right, bottom);
            v.requestLayout();
        }
    }

    /**  隐藏全屏控制面板 */
    public void hideFullOptions() {
        fullOptionView.setVisibility(View.GONE);
        // Putting the system UI back into fullscreen hides the status bar together with the
        // controls.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        fullOptionVisible = false;
        // Drops the pending auto-hide, which would otherwise fire on an already hidden panel.
        cancelHideFullOptions();
    }

    /**
     * One handler for both layouts, dispatched by view id. Some ids exist in both layouts
     * (item_play_bg, ll_mute_mode, viewNotWifiPlay), so one case serves the portrait and the
     * full-screen widget.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (player != null) {
                    player.release();
                }
                finish();
                break;
            case R.id.ll_exit: // 退出
                hideFullOptions();
                exitFullScreen();
                break;
            case R.id.video_expand:
                enterFullScreen();
                break;
            // Paused and completed means the recording ended, so it restarts from the beginning.
            // Merely paused resumes in place, and playing pauses.
            case R.id.item_play_bg:
                if (player.isPaused()) {
                    if (player.isCompleted()) { // 播放完毕
                        player.replay();
                    } else {
                        player.resume();
                    }
                } else {
                    player.pause();
                }
                break;
            // Both toggles only pause or resume; neither restarts a completed recording.
            case R.id.ivFullPlay:
            case R.id.ivPlay:
                if (player.isPaused()) {
                    player.resume();
                } else {
                    player.pause();
                }
                break;
            case R.id.viewRefresh:
                // Refresh needs room info to decide. With is_push "0" the room closes; otherwise a
                // spinner shows and a fresh player is created and attached.
                if (roomInfo == null) {
                    return;
                }
                if ("0".equals(roomInfo.getData().getIs_push())) { // 主播不在
                    if (player != null) {
                        player.release();
                    }
                    finish();
                } else {
                    showRetryLoading();
                    player.createPlayer();
                    attachPlayerView();
                }
                break;
            case R.id.imgErrorBack:
                if (player != null) {
                    player.release();
                }
                finish();
                break;
            case R.id.textChangeQuality:
                if (roomInfo == null) return;
                showQualityList();
                break;
            case R.id.viewQuality:
                qualityPanel.setVisibility(View.GONE);
                break;
            case R.id.imgExpand:
                enterFullScreen();
                break;
            case R.id.textFullChangeQuality:
                showFullQualityList();
                break;
            case R.id.viewFullQuality:
                fullQualityPanel.setVisibility(View.GONE);
                break;
            case R.id.ivShare:
                if (roomInfo == null) return;
                shareRoom();
                break;
            case R.id.ivFullShare:
                hideFullOptions();
                shareRoom();
                break;
            case R.id.imgFans: // 关注
                if (!LoginChecker.checkLogin(this)) return;
                followAnchor();
                break;
            // Full-screen taps are ignored while loading or in error, and an open gift panel is
            // closed first. On a locked screen a tap only toggles the lock button; otherwise
            // controls and lock button toggle together.
            case R.id.viewFullPlay:
                if (fullLoadingShown) {
                    return;
                }
                if (errorShown) {
                    return;
                }
                if (giftPanelShown) {
                    giftLayout.setVisibility(View.GONE);
                    giftPanelShown = false;
                    return;
                }
                if (screenLocked) {
                    if (lockOptionShown) {
                        hideLockButton();
                    } else {
                        // Cancelling before scheduling leaves at most one pending hide-lock task.
                        cancelHideLock();
                        showLockButton();
                        scheduleHideLock();
                    }
                    return;
                }
                if (fullOptionVisible) {
                    hideFullOptions();
                    hideLockButton();
                } else {
                    showFullOptions();
                    showLockButton();
                }
                break;
            case R.id.playView:
                // Portrait taps toggle the controls only with no error shown, loading finished,
                // playback allowed and no player error.
                if (errorShown) {
                    return;
                }
                if (loading) {
                    return;
                }
                if (!readyToPlay) {
                    return;
                }
                if (player.hasError()) {
                    return;
                }
                if (optionVisible) {
                    hideOptions();
                } else {
                    showOptions();
                }
                break;
            case R.id.viewNotWifiPlay:
                // Needs a connection. Then it clears the prompt, marks mobile playback as chosen,
                // and resumes the paused player or builds and attaches a new one.
                if (!NetworkUtils.isConnected(this)) {
                    ToastUtil.show(HciApplication.getInstance(), "视频加载失败，请检查您的网络连接", 0, true);
                    return;
                }
                hideErrorView();
                readyToPlay = true;
                notWifiChosen = true;
                if (player.isPaused()) {
                    player.resume();
                } else {
                    player.createPlayer();
                    attachPlayerView();
                }
                break;
            case R.id.ll_mute_mode:
                if (player.isMuted()) {
                    player.unmute();
                } else {
                    player.mute();
                }
                break;
            case R.id.tvSendGift:
                // Sending needs a network, a logged-in user and a selected gift. Each missing
                // condition returns, with a toast only for the network case.
                if (NetworkUtils.getNetworkType(this) == NetworkUtils.TYPE_NONE) {
                    ToastUtil.show(HciApplication.getInstance(), "网络连接已断开", 0, true);
                    return;
                }
                if (!LoginChecker.checkLogin(this)) {
                    return;
                }
                if (giftId == null || "".equals(giftId)) {
                    return;
                }
                sendGift();
                break;
            case R.id.viewExitFull:
                hideFullOptions();
                exitFullScreen();
                break;
            case R.id.tvMsg:
                hideFullOptions();
                // roomInfo must be loaded here. The dialog receives the room id, the competition
                // id and this room's topic.
                ChatSendDialog chatSendDialog = new ChatSendDialog(LiveRoomActivity.this, this, roomId, roomInfo.getData().getCompetition_id(), topic);
                chatSendDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.tvGetGoldBeans:
                if (!LoginChecker.isLoggedIn()) {
                    ToastUtil.show(this,"请先登录", 1);
                    return;
                }
                try {
                    // Reads the STORE flag from the application's manifest meta-data, defaulting
                    // to true when the key is absent. True posts tab 3 to the main screen, opens
                    // it and finishes this room; false opens the recharge screen.
                    PackageManager pm = HciApplication.getInstance().getPackageManager();
                    ApplicationInfo info = pm.getApplicationInfo(HciApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
                    boolean isStore = info.metaData.getBoolean("STORE", true);
                    if (isStore) {
                        Analytics.onEvent(this,"home_live_room_chat_gift_gain");
                        org.greenrobot.eventbus.EventBus.getDefault().post(new CurrentFragmentEvent(3));
                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(LiveRoomActivity.this, BeansRechargeActivity.class);
                        intent.putExtra("title", "金豆充值");
                        startActivity(intent);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ivFullErrorBack:
                hideFullOptions();
                exitFullScreen();
                break;
            case R.id.ivLock:
                // Unlocking restores the controls and locking hides them. Either way the lock
                // button is shown again with a fresh five-second hide.
                if (screenLocked) {
                    lockButton.setImageResource(R.drawable.unlock);
                    showFullOptions();
                    screenLocked = false;
                } else {
                    lockButton.setImageResource(R.drawable.lock_screen);
                    hideFullOptions();
                    screenLocked = true;
                }
                showLockButton();
                break;
            case R.id.ivGift:
                // Fetches the balance, hides the controls and opens the gift panel. The next tap
                // on the full-screen surface closes it again.
                loadGoldBeans();
                hideFullOptions();
                giftPanelShown = true;
                giftLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.ivBarrage:
                // Cycles barrageMode through 0, 1, 2 and back to 0. updateBarrageIcon maps 0 to
                // the main layer, 1 to the top layer and 2 to no layer.
                barrageMode++;
                if (barrageMode > 2) {
                    barrageMode = 0;
                }
                updateBarrageIcon();
                break;
            case R.id.ivReport:
                // Without a network a dialog shows the prompt. Then login is required before the
                // report screen opens with the numeric room id.
                if (NetworkUtils.getNetworkType(this) == NetworkUtils.TYPE_NONE) {
                    DialogUtils.createBaseDialog(activityContext, Gravity.CENTER, -1, getString(R.string.networkErrorPrompt)).show();
                    return;
                }
                if (!LoginChecker.checkLogin(this)) {
                    return;
                }
                Bundle bundle = new Bundle();  // 起到参数传递作用
                bundle.putInt("roomId", Integer.parseInt(roomId));
                Intent intent = new Intent(this, LiveReportActivity.class); // 打开另外一个活动
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 分享房间
     */
    private void shareRoom() {
        // The share content starts with an empty URL. ShareTask fetches the link and fills it in
        // before either share dialog opens, and roomInfo must already be loaded.
        shareContent = ShareContent.create(roomInfo.getData().getTitle(), getString(R.string.liveShareText), roomInfo.getData().getCover_image(), "");
        ShareTask shareTask = new ShareTask();
        shareTask.execute();
    }
    /**
     * 初始化全屏View
     */
    private void initFullScreenViews() {
        // Must run after fullScreenView is inflated and added, because every full-screen field is
        // bound here from it.
        fullPlayLayout = (ViewGroup) fullScreenView.findViewById(R.id.viewFullPlay);
        fullPlayLayout.setOnClickListener(this);
        danmakuView = (master.flame.danmaku.controller.IDanmakuView) fullScreenView.findViewById(R.id.danmakuFullView);
        danmakuTopView = (master.flame.danmaku.controller.IDanmakuView) fullScreenView.findViewById(R.id.danmakuFullTopView);
        danmakuBottomView = (master.flame.danmaku.controller.IDanmakuView) fullScreenView.findViewById(R.id.danmakuFullBottomView);
        fullOptionView = fullScreenView.findViewById(R.id.viewFullOption);
        fullQualityText = (TextView) fullScreenView.findViewById(R.id.textFullChangeQuality);
        fullQualityText.setOnClickListener(this);
        fullQualityPanel = fullScreenView.findViewById(R.id.viewFullQuality);
        fullQualityPanel.setOnClickListener(this);
        lockButton = (ImageView) fullScreenView.findViewById(R.id.ivLock);//锁屏幕按钮
        lockButton.setOnClickListener(this);
        fullQualityList = (RecyclerView) fullScreenView.findViewById(R.id.fullQualityList);
        fullScreenView.findViewById(R.id.ivFullShare).setOnClickListener(this);//分享
        giftLayout = fullScreenView.findViewById(R.id.llGift);//礼物布局
        giftViewPager = (ViewPager) fullScreenView.findViewById(R.id.vpGift);
        giftItemView = (GiftItemView) fullScreenView.findViewById(R.id.viewGiftItem);//礼物item
        fullTitleText = (TextView) fullScreenView.findViewById(R.id.textTitle);//名称
        giftIndicator = (CirclePageIndicator) fullScreenView.findViewById(R.id.indicator);//滑动指示器
        goldBeansText = (TextView) fullScreenView.findViewById(R.id.tvGoldBeans);//金豆加载
        fullScreenView.findViewById(R.id.viewExitFull).setOnClickListener(this);//退出全屏
        fullScreenView.findViewById(R.id.tvSendGift).setOnClickListener(this);//发送礼物
        fullScreenView.findViewById(R.id.tvGetGoldBeans).setOnClickListener(this);// 获取金豆
        fullPlayImage = (ImageView) fullScreenView.findViewById(R.id.ivFullPlay);
        fullPlayImage.setOnClickListener(this);//播放
        msgText = (TextView) fullScreenView.findViewById(R.id.tvMsg);//发送弹幕
        msgText.setOnClickListener(this);
        emojiButton = (ImageView) fullScreenView.findViewById(R.id.ivEmoji);//表情
        emojiButton.setOnClickListener(this);
        fullScreenView.findViewById(R.id.ivGift).setOnClickListener(this);//礼物图标
        barrageButton = (ImageView) fullScreenView.findViewById(R.id.ivBarrage);//弹幕图标
        barrageButton.setOnClickListener(this);
        fullNotWifiView = fullScreenView.findViewById(R.id.viewNotWifi);
        fullScreenView.findViewById(R.id.viewNotWifiPlay).setOnClickListener(this);
        fullErrorView = fullScreenView.findViewById(R.id.rlFullError);//错误布局
        fullScreenView.findViewById(R.id.ivFullErrorBack).setOnClickListener(this);//返回图标
        // These two are looked up through the activity. That finds them because the overlay has
        // already been added to the content view.
        fullLoadingView = findViewById(R.id.rlFullLoading);//加载
        fullLoadingIcon = (ImageView) findViewById(R.id.ivFullLoading);
        fullBottomOption = fullScreenView.findViewById(R.id.rlFullOptionBottom);//下边
        fullTopOption = fullScreenView.findViewById(R.id.rlFullOptionTop);//上部布局
        fullVodOptionLayout = (RelativeLayout) fullScreenView.findViewById(R.id.rlVodOption);
        fullPlayButton = (ImageView) fullScreenView.findViewById(R.id.item_play);//播放
        fullMuteButton = (ImageView) fullScreenView.findViewById(R.id.mute_mode);
        fullScreenView.findViewById(R.id.ll_mute_mode).setOnClickListener(this);
        fullPlayBgButton = (ImageView) fullScreenView.findViewById(R.id.item_play_bg);//播放
        fullProgressBar = (SeekBar) fullScreenView.findViewById(R.id.progress);
        exitFullIcon = (ImageView) fullScreenView.findViewById(R.id.ivExitFull);
        exitFullIcon.setImageResource(R.drawable.live_exit_full);

        fullPlayBgButton.setOnClickListener(this);
        fullScreenView.findViewById(R.id.ll_exit).setOnClickListener(this);
        fullCurrentPositionText = (TextView) fullScreenView.findViewById(R.id.currentPosition);
        fullTotalDurationText = (TextView) fullScreenView.findViewById(R.id.totalDuration);
        // Dragging only updates the time label. The player seeks when the drag ends, the auto-hide
        // is paused while dragging, and showFullOptions re-arms it afterwards.
        fullProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, int progress, final boolean fromUser) {
                if (fromUser) {
                    fullCurrentPositionText.setText(TimeFormatter.formatDuration(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                cancelHideFullOptions();
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                player.seekToProgress(seekBar);
                showFullOptions();
            }
        });
        // Brings the new overlay's play icons in line with the current player state.
        if (player.isPaused()) {
            showPauseIcon();
            showPauseButtonIcon();
        } else {
            showPlayIcon();
            showPlayButtonIcon();
        }
        // Re-applies the player's current mute state after the overlay's mute button has been
        // bound.
        if (player.isMuted()) {
            player.mute();
        } else {
            player.unmute();
        }
        // Both calls need the views bound above: the barrage button and layers, and the on-demand
        // bars.
        updateBarrageIcon();
        updateVodVisibility();
    }
    /**
     * 录播时显示点播控制栏
     */
    private void updateVodVisibility() {
        // Same "2" or "3" template rule as updateTplVisibility, applied to the full-screen bars.
        // Recorded playback shows the on-demand bar instead of the live bottom bar.
        if ("2".equals(template) || "3".equals(template)) {
            fullVodOptionLayout.setVisibility(View.VISIBLE);
            fullBottomOption.setVisibility(View.GONE);
        } else {
            fullVodOptionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 礼物
     */
    private void initGiftPanel() {
        // Each full-screen entry builds a new adapter over the shared giftPages list. Its listener
        // stores the selected id and name for the send-gift click.
        giftAdapter = new GiftPagerAdapter(this, giftPages);
        giftAdapter.setListener(new GiftPagerAdapter.GiftSelectListener() {
            @Override
            public void onGiftSelected(String id, String goodsName) {
                giftId = id;
                giftName = goodsName;
            }
        });
        giftViewPager.setAdapter(giftAdapter);
        giftIndicator.setViewPager(giftViewPager);
    }
    /**
     * 进入全屏
     */
    private void enterFullScreen() {
        // Full screen needs room info for its title. The overlay is inflated into
        // android.R.id.content on top of the portrait layout, then landscape is forced and the
        // status bar hidden.
        if (roomInfo == null) {
            return;
        }
        fullScreen = true;
        fullScreenContainer = (ViewGroup) findViewById(android.R.id.content);
        fullScreenView = LayoutInflater.from(this).inflate(R.layout.live_full_view, null, false);
        fullScreenContainer.addView(fullScreenView);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 横屏
        StatusBarUtil2.hideStatusBar(this);
        fullScreen = true;
        // Views are bound first, then progress, gifts and the player container are set up, because
        // each of these steps reads fields bound by initFullScreenViews.
        initFullScreenViews();
        refreshProgress();
        initGiftPanel();
        player.setContainer(fullPlayLayout);
        showFullOptions();
        scheduleHideFullOptions();
        fullTitleText.setText(roomInfo.getData().getTitle());
        // Guards against a missing or empty quality list when room info had no variants.
        if (qualityList != null && qualityIndex < qualityList.size()) {
            fullQualityText.setText(qualityList.get(qualityIndex).getTitle());
        }
        // Both danmaku layers are prepared only after the overlay views are bound.
        initTopDanmaku();
        initBottomDanmaku();
    }

    /**
     * 发送礼物
     */
    private void sendGift() {
        // The request carries the selected gift id, the literal "1", the stored uid (empty if
        // none), the anchor id and the room id.
        SendGiftReq req = new SendGiftReq(giftId, "1", (String) SpUtils.getInstance().get("uid", ""),roomInfo.getData().getAnchor_id()+"",roomId);
        ApiClient.getInstance().post(this, ApiUrls.SEND_GIFT, req, GiftInfoBean.class, new ApiCallback() {
            @Override
            public void onSuccess(final BaseResp resp) {
                GiftInfoBean bean = (GiftInfoBean) resp;
                // Status 200 closes the gift panel. Any other status toasts the server's message.
                if (200 == bean.getStatus()) {
                    if (giftLayout != null) {
                        giftLayout.setVisibility(View.GONE);
                        giftPanelShown = false;
                    }
                } else {
                    ToastUtil.show(HciApplication.getInstance(), bean.getMsg(), 0, true);
                }
            }

            @Override
            public void onFail(int code, String message) {
                ToastUtil.show(HciApplication.getInstance(), "发送失败", 0, true);
            }
        });
    }

    /**
     * Exit full screen
     */
    private void exitFullScreen() {
        // Undoes enterFullScreen: clears the fullscreen window flags, forces portrait, restores
        // the status bar colour and layout flags, removes the overlay and moves the player back to
        // playView.
        fullScreen = false;
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
        StatusBarUtil2.setStatusBarColor(this, R.color.black);// 改变系统状态栏颜色
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        fullScreenContainer.removeView(fullScreenView);
        player.setContainer(playView);
        // Clears the gift selection, so the next full-screen session needs a new pick before
        // sending.
        giftId = "";
        giftName = "";
    }

    /**
     * 创建弹幕解析器
     */
    private master.flame.danmaku.danmaku.parser.BaseDanmakuParser createDanmakuParser(InputStream stream) {
        // A null stream yields a parser over an empty collection. Otherwise the stream is loaded
        // with the TAG_BILI loader and parsed by LiveDanmakuParser. A load failure is only logged,
        // and parsing continues with whatever data source the loader holds.
        if (stream == null) {
            return new master.flame.danmaku.danmaku.parser.BaseDanmakuParser() {
                @Override
                protected master.flame.danmaku.danmaku.model.IDanmakus parse() {
                    return createDanmakus();
                }

                protected master.flame.danmaku.danmaku.model.android.Danmakus createDanmakus() {
                    return new master.flame.danmaku.danmaku.model.android.Danmakus();
                }
            };
        }
        master.flame.danmaku.danmaku.loader.ILoader loader = master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory.create(master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory.TAG_BILI);
        try {
            loader.load(stream);
        } catch (master.flame.danmaku.danmaku.loader.IllegalDataException e) {
            e.printStackTrace();
        }

        master.flame.danmaku.danmaku.parser.BaseDanmakuParser parser = new LiveDanmakuParser();
        parser.load(loader.getDataSource());
        return parser;
    }

    /**
     * 弹幕发送
     *
     * @param msg  内容
     * @param send 发送者id
     */
    private void addDanmaku(boolean isLive, String msg, String send) {
        // The stored uid, empty if none, decides whether a message counts as the viewer's own.
        String id = (String) SpUtils.getInstance().get("uid", "");
        master.flame.danmaku.danmaku.model.BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(master.flame.danmaku.danmaku.model.BaseDanmaku.TYPE_SCROLL_RL);
        // Returns quietly when the factory gives nothing or no danmaku view is bound.
        if (danmaku == null || danmakuView == null) {
            return;
        }
        danmaku.text = msg; //内容
        danmaku.padding = 5;
        danmaku.isLive = isLive;
        // Scheduled 1200 ms past the view's current time, so a message received now enters shortly
        // afterwards.
        danmaku.setTime(danmakuView.getCurrentTime() + 1200L);
        danmaku.textSize = 40.0F;
        danmaku.textShadowColor = 0;
        danmaku.borderColor = 0;
        // The viewer's own messages get the highlight colour and priority 1. Everyone else's are
        // white at priority 0.
        if (id.equals(send)) { // 自己的弹幕
            danmaku.textColor = getResources().getColor(R.color.color_ffff5555);
            danmaku.priority = 1;
        } else { // 旁人弹幕
            danmaku.textColor = Color.WHITE;
            danmaku.priority = 0;
        }
        // The same item goes into both layers. barrageMode decides which layer is visible.
        danmakuView.addDanmaku(danmaku);
        danmakuTopView.addDanmaku(danmaku);

    }

    /**
     * 初始化全屏弹幕
     */
    public void initTopDanmaku() {
        // Prepares danmakuView with a parser over the raw comments resource and the shared
        // context. Drawing starts only in prepared(), after the library has finished preparing.
        if (danmakuView != null) {
            danmakuParser = createDanmakuParser(getResources().openRawResource(R.raw.comments));
            danmakuView.setCallback(new master.flame.danmaku.controller.DrawHandler.Callback() {
                @Override
                public void prepared() {
                    danmakuView.start();
                }

                @Override
                public void danmakuShown(master.flame.danmaku.danmaku.model.BaseDanmaku danmakus) {

                }

                @Override
                public void updateTimer(master.flame.danmaku.danmaku.model.DanmakuTimer danmakuTimer) {

                }

                @Override
                public void drawingFinished() {
                }
            });
            danmakuView.prepare(danmakuParser, danmakuContext);
            danmakuView.showFPS(false);
            danmakuView.enableDanmakuDrawingCache(true);
        }
    }

    /*
     * 初始化上层弹幕
     */
    public void initBottomDanmaku() {
        // Same setup as initTopDanmaku, but for danmakuTopView, with its own parser over the same
        // resource.
        if (danmakuTopView != null) {
            danmakuParser = createDanmakuParser(getResources().openRawResource(R.raw.comments));
            danmakuTopView.setCallback(new master.flame.danmaku.controller.DrawHandler.Callback() {
                @Override
                public void prepared() {
                    danmakuTopView.start();
                }

                @Override
                public void danmakuShown(master.flame.danmaku.danmaku.model.BaseDanmaku danmakus) {

                }

                @Override
                public void updateTimer(master.flame.danmaku.danmaku.model.DanmakuTimer danmakuTimer) {

                }

                @Override
                public void drawingFinished() {
                }
            });
            danmakuTopView.prepare(danmakuParser, danmakuContext);
            danmakuTopView.showFPS(false);
            danmakuTopView.enableDanmakuDrawingCache(true);
        }
    }
    /**
     * Binds the portrait views and their listeners, configures the danmaku context shared by both
     * layers, and decides from the network type whether playback may start.
     */
    @Override
    protected void initView() {

        qualityRecyclerView = (RecyclerView) findViewById(R.id.qualityList);
        // Bound here from the portrait layout and bound again from the overlay in
        // initFullScreenViews.
        danmakuView = (master.flame.danmaku.controller.IDanmakuView) findViewById(R.id.danmakuFullView);
        fragmentContainer = findViewById(R.id.fl_live_room);
        findViewById(R.id.back).setOnClickListener(this);//软件返回按钮
        findViewById(R.id.ivReport).setOnClickListener(this);//举报
        findViewById(R.id.imgErrorBack).setOnClickListener(this);//错误页返回按钮
        findViewById(R.id.imgExpand).setOnClickListener(this);//全屏
        findViewById(R.id.ivShare).setOnClickListener(this);// 直播分享
        findViewById(R.id.viewNotWifiPlay).setOnClickListener(this);
        qualityText = (TextView) findViewById(R.id.textChangeQuality);
        optionBottomView = findViewById(R.id.rlOptionBottom);
        qualityText.setOnClickListener(this);
        attentionButton = (ImageView) findViewById(R.id.imgFans);
        attentionButton.setOnClickListener(this);
        playToggleButton = (ImageView) findViewById(R.id.ivPlay);//切换按钮
        playToggleButton.setOnClickListener(this);
        qualityPanel = findViewById(R.id.viewQuality);
        qualityPanel.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.textTitle);//标题名称
        matchNameText = (TextView) findViewById(R.id.textMatchContains);
        watchCountText = (TextView) findViewById(R.id.textWatchCount);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tabLayout);//tab滑动布局
        viewPager = (ViewPager) findViewById(R.id.viewPager);//tab布局
        // Logs the tpl of each selected tab. This needs tabList to be set before any page can be
        // selected, which setupTabs ensures.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                Map<String, String> eventMap = new HashMap<>();
                eventMap.put("live_tpl", tabList.get(position).getTpl());
                Analytics.onEvent(LiveRoomActivity.this, "home_live_room_tab", eventMap);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        playView = (RelativeLayout) findViewById(R.id.playView);//点击控制
        playView.setOnClickListener(this);
        loadingView = findViewById(R.id.llLoading);
        loadingIcon = (ImageView) findViewById(R.id.ivLoading);
        // The spinner starts rotating at once and keeps turning until hideLoading or showError
        // clears its animation.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        loadingIcon.setAnimation(animation);

        errorView = findViewById(R.id.viewError);//页面错误
        optionView = findViewById(R.id.viewOption);
        findViewById(R.id.viewRefresh).setOnClickListener(this);
        loadingLayout = findViewById(R.id.viewLoading);
        loadingImage = (ImageView) findViewById(R.id.imgLoading);
        playErrorView = findViewById(R.id.viewPlayError);
        notWifiView = findViewById(R.id.viewNotWifi);
        failureText = (TextView) findViewById(R.id.textFailure);//错误 文字一
        errorAlterText = (TextView) findViewById(R.id.textErrorAlter);//错误 文字二

        vodOptionLayout = (RelativeLayout) findViewById(R.id.rlVodOption);
        roomInfoView = findViewById(R.id.llRoomInfo);
        playButton = (ImageView) findViewById(R.id.item_play);
        muteButton = (ImageView) findViewById(R.id.mute_mode);
        findViewById(R.id.ll_mute_mode).setOnClickListener(this);
        playBgButton = (ImageView) findViewById(R.id.item_play_bg);
        playBgButton.setOnClickListener(this);
        findViewById(R.id.video_expand).setOnClickListener(this);
        enterFullIcon = (ImageView) findViewById(R.id.ivToFull);//大屏 图标
        enterFullIcon.setImageResource(R.drawable.live_full_screen);
        currentPositionText = (TextView) findViewById(R.id.currentPosition);//当前时间
        totalDurationText = (TextView) findViewById(R.id.totalDuration);//最大时间
        progressBar = (SeekBar) findViewById(R.id.progress);//进度条
        // Works like the full-screen seek bar: the label follows the drag, the player seeks on
        // release, and showOptions re-arms the auto-hide.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, int progress, final boolean fromUser) {
                if (fromUser) {
                    currentPositionText.setText(TimeFormatter.formatDuration(progress));
                }
            }
            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                cancelHideOptions();
            }
            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                player.seekToProgress(seekBar);
                showOptions();
            }
        });
        // One context configures both danmaku layers. Scrolling items are capped at five lines,
        // the overlap map marks scrolling and top items, and speed factor 1.2, text scale 1.2 and
        // margin 10 apply to every item.
        danmakuContext = master.flame.danmaku.danmaku.model.android.DanmakuContext.create();
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(master.flame.danmaku.danmaku.model.BaseDanmaku.TYPE_SCROLL_RL, 5);  // 滚动弹幕最大显示5行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(master.flame.danmaku.danmaku.model.BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(master.flame.danmaku.danmaku.model.BaseDanmaku.TYPE_FIX_TOP, true);
        danmakuContext.setDanmakuStyle(2, 3.0F)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair)
                .setDanmakuMargin(10);

        // 非WiFi网络时显示提示界面
        if (NetworkUtils.getNetworkType(this) == NetworkUtils.TYPE_MOBILE) {
            showError();
            if (fullScreen) {
                showFullError();
            }
        } else {
            readyToPlay = true;
        }
        updateTplVisibility();
    }

    /**
     * Judging whether to replay, replay hide play buttons, etc.
     */
    private void updateTplVisibility() {
        // Recorded playback hides the live-only parts: the play toggle, the bottom options, the
        // room info and the match name.
        if ("2".equals(template) || "3".equals(template)) { //录播
            vodOptionLayout.setVisibility(View.VISIBLE);
            playToggleButton.setVisibility(View.GONE);
            optionBottomView.setVisibility(View.GONE);
            roomInfoView.setVisibility(View.GONE);
            matchNameText.setVisibility(View.GONE);
        } else {
            vodOptionLayout.setVisibility(View.GONE);
        }
    }

    /** 显示播放控制面板 */
    public void showOptions() {
        // Cancelling before scheduling keeps exactly one pending five-second hide.
        optionView.setVisibility(View.VISIBLE);
        optionVisible = true;
        cancelHideOptions();
        scheduleHideOptions();
    }

    /** 隐藏 */
    public void hideOptions() {
        cancelHideOptions();
        optionView.setVisibility(View.GONE);
        // The hide task calls this directly, and it cancels first so a hide that is still pending
        // does not run again.
        hideRequested = false;
        optionVisible = false;
    }

    /** 隐藏loadingIcon */
    public void hideLoading() {
        loadingIcon.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

    /** 显示error页面 直播错误界面   */
    private void showError() {
        // Shows the error container with the mobile-network prompt and hides options, player error
        // and spinner. errorShown keeps surface taps inert until hideErrorView or
        // showRetryLoading.
        errorView.setVisibility(View.VISIBLE);//显示错误
        notWifiView.setVisibility(View.VISIBLE);
        optionView.setVisibility(View.INVISIBLE);
        playErrorView.setVisibility(View.GONE);
        loadingIcon.clearAnimation();
        loadingView.setVisibility(View.GONE);
        errorShown = true;
    }

    /** 展示 画质列表 */
    private void showQualityList() {
        // Builds a new adapter on each open and passes the selection shifted by one to match
        // adapter positions, so qualityIndex 0 is passed as 1.
        qualityRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        QualityAdapter adapter = new QualityAdapter(this, qualityList, qualityIndex + 1);
        adapter.setOnQualityClickListener(this);
        // Clearing optionVisible makes the next tap on playView show the controls rather than hide
        // them.
        optionVisible = false; //显示与隐藏
        qualityRecyclerView.setAdapter(adapter);
        qualityPanel.setVisibility(View.VISIBLE);
    }

    /** 全屏时:showQualityList */
    private void showFullQualityList() {
        fullQualityList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Same shifted-selection rule as the portrait list, shown in the overlay's own panel.
        QualityAdapter adapter = new QualityAdapter(this, qualityList, qualityIndex + 1);
        adapter.setOnQualityClickListener(this);
        optionVisible = false; //显示与隐藏
        fullQualityList.setAdapter(adapter);
        fullQualityPanel.setVisibility(View.VISIBLE);
    }

    /** 全屏模式下显示加载 */
    public void showFullLoading() {
        // Hides the controls and cancels their auto-hide while loading. fullLoadingShown then
        // makes full-screen surface taps return early.
        cancelHideFullOptions();
        fullOptionView.setVisibility(View.GONE);
        fullLoadingView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        fullLoadingIcon.setAnimation(animation);
        fullLoadingShown = true;
    }

    /** 全屏模式下隐藏加载 */
    public void hideFullLoading() {
        fullLoadingIcon.clearAnimation();
        fullLoadingView.setVisibility(View.GONE);
        fullLoadingShown = false;
    }

    /**  loading */
    public void showRetryLoading() {
        // Used before rebuilding the player from the error screen. Setting loading makes portrait
        // taps no-ops until hideRetryLoading runs.
        cancelHideOptions();
        errorView.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        notWifiView.setVisibility(View.GONE);
        optionView.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        loadingImage.setAnimation(animation);
        errorShown = false;
        optionVisible = false;
        loading = true;
    }

    /**  隐藏loading */
    public void hideRetryLoading() {
        loading = false;
        loadingImage.clearAnimation();
        loadingLayout.setVisibility(View.GONE);
    }

    /** 播放错误 */
    public void showPlayError() {
        // Unlike showError, this shows the player-error view and leaves errorShown unchanged.
        errorView.setVisibility(View.VISIBLE);
        playErrorView.setVisibility(View.VISIBLE);
        optionView.setVisibility(View.INVISIBLE);
        loadingImage.clearAnimation();
        loadingLayout.setVisibility(View.GONE);
        loadingIcon.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

    /** 延时隐藏播放控制面板 */
    private void scheduleHideOptions() {
        // Does not cancel first. Callers that may already have a hide pending cancel before
        // calling.
        hideOptionHandler.postDelayed(hideOptionTask, 5000L);
    }

    /** 取消隐藏播放控制面板 */
    public void cancelHideOptions() {
        if (hideOptionHandler != null) {
            hideOptionHandler.removeCallbacks(hideOptionTask);
        }
    }

    /** 延时隐藏全屏控制面板 */
    private void scheduleHideFullOptions() {
        hideFullHandler.postDelayed(hideFullTask, 5000L);
    }

    /** 取消隐藏全屏控制面板 */
    public void cancelHideFullOptions() {
        if (hideFullHandler != null) {
            hideFullHandler.removeCallbacks(hideFullTask);
        }
    }

    /** 取消隐藏锁屏按钮 */
    public void cancelHideLock() {
        if (hideLockHandler != null) {
            hideLockHandler.removeCallbacks(hideLockTask);
        }
    }
    /** 延时隐藏锁屏按钮 */
    public void scheduleHideLock() {
        // Like scheduleHideOptions, this does not cancel first. showLockButton and the locked-tap
        // path cancel before calling it.
        hideLockHandler.postDelayed(hideLockTask, 5000L);
    }

    /** 显示锁屏按钮 */
    public void showLockButton() {
        // Re-arms the five-second hide each time the button is shown.
        cancelHideLock();
        lockButton.setVisibility(View.VISIBLE);
        lockOptionShown = true;
        scheduleHideLock();
    }

    /** 静音 */
    public void showMuteIcon() {
        // The full-screen mute icon exists only while the overlay is up, hence the guard.
        muteButton.setImageResource(R.drawable.mute_mode);
        if (fullScreen) {
            fullMuteButton.setImageResource(R.drawable.mute_mode);
        }
    }

    /** 取消静音 */
    public void showSoundIcon() {
        muteButton.setImageResource(R.drawable.sound);
        if (fullScreen){
            fullMuteButton.setImageResource(R.drawable.sound);
        }
    }

    /** 隐藏控制锁 */
    public void hideLockButton() {
        cancelHideLock();
        lockButton.setVisibility(View.GONE);
        lockOptionShown = false;
    }

    /** 刷新进度 */
    public void refreshProgress() {
        // Clears the seeking flag so updateProgress below is not skipped.
        player.setSeeking(false);
        updateProgress();
    }

    /** 更新全屏进度布局 */
    public void updateProgress() {
        // Writes to the full-screen labels and seek bar, and is skipped while the user drags. The
        // player's position and duration are cast to int, and the bar's max is the duration, so
        // progress maps one to one onto the playback position.
        if (!player.isSeeking()) {
            int progress = (int) player.getCurrentPosition();
            int duration = (int) player.getDuration();
            int bufferedPosition = player.getBufferedPosition();
            // 更新当前进度
            fullCurrentPositionText.setText(TimeFormatter.formatDuration(progress));
            fullTotalDurationText.setText(TimeFormatter.formatDuration(duration));
            fullProgressBar.setMax(duration);
            fullProgressBar.setSecondaryProgress(bufferedPosition);
            fullProgressBar.setProgress(progress);
        }
    }
    /**
     * 弹幕: 0 全屏滚动 1 上层  2 隐藏
     */
    public void updateBarrageIcon() {
        // Needs the overlay views: barrageButton and danmakuTopView are bound only in
        // initFullScreenViews. Mode 0 shows danmakuView, mode 1 danmakuTopView, and mode 2
        // neither.
        if (barrageMode == 0) {
            barrageButton.setImageResource(R.drawable.danmaku_show);
            danmakuView.show();
            danmakuTopView.hide();
        } else if (1 == barrageMode) {
            barrageButton.setImageResource(R.drawable.danmaku_top);
            danmakuView.hide();
            danmakuTopView.show();
        } else if (2 == barrageMode) {
            barrageButton.setImageResource(R.drawable.danmaku_hide);
            danmakuView.hide();
            danmakuTopView.hide();
        }
    }

    /**
     * 更新竖屏进度布局
     */
    public void updateFullProgress() {
        // Same logic as updateProgress, but it writes to the portrait labels and seek bar.
        if (!player.isSeeking()) {
            int progress = (int) player.getCurrentPosition();
            int duration = (int) player.getDuration();
            int bufferedPosition = player.getBufferedPosition();
            // 更新当前进度
            currentPositionText.setText(TimeFormatter.formatDuration(progress));
            totalDurationText.setText(TimeFormatter.formatDuration(duration));
            progressBar.setMax(duration);
            progressBar.setSecondaryProgress(bufferedPosition);
            progressBar.setProgress(progress);
        }
    }

    /**
     * 初始化Tab页
     */
    private void setupTabs(List<LiveRoomTabBean.DataBean.ListBean> list) {
        // More than five tabs turn off equal spacing. For example, six tabs take their natural
        // widths, while five share the width equally.
        if (list.size() > 5) {
            tabLayout.setTabSpaceEqual(false);
        } else {
            tabLayout.setTabSpaceEqual(true);
        }
        // Both lists are rebuilt on each call. selectedIndex stays on the first tab unless a guess
        // tab is added.
        tabTitles = new ArrayList<>();
        fragments = new ArrayList<>();
        int selectedIndex = 0;
        for (int i = 0; i < list.size(); i++) {
            tabTitles.add(list.get(i).getName());
            String url = list.get(i).getUrl();
            // The chat tab gets anchor details, the notice, the numeric room id and the topic, and
            // also receives watchCountText.
            if ("chat".equals(list.get(i).getTpl())) {
                RoomChatFragment chatFragment = RoomChatFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putString("anchorId", "" + roomInfo.getData().getAnchor_id());
                bundle.putString("anchorName", roomInfo.getData().getAnchor_name());
                bundle.putString("notice", roomInfo.getData().getNotice());
                bundle.putInt("roomId", Integer.parseInt(roomId));
                bundle.putString("topic", topic);
                addFragment(chatFragment, bundle);
                chatFragment.setChatTextView(watchCountText);
            } else if ("anchor".equals(list.get(i).getTpl())) {
                Bundle bundle = new Bundle();
                bundle.putString("anchorId", "" + roomInfo.getData().getAnchor_id());
                bundle.putInt("roomId", Integer.parseInt(roomId));
                bundle.putInt("fansStatus", roomInfo.getData().getFans_status());
                bundle.putString("url", url);
                LiveRoomFragment anchorFragment = LiveRoomFragment.newInstance();
                anchorFragment.setLiveRoomCallback(this);
                addFragment(anchorFragment, bundle);
            } else if ("cont".equals(list.get(i).getTpl())) {
                Bundle bundle = new Bundle();
                bundle.putInt("roomId", Integer.parseInt(roomId));
                // cont URLs get a room_id query appended: for room 12 the URL ends in ?room_id=12.
                bundle.putString("url", url + "?room_id=" + Integer.parseInt(roomId));
                bundle.putString("anchorId", "" + roomInfo.getData().getAnchor_id());
                addFragment(LiveRoomWebFragment.newInstance(), bundle);
            } else if ("fav".equals(list.get(i).getTpl())) {
                Bundle bundle = new Bundle();
                bundle.putInt("roomId", Integer.parseInt(roomId));
                bundle.putString("url", url);
                addFragment(FavWebFragment.newInstance(), bundle);
            } else if ("introduce".equals(list.get(i).getTpl())) {
                // An {event_id} placeholder in introduce URLs is replaced by the current eventId.
                if (url.contains("{event_id}")) {
                    url = url.replace("{event_id}", eventId);
                }
                Bundle bundle = new Bundle();
                bundle.putString("competitionId", url);
                addFragment(new MatchDetailWebFragment(), bundle);
            } else if (!"analyse".equals(list.get(i).getTpl()) && !"index".equals(list.get(i).getTpl())) {
                if ("scheme".equals(list.get(i).getTpl())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", 1);
                    bundle.putString("competitionId", eventId);
                    addFragment(SchemeListFragment.newInstance(), bundle);
                } else if ("guess".equals(list.get(i).getTpl())) {
                    // The guess tab is added only when the stored isPass flag is true. Its URL
                    // field holds JSON whose event_id replaces eventId, and the finally block adds
                    // the fragment even when parsing fails.
                    if ((Boolean) SpUtils.getInstance().get("isPass", false)) {
                        Fragment fragment = new RollGuessFragment();
                        try {
                            eventId = new JSONObject(url).optString("event_id");
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            Bundle bundle = new Bundle();
                            bundle.putString("competitionId", eventId);
                            bundle.putString("categoryId", "3");
                            fragment.setArguments(bundle);
                            fragments.add(fragment);
                        }
                        // Starts the event-info refresh loop right away and makes this tab the
                        // initial page.
                        messageHandler.sendEmptyMessage(MSG_LOAD_ANCHOR_RANK);
                        selectedIndex = i;
                    } else {
                        // Without isPass the title added at the top of the loop is removed again,
                        // since no fragment was added for it.
                        tabTitles.remove(i);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putInt("roomId", Integer.parseInt(roomId));
                    bundle.putString("anchorId", "" + roomInfo.getData().getAnchor_id());
                    addFragment(LiveRoomWebFragment.newInstance(), bundle);
                }
            } else {
                if (url.contains("{event_id}")) {
                    url = url.replace("{event_id}", eventId);
                }
                Bundle bundle = new Bundle();
                bundle.putString("competitionId", url);
                addFragment(MatchWebFragment.newInstance(), bundle);
            }
        }
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // The adapter is installed only once. A later call rebuilds the lists, but the pager keeps
        // its existing adapter and content.
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(adapter);
            adapter.setData(fragments, tabTitles);
            viewPager.setCurrentItem(selectedIndex);
            tabLayout.setViewPager(viewPager);
        }
    }

    /**
     * 竖屏分享弹窗
     */
    private void showShareDialog() {
        // Portrait share popup. On completion it runs TaskShareTask with 7 and logs the anchor id;
        // cancel and error do nothing.
        shareDialog = new SharePopupWindow(this, 3, new ShareListener(shareContent) {
            @Override
            public void onComplete(Object data) {
                TaskShareTask shareTask = new TaskShareTask(7);
                shareTask.execute();
                Map<String, String> eventMap = new HashMap<>();
                eventMap.put("anchor_id", roomInfo.getData().getAnchor_id());
                Analytics.onEvent(LiveRoomActivity.this, "home_live_room_share", eventMap);
            }
            @Override
            public void onCancel() {

            }
            @Override
            public void onError(int errCode, String errMsg) {

            }
            @Override
            public void sharePrepare(int shareType) {

            }
            @Override
            public void shareStarted() {

            }
        });
        // Anchored to the fragment container at the bottom centre of the screen.
        shareDialog.showAtLocation(fragmentContainer, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 关注主播
     */
    private void followAnchor() {
        // Sends the stored uid and the anchor id. The reply carries the resulting fans status.
        AnchorFansReq req = new AnchorFansReq((String) SpUtils.getInstance().get("uid", ""), "" + roomInfo.getData().getAnchor_id());
        ApiClient.getInstance().post(this, ApiUrls.ANCHOR_FANS, req, LiveRoomInfoBean.class, new ApiCallback() {
            @Override
            public void onSuccess(final BaseResp resp) {
                LiveRoomInfoBean answer = (LiveRoomInfoBean) resp;
                if (answer == null) return;
                if (200 == answer.getStatus() && answer.getData() != null) {
                    // The new status is copied into roomInfo, and the icon follows it: 1 gives
                    // attention_2, anything else attention_1.
                    roomInfo.getData().setFans_status(answer.getData().getFans_status());
                    attentionButton.setImageResource(1 == answer.getData().getFans_status() ? R.drawable.attention_2 : R.drawable.attention_1);
                }
                // The server's message is toasted for every parsed reply, whether it succeeded or
                // not.
                ToastUtil.show(HciApplication.getInstance(), answer.getMsg(), 0, true);
            }

            @Override
            public void onFail(int code, String message) {
            }
        });
    }

    /** 图片展开 */
    @Override
    public void onLiveStart() {
        // Marks an expanded image so the next Back press closes it first.
        imageExpanded = true;
    }

    /** 图片收起 */
    @Override
    public void onLiveError() {
        imageExpanded = false;
    }

    /** 切换清晰度 */
    @Override
    public void onItemClick(View view, int position) {
        // Adapter positions are shifted by one: position 0 is ignored and position 2 selects
        // qualityIndex 1. Picking the current quality only closes the open panel.
        int qualityPosition = position - 1;
        if (position == 0) {
            return;
        }
        if (qualityIndex == qualityPosition) {  // 判断改变时才进行处理
            if (fullScreen) {
                if (fullScreenContainer != null && fullPlayLayout != null) {
                    fullQualityPanel.setVisibility(View.GONE);
                }
            } else {
                qualityPanel.setVisibility(View.GONE);
            }
            return;
        }
        // Highlights the clicked item right away, before the panel closes.
        TextView textView = (TextView) view.findViewById(R.id.textQuality);
        textView.setTextColor(getResources().getColor(R.color.color_ffff5555));
        textView.setBackground(getResources().getDrawable(R.drawable.round_stroke_1dp_ff5555_14dp));
        qualityIndex = qualityPosition;
        qualityPanel.setVisibility(View.GONE);
        qualityText.setText(qualityList.get(qualityIndex).getTitle());
        if (fullScreenContainer != null && fullScreenView != null) {
            fullQualityPanel.setVisibility(View.GONE);
            fullQualityText.setText(qualityList.get(qualityIndex).getTitle());
        }
        // Saves the current time, then releases and recreates the player. The new URL is set on
        // the fresh instance before attachPlayerView prepares it.
        playPosition = player.getCurrentTime();
        player.release();
        player.createPlayer();
        player.setSource(qualityList.get(qualityIndex).getUrl());
        attachPlayerView();
    }

    /** 隐藏全屏控制面板 */
    @Override
    public void onLiveEnd() {
        // Hides the full-screen controls, which also cancels their pending auto-hide.
        hideFullOptions();
    }

    /** 分享 */
    public void showShareOptions() {
        // Full-screen share dialog. Completion runs TaskShareTask with 7, and every outcome hides
        // the full-screen controls.
        ShareDialog shareDialog = new ShareDialog(this, 3, this, new ShareListener(shareContent) {
            @Override
            public void sharePrepare(int shareType) {

            }
            @Override
            public void shareStarted() {

            }
            @Override
            public void onComplete(Object data) {
                TaskShareTask shareTask = new TaskShareTask(7);
                shareTask.execute();
                hideFullOptions();
            }
            @Override
            public void onError(int errCode, String errMsg) {
                hideFullOptions();
            }
            @Override
            public void onCancel() {
                hideFullOptions();
            }
        });
        shareDialog.show(getSupportFragmentManager(), "");
    }

    /** 房间消息 */
    @Subscribe
    public void onEventRoom(MqttMessage message) {
        // Only messages on this room's topic are handled. WATCH sets the viewer count and stops,
        // GIFT animates only in full screen, and TXT becomes a danmaku. Parse errors and other
        // failures are logged.
        if (topic.equals(message.getTopic())) { // topic verify room ID
            try {
                LiveRoomChatBean bean = GsonConverter.getInstance().call(message.getContent(), LiveRoomChatBean.class);
                if ("WATCH".equals(bean.getSendType())) { // 观看数(单个)
                    if(watchCountText!=null)watchCountText.setText(bean.getContent());
                    return;
                }
                if ("GIFT".equals(bean.getSendType())) { // 显示礼物
                    GiftInfoBean.DataBean.ListBean info = new GiftInfoBean.DataBean.ListBean();
                    info.setName(bean.getNickname());
                    info.setPic(bean.getHeadPic());
                    info.setGoods_name(bean.getgiftname());
                    info.setGiftImageUrl(bean.getContent());
                    // In portrait mode gift messages change nothing on screen.
                    if (fullScreen) { // 全屏直播
                        if (giftItemView == null) {
                            return;
                        } else {
                            giftItemView.setGift(info);
                            giftItemView.startGiftAnim(1);
                        }
                    }
                }
                if ("TXT".equals(bean.getSendType())) { // 弹幕
                    addDanmaku(false, bean.getContent(), bean.getUid());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取用户金豆
     */
    private void loadGoldBeans() {
        // The result map is re-encoded to JSON and decoded as WalletResp to read the gold-bean
        // balance. A failure leaves the old label.
        WalletTask mWalletTask = new WalletTask(this, false);
        mWalletTask.setCallback(new ResultCallback() {
            @Override
            public void onSuccess(HashMap<String, Object> result) {
                Gson gson = new Gson();
                WalletResp resp = gson.fromJson(GsonConverter.getInstance().encode(result), WalletResp.class);
                goldBeansText.setText("金豆："+resp.getData().getGoldBeans());
            }

            @Override
            public void onFailure(HashMap<String, Object> result) {

            }
        });
        mWalletTask.execute(new UserReq());
    }
    /**
     * App Background And Foreground Events
     *
     * @param event
     */
    @Subscribe
    public void ActivityLifecycleEvent(ActivityLifecycleEvent event){
        // Returning to the foreground restarts the refresh after nextUpdateInterval seconds; a
        // null or non-numeric value is logged and skipped. Going to the background removes all
        // pending refreshes.
        if(event.isAppActive()){
            try {
            int delay = Integer.valueOf(nextUpdateInterval);
            if(delay > 0){
                messageHandler.sendEmptyMessageDelayed(MSG_LOAD_ANCHOR_RANK,delay*1000);
            }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            messageHandler.removeMessages(MSG_LOAD_ANCHOR_RANK);
        }
    }

    /**
     * Dispatches refresh messages on the thread it was created on. Messages that arrive after the
     * activity has been collected are dropped.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<LiveRoomActivity> activityRef;
        public MessageHandler(LiveRoomActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(final Message msg) {
            LiveRoomActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_LOAD_ANCHOR_RANK:
                    activity.loadEventInfo();
                    break;
            }
        }
    }

    /**
     * 获取分享链接的任务
     */
    class ShareTask extends LoadDialogTask {
        /**
         * Loading task shown with the share_init text. It fetches the room's share link in the
         * background and then opens the share UI that fits the current mode.
         */
        ShareTask() {
            super(activityContext, R.string.share_init, true, true);
        }
        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return fetchShareInfo(params);
        }
        protected HashMap<String, Object> fetchShareInfo(Void... params) {
            ShareReq shareReq = new ShareReq(roomId, "Room");
            ShareApi shareApi = ShareApi.getInstance();
            return shareApi.list(shareReq);
        }
        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            // 网络错误
            if (null == result) {
                // A null result is treated as a network error and shown in a dialog.
                DialogUtils.createBaseDialog(activityContext, Gravity.CENTER, -1, getString(R.string.networkErrorPrompt)).show();
                return;
            }
            // When status is true, data holds the Url that completes shareContent. Otherwise
            // nothing is shown.
            if ((Boolean) result.get("status")) {
                HashMap<String, Object> map = (HashMap<String, Object>) result.get("data");
                shareContent.setUrl(map.get("Url").toString());
                if(fullScreen){
                    showShareOptions();
                }else{
                    showShareDialog();
                }
            }
        }
    }

    /**
     * 加载赛事信息
     */
    private void loadEventInfo() {
        // Fetches event info for eventId in category "3" and posts the reply on EventBus. Then it
        // stores next_update and reschedules itself: 15 seconds becomes a 15000 ms delay.
        EventInfoParams params = new EventInfoParams();
        params.setCtx(new UserReq());
        params.setEvent_id(eventId);
        params.setCategory_id("3");
        ApiClient.getInstance().post(this, ApiUrls.EVENT_INFO, params, EventInfoResp.class, new ApiCallback() {
            @Override
            public void onSuccess(final BaseResp resp) {
                EventInfoResp result = (EventInfoResp)resp;
                if(null == result || null == result.getData() ){
                    return;
                }
                org.greenrobot.eventbus.EventBus.getDefault().post(result);
                nextUpdateInterval = result.getData().getNext_update();
                try {
                    int delay = Integer.valueOf(nextUpdateInterval);
                    if(delay > 0){
                        messageHandler.sendEmptyMessageDelayed(MSG_LOAD_ANCHOR_RANK,delay*1000);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            @Override
            public void onFail(final int code, final String message) {
                // A failure posts an empty EventInfoResp, so subscribers still receive an event,
                // and no further refresh is scheduled.
                EventInfoResp resp = new EventInfoResp();
                org.greenrobot.eventbus.EventBus.getDefault().post(resp);

            }
        });
    }
}
