/*
 * Shows a paged list of on-demand videos with pull-to-refresh and load-more, and drives one shared
 * PlayerManager for inline and full-screen playback. Each API page is turned into an
 * AliyunLocalSource and a metadata map, added at the same index of two lists that the adapter
 * reads directly, so index i of sources and dataMaps always describe the same video. Expanding a
 * row puts a landscape overlay over the activity content view and routes player callbacks here
 * until it is closed. Sharing first fetches a share URL in a background task, then opens a share
 * dialog. Network and exit-full-screen events from EventBus act only while the fragment is
 * visible.
 */
package me.zalverel.module.news.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.cjj.MaterialRefreshLayout;
import com.duokong.events.R;
import com.jpush.Analytics;
import com.share.ShareContent;
import com.share.ShareDialog;
import com.share.ShareListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import me.zalverel.api.ShareApi;
import me.zalverel.bean.VideoBean;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.bean.req.VideoListReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.news.live.adapter.VodAdapter;
import me.zalverel.module.news.live.listener.LiveRefreshListener;
import me.zalverel.module.news.live.player.PlayerManager;
import me.zalverel.module.news.live.state.ScreenStateHolder;
import me.zalverel.module.news.live.video.VideoViewHolder;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.task.TaskShareTask;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.DialogUtils;
import me.zalverel.util.NetworkUtils;
import me.zalverel.util.StatusBarUtil2;
import me.zalverel.util.ToastUtil;
import me.zalverel.util.TimeFormatter;

/**
 * Receives row actions (onShare, onExpand) from the adapter's view holders and handles clicks for
 * the full-screen controls.
 */
public class VodListFragment extends BaseFragment implements View.OnClickListener, VideoViewHolder.ItemActionListener {
    /**
     * Sent as the page size and also used to detect the last page: a response shorter than this
     * turns load-more off.
     */
    private int pageSize = 20;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private VodAdapter listAdapter;
    private MaterialRefreshLayout refreshLayout;

    /**
     * Set by setUserVisibleHint, onPause and onResume; VodEvent ignores every event while it is
     * false.
     */
    private boolean visibleToUser;//是否在当前界面可见

    private FrameLayout refreshHeightView;  //下拉刷新占位布局
    private RelativeLayout refreshContainer;//下拉刷新容器
    private LinearLayout refreshStatusLayout;//下拉刷新box
    private TextView refreshStatusText;//文本
    private View firstItemView;//下拉刷新box的第一个子view
    private Handler refreshHandler;
    private Runnable refreshRunnable;
    /**
     * Slides the refresh container down from one full height of itself above its place (-1.0
     * relative to self) to its rest position; the duration is set in showRefreshView.
     */
    private TranslateAnimation slideAnimation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

    private FragmentManager fragmentManager;

    //和播放器、回调相关
    public ArrayList<AliyunLocalSource> sources = new ArrayList<>();  //播放器地址源
    /**
     * Index-aligned with sources; each entry holds the string values under "playViews",
     * "publishTime" and "id", and onShare parses "id" as an int.
     */
    public ArrayList<Map<String, Object>> dataMaps = new ArrayList<>();  //数据源
    /**
     * Handed to the adapter when it is built in setupRecyclerView, so it must be set before
     * onCreateView to reach the adapter.
     */
    private LiveRefreshListener videoDataSource; //界面数据回调

    private static VodListFragment instance;

    /**
     * Returns the same fragment until onDestroy clears the field, after which the next call
     * creates a new one.
     */
    public static VodListFragment getInstance() {
        if (instance == null) {
            instance = new VodListFragment();
        }
        return instance;
    }

    /**
     * 在宿主中传入的接口实例
     */
    public void setCallback(LiveRefreshListener listener) {
        videoDataSource = listener;
    }

    private View rootView;
    /**
     * One-based page number: onRefresh sets it to 1, load-more increments it before the request,
     * and a failed load-more decrements it again.
     */
    private int page;

    /**
     * These hold the values of whichever item the load loop handled last; they serve only to fill
     * each row's map.
     */
    private String views;
    private String publishTime;
    private String videoId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check avoids a second register call, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        PlayerManager.getInstance().setActivity(getActivity());
        // Kept for ShareTask, whose constructor and error dialog use it.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view outlives view recreation, so inflation and initView, and with it the
        // automatic first refresh, run only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.vod_list_player, container, false);
            fragmentManager = getChildFragmentManager();
            layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            layoutManager.findFirstVisibleItemPosition();
            initView();
        }
        // Runs on every onCreateView and builds a new adapter over the same two lists.
        setupRecyclerView();
        return rootView;
    }

    @Override
    protected void initView() {
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.viewRefresh);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(layoutManager);
        refreshStatusLayout = (LinearLayout) rootView.findViewById(R.id.viewRefresh_status);
        refreshStatusText = (TextView) rootView.findViewById(R.id.tvRefresh);
        refreshHeightView = (FrameLayout) rootView.findViewById(R.id.fl_viewRefresh);
        refreshContainer = (RelativeLayout) rootView.findViewById(R.id.rl_viewRefresh);
        initRefreshAnimator();
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        refreshLayout.setMaterialRefreshListener(new RefreshListener());//刷新加载更多
        // Starts a refresh through RefreshListener so the first page loads without the user
        // pulling.
        refreshLayout.autoRefresh();
    }

    private void setupRecyclerView() {
        // The adapter gets the list objects themselves, so loadVideoList only has to change them
        // and call notifyDataSetChanged.
        listAdapter = new VodAdapter(getContext(), this, getLayoutInflater(), sources, dataMaps, videoDataSource);
        recyclerView.setAdapter(listAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // getVideoId is compared with adapter positions here and treated as "none" when
                // negative in updatePlayState.
                int current = PlayerManager.getInstance().getVideoId();
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                visibleCount = last - first;
                // Playback stops when the playing row is exactly one past either edge; for example
                // with rows 3 to 6 visible, a video at 2 or 7 is stopped.
                if (current == first - 1) {
                    // hasListener is true while the full-screen overlay is open (onExpand to
                    // exitFullScreen), so scrolling the list behind it leaves playback running.
                    if (PlayerManager.getInstance().hasListener()) {
                        return;
                    }
                    PlayerManager.getInstance().stopPlayback();
                }
                if (current == last + 1) {
                    if (PlayerManager.getInstance().hasListener()) {
                        return;
                    }
                    PlayerManager.getInstance().stopPlayback();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Creates the delayed-hide runnable and makes the placeholder height follow the status box's
     * translationY during its animations, pushing the list down as the box moves. The update
     * listener exists only on API 19 and up; below that the height changes only where
     * showRefreshView and resetRefreshPosition set it directly.
     */
    public void initRefreshAnimator() {
        refreshHandler = new Handler();
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                resetRefreshPosition();
            }
        };
        firstItemView = refreshStatusLayout.getChildAt(0);
        ViewPropertyAnimator animator = firstItemView.animate();
        animator.setInterpolator(new DecelerateInterpolator());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            animator.setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int translationY = (int) firstItemView.getTranslationY();
                    refreshHeightView.getLayoutParams().height = translationY;
                    refreshHeightView.requestLayout();
                }
            });
        }
    }

    /**
     * 重置下拉刷新的位置
     */
    public void resetRefreshPosition() {
        // Replaces the listener set by showRefreshView, which stays attached to the
        // ViewPropertyAnimator; without this, hiding would start the slide-in animation again.
        firstItemView.animate().setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        firstItemView.animate().translationY(0).start();
        // Set at once as well, so the list returns to the top even where no update listener tracks
        // the animation.
        refreshHeightView.getLayoutParams().height = 0;
        refreshHeightView.requestLayout();
    }

    /**
     * 显示下拉刷新view
     */
    public void showRefreshView() {
        // Translation and placeholder height are set to 100 px at once, so the following animation
        // to 100 barely moves; its start still fires the listener, which slides in and shows the
        // container.
        slideAnimation.setDuration(300);
        firstItemView.setTranslationY(100);
        refreshHeightView.getLayoutParams().height = 100;
        refreshHeightView.requestLayout();
        firstItemView.animate().setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                refreshContainer.startAnimation(slideAnimation); //加载中动画
                refreshContainer.setVisibility(View.VISIBLE);
            }
        });
        firstItemView.animate().translationY(100).start();
    }

    /*
    * 显示刷新成功之后延时隐藏刷新view等待时间 1s
    * */
    public void scheduleRefreshHide() {
        // Posted on the Handler built in initRefreshAnimator, so resetRefreshPosition runs on that
        // thread one second later.
        refreshHandler.postDelayed(refreshRunnable, 1000);
    }

    /*
    * 取消延时隐藏刷新view
    * */
    public void cancelRefreshHide() {
        // The handler exists only after initView, and onRefresh calls this method.
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        visibleToUser = visible;
        if (!visible) {
            PlayerManager.getInstance().pausePlayback();
        } else {
            updatePlayState();
        }
        super.setUserVisibleHint(visible);
    }

    @Override
    public void onPause() {
        super.onPause();
        visibleToUser = false;
        PlayerManager.getInstance().pausePlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        visibleToUser = true;
        updatePlayState();
    }

    private void updatePlayState() {
        // Acts only when a video is selected; a paused one is paused again so it stays paused,
        // otherwise playback resumes.
        if (PlayerManager.getInstance().getVideoId() >= 0) {
            if (PlayerManager.getInstance().isPaused()) {
                PlayerManager.getInstance().pausePlayback();
            } else {
                PlayerManager.getInstance().resumePlayback();
            }
        }
    }

    //进入获取点播视频列表数据
    private void loadVideoList() {
        VideoListReq req = new VideoListReq(page, pageSize);
        ApiClient.getInstance().post(this, ApiUrls.VIDEO_LIST, req, VideoBean.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                VideoBean vb = (VideoBean) resp;
                // A refresh replaces everything: both lists are cleared before the new page is
                // added, and the adapter flag is set false until the end of the list is known.
                if (page == 1) {
                    sources.clear();
                    dataMaps.clear();
                    listAdapter.setEditable(false);
                }
                // With a null response nothing is added, but the list is still notified and the
                // refresh or load-more is still finished below.
                if (vb != null) {
                    // One builder is reused; each item sets all three fields before build, so no
                    // value carries over from the previous item.
                    AliyunLocalSource.AliyunLocalSourceBuilder ab = new AliyunLocalSource.AliyunLocalSourceBuilder();
                    if (200 == vb.getStatus()) {
                        refreshStatusText.setText("刷新成功");
                        if (vb.getData().getList() != null && !vb.getData().getList().isEmpty()) {
                            for (int x = 0; x < vb.getData().getList().size(); x++) {
                                String videoPath = vb.getData().getList().get(x).getVideo_url();
                                String title = vb.getData().getList().get(x).getTitle();
                                String coverUrl = vb.getData().getList().get(x).getThumb();
                                ab.setSource(videoPath);
                                ab.setTitle(title);
                                ab.setCoverPath(coverUrl);
                                sources.add(ab.build());
                                publishTime = vb.getData().getList().get(x).getCtime();
                                views = vb.getData().getList().get(x).getViews();
                                videoId = vb.getData().getList().get(x).getId();
                                Map<String,Object> dataMap =new HashMap<String,Object>();
                                dataMap.put("playViews", views);
                                dataMap.put("publishTime", publishTime);
                                dataMap.put("id", videoId);
                                dataMaps.add(dataMap);
                            }
                            // Example: 20 requested and 7 returned ends loading more. A final page
                            // of exactly 20 leaves it on; the next request comes back empty and
                            // the empty branch turns it off.
                            if (vb.getData().getList().size() < pageSize) {
                                refreshLayout.setLoadMore(false);
                                listAdapter.setEditable(true);
                            } else {
                                refreshLayout.setLoadMore(true);
                            }
                        } else {
                            refreshLayout.setLoadMore(false);
                            listAdapter.setEditable(true);
                        }
                    } else {
                        // A non-200 status shows the failure text and also stops load-more.
                        refreshStatusText.setText("刷新失败");
                        refreshLayout.setLoadMore(false);
                        listAdapter.setEditable(true);
                    }
                }

                // Notified on every outcome, including the clear of page 1 with nothing added.
                listAdapter.notifyDataSetChanged();
                //不同的状态
                if (page == 1) {
                    // After a refresh the status box is shown and hidden again after one second by
                    // scheduleRefreshHide.
                    refreshLayout.finishRefresh();
                    showRefreshView();
                    scheduleRefreshHide();
                } else {
                    refreshLayout.finishRefreshLoadMore();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure a refresh still shows the status box; a failed load-more rolls the
                // page back, so page 2 failing returns to 1 and the next pull-up asks for page 2
                // again.
                refreshStatusText.setText("刷新失败");
                if (page == 1) {
                    refreshLayout.finishRefresh();
                    showRefreshView();
                    scheduleRefreshHide();
                } else {
                    page--;
                    refreshLayout.finishRefreshLoadMore();
                }
            }
        });
    }

    //分享
    private ShareContent shareContent;
    private ShareDialog sharePopup;

    @Override
    public void onShare(int position) {
        // The share URL is left empty here and filled in by ShareTask once the server returns it;
        // the id string must parse as an int or parseInt throws NumberFormatException.
        shareContent = ShareContent.create(sources.get(position).getTitle(),
                getString(R.string.videoShareText),
                sources.get(position).getCoverPath(), "");
        new ShareTask(Integer.parseInt(dataMaps.get(position).get("id").toString())).execute(new Void[0]);
    }

    //全屏播放视频
    private int position;
    /**
     * The activity's content view that the full-screen overlay is added to and removed from.
     */
    public ViewGroup fullScreenContainer;
    public View fullPlayerView;
    private ImageView playBg, playButton, muteButton, exitFullView;
    private SeekBar progressBar;
    private RelativeLayout loadingLayout, playView, optionLayout;
    private ImageView loadingIcon;
    private TextView currentPositionView, totalDurationView, titleView;
    private View networkMobileLayout;
    /**
     * Toggled by taps on playView; showLoading, showNetworkWarning and hideControls clear it and
     * showControls sets it.
     */
    private boolean controlsVisible;
    private Handler hideHandler;
    private Runnable hideRunnable;
    private int visibleCount; //最后一个与首个可见Item的位置差
    private Context context;

    /**
     * Needs fullPlayerView inflated and position set, as onExpand does first. setContainer hands
     * playView to PlayerManager as the area it plays into.
     */
    private void initFullPlayerViews() {
        fullPlayerView.setOnClickListener(this);
        playBg = (ImageView) fullPlayerView.findViewById(R.id.item_play_bg);//背景图
        playBg.setOnClickListener(this);
        fullPlayerView.findViewById(R.id.ll_mute_mode).setOnClickListener(this);//静音按钮
        fullPlayerView.findViewById(R.id.ll_exit).setOnClickListener(this);//退出视频播放
        fullPlayerView.findViewById(R.id.exit_expand).setOnClickListener(this);//退出视频播放
        titleView = (TextView) fullPlayerView.findViewById(R.id.titleView);//标题
        titleView.setText(sources.get(position).getTitle());
        loadingIcon = (ImageView) fullPlayerView.findViewById(R.id.loading);//加载中
        loadingLayout = (RelativeLayout) fullPlayerView.findViewById(R.id.rl_loading);//加载中布局
        optionLayout = (RelativeLayout) fullPlayerView.findViewById(R.id.show_option);//操作布局
        playView = (RelativeLayout) fullPlayerView.findViewById(R.id.playView);//播放窗口
        playView.setOnClickListener(this);
        playButton = (ImageView) fullPlayerView.findViewById(R.id.item_play);//播放
        currentPositionView = (TextView) fullPlayerView.findViewById(R.id.currentPosition);//当前播放时长
        totalDurationView = (TextView) fullPlayerView.findViewById(R.id.totalDuration);//总时长
        progressBar = (SeekBar) fullPlayerView.findViewById(R.id.progress);//进度条
        exitFullView = (ImageView) fullPlayerView.findViewById(R.id.ivExitFull);//收缩按钮
        exitFullView.setImageResource(R.drawable.exit_expand);
        muteButton = (ImageView) fullPlayerView.findViewById(R.id.mute_mode);//静音
        networkMobileLayout = fullPlayerView.findViewById(R.id.rlNetworkMobile);//网络提示布局
        fullPlayerView.findViewById(R.id.not_wifi).setOnClickListener(this);//网络提示确定布局
        PlayerManager.getInstance().setContainer(playView);
        // Returning false lets the tap still reach the click handler; pressing cancels the
        // auto-hide and releasing starts the three-second timer again.
        playBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        cancelHideControls();
                        break;
                    case MotionEvent.ACTION_UP:
                        scheduleHideControls();
                        break;
                }
                return false;
            }
        });
        muteButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        cancelHideControls();
                        break;
                    case MotionEvent.ACTION_UP:
                        scheduleHideControls();
                        break;
                }
                return false;
            }
        });
        // While dragging only the time text follows the thumb; the seek happens on release, and
        // showControls restarts the hide timer.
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
                PlayerManager.getInstance().seekToProgress(seekBar);
                showControls();
            }
        });
    }

    @Override
    public void onExpand(int position) {
        // The order matters: the listener is set before the overlay exists, views must be bound
        // before initPlayerState and the icon calls, and initHandler must run before anything
        // schedules a hide.
        this.position = position;
        //设置播放管理器的视频播放状态回调
        PlayerManager.getInstance().setListener(this);
        //设置全屏窗口
        fullScreenContainer = (ViewGroup) this.getActivity().findViewById(android.R.id.content);
        // Inflated without a parent and added to android.R.id.content, so it covers the whole
        // activity.
        fullPlayerView = LayoutInflater.from(getContext()).inflate(R.layout.vod_full_player, null, false);
        fullScreenContainer.addView(fullPlayerView);
        //进入播放界面，设置为横屏
        this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        StatusBarUtil2.hideStatusBar(getActivity());
        initFullPlayerViews();
        initHandler();
        initPlayerState();
        // Applies the player's current pause and mute state to the newly built overlay.
        if (PlayerManager.getInstance().isPaused()) {
            //暂停播放
            PlayerManager.getInstance().pausePlayback();
        } else {
            PlayerManager.getInstance().resumePlayback();
        }
        if (PlayerManager.getInstance().isMuted()) {
            showMuteIcon();
        } else {
            showSoundIcon();
        }
    }

    /**
     * A new Handler and runnable are made on each expand; cancelHideControls skips its work while
     * hideHandler is still null.
     */
    public void initHandler() {
        //触摸控制条延时隐藏
        hideHandler = new Handler();
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                hideControls();
            }
        };
    }

    /**
     * 初始化view上的状态
     */
    public void initPlayerState() {
        //将seek状态设为false
        PlayerManager.getInstance().setSeeking(false);
        updateProgress();
    }

    /**
     * 更新播放进度
     */
    public void updateProgress() {
        // Skipped while the user is seeking so the drag position is not overwritten; the bar's max
        // is the duration, and progress and buffer are set in the same units.
        if (!PlayerManager.getInstance().isSeeking()) {
            int progress = (int) PlayerManager.getInstance().getCurrentPosition();
            int duration = (int) PlayerManager.getInstance().getDuration();
            int bufferedPosition = PlayerManager.getInstance().getBufferedPosition();
            currentPositionView.setText(TimeFormatter.formatDuration(progress));
            totalDurationView.setText(TimeFormatter.formatDuration(duration));
            progressBar.setMax(duration);
            progressBar.setSecondaryProgress(bufferedPosition);
            progressBar.setProgress(progress);
        }
    }

    public void showLoading() {
        // Taps on playView are ignored while loading, and the play controls are hidden behind the
        // spinner.
        controlsVisible = false;
        playView.setClickable(false);
        playBg.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);
        optionLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_loading);
        loadingIcon.startAnimation(anim);
    }

    public void showControls() {
        controlsVisible = true;
        loadingIcon.clearAnimation();
        loadingLayout.setVisibility(View.INVISIBLE);
        networkMobileLayout.setVisibility(View.GONE);
        playView.setClickable(true);
        optionLayout.setVisibility(View.VISIBLE);
        playBg.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        // Cancel then schedule, so at most one hide is pending and it fires three seconds after
        // the latest show.
        cancelHideControls();
        scheduleHideControls();
    }

    public void showNetworkWarning() {
        controlsVisible = false;
        // The pending-replay flag is what VodEvent checks on NETWORK_WIFI to restart playback.
        PlayerManager.getInstance().setPendingReplay(true);
        loadingIcon.clearAnimation();
        loadingLayout.setVisibility(View.INVISIBLE);
        optionLayout.setVisibility(View.INVISIBLE);
        playView.setClickable(false);
        networkMobileLayout.setVisibility(View.VISIBLE);
    }

    public void hideControls() {
        controlsVisible = false;
        // playView stays clickable so a tap can bring the controls back.
        playView.setClickable(true);
        loadingIcon.clearAnimation();
        loadingLayout.setVisibility(View.INVISIBLE);
        optionLayout.setVisibility(View.INVISIBLE);
        cancelHideControls();
    }

    public void scheduleHideControls() {
        hideHandler.postDelayed(hideRunnable, 3000);
    }

    public void cancelHideControls() {
        if (hideHandler != null) {
            hideHandler.removeCallbacks(hideRunnable);
        }
    }

    public void showPauseIcon() {
        playButton.setImageResource(R.drawable.vod_pause);
    }

    public void showPlayIcon() {
        playButton.setImageResource(R.drawable.play);
    }

    public void showSoundIcon() {
        muteButton.setImageResource(R.drawable.sound);
    }

    public void showMuteIcon() {
        muteButton.setImageResource(R.drawable.mute_mode);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_mute_mode: //静音
                if (PlayerManager.getInstance().isMuted()) {
                    PlayerManager.getInstance().unmute();
                } else {
                    PlayerManager.getInstance().mute();
                }
                break;
            case R.id.item_play_bg: //暂停/播放
                if (PlayerManager.getInstance().isPaused()) {
                    if (PlayerManager.getInstance().isCompleted()) {
                        //重播
                        PlayerManager.getInstance().replayPlayback();
                    } else {
                        PlayerManager.getInstance().resumePlayback();
                    }
                } else {
                    PlayerManager.getInstance().pausePlayback();
                }
                break;
            case R.id.exit_expand: //退出
                if (PlayerManager.getInstance().hasListener()) {
                    exitFullScreen();
                }
                break;
            case R.id.ll_exit: //退出
                if (PlayerManager.getInstance().hasListener()) {
                    exitFullScreen();
                }
                break;
            case R.id.not_wifi: //确定继续播放
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtil.showToast(HciApplication.getAppContext(), "视频加载失败，请检查您的网络连接", Toast.LENGTH_SHORT, new boolean[]{true});
                    return;
                }
                PlayerManager.getInstance().setMobileAllowed(true);
                if (PlayerManager.getInstance().isPaused()) {
                    PlayerManager.getInstance().resumePlayback();
                }
                break;
            case R.id.playView:
                if (controlsVisible) {
                    hideControls();//隐藏控制条
                } else {
                    showControls();//显示控制条
                    // When paused, the pending hide is cancelled so the controls stay on screen
                    // until tapped again.
                    if (PlayerManager.getInstance().isPaused()) {//暂停时
                        cancelHideControls();//取消延时隐藏控制条
                    }
                }
                break;
        }
    }

    private void showSharePopup() {//视频统计
        // On completion a task report and an analytics event are sent; the other callbacks do
        // nothing.
        sharePopup = new ShareDialog(getContext(), 3, new ShareListener(shareContent) {
            @Override
            public void onComplete(Object _object) {
                new TaskShareTask(6).execute(new Void[0]);
                Analytics.onEvent(VodListFragment.this.getContext(), "home_video_share");
            }

            @Override
            public void shareStarted() {}


            @Override
            public void onError(int errorCode, String errorMsg) {}

            @Override
            public void onCancel() {}

            @Override
            public void sharePrepare(int position) {}
        });

        sharePopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    //退出全屏
    private void exitFullScreen() {
        // Undoes onExpand: portrait, status bar back, overlay removed, and the listener cleared so
        // hasListener is false and list scrolling can stop playback again.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        StatusBarUtil2.showStatusBar(getActivity());
        fullScreenContainer.removeView(fullPlayerView);
        PlayerManager.getInstance().clearListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops playback, unregisters from EventBus, and clears the singleton only if it still
        // points at this fragment.
        if (PlayerManager.getInstance() != null) {
            PlayerManager.getInstance().stopPlayback();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (instance == this) {
            instance = null;
        }
    }

    @Subscribe
    public void VodEvent(ScreenStateHolder event) {
        // Events are ignored while the fragment is not visible, so a hidden page neither starts
        // nor pauses playback.
        if (!visibleToUser) return;
        switch (event.getEvent()) {
            case NETWORK_WIFI:
                // Wi-Fi changes act only while the player is loading; a replay marked by
                // showNetworkWarning resumes a paused video or starts it anew.
                if (!PlayerManager.getInstance().isLoading()) {
                    return;
                }
                if (PlayerManager.getInstance().isPendingReplay()) {
                    if (PlayerManager.getInstance().isPaused()) {
                        PlayerManager.getInstance().resumePlayback();
                    } else {
                        PlayerManager.getInstance().startPlayback();
                    }
                }
                break;
            case NETWORK_MOBILE:
                if (!PlayerManager.getInstance().isLoading()) {
                    return;
                }
                // On mobile data the player is paused and hidden unless the user has already
                // allowed mobile playback from the warning.
                if (!PlayerManager.getInstance().isMobileAllowed()) {
                    PlayerManager.getInstance().pauseAndHide();
                }
                break;
            case NETWORK_NONE:
                ToastUtil.showToast(HciApplication.getAppContext(), "网络连接已断开", Toast.LENGTH_SHORT, new boolean[]{true});
                break;
            case EXIT_FULL://退出全屏
                // Unlike the exit buttons, this path calls exitFullScreen without checking
                // hasListener.
                exitFullScreen();
                break;
        }
    }

    /**
     * 下拉刷新监听器
     */
    class RefreshListener extends com.cjj.MaterialRefreshListener {
        @Override
        public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
            // Playback stops before the lists are replaced, and a pending hide of the status box
            // is cancelled so it cannot fire during the new refresh.
            PlayerManager.getInstance().stopPlayback();
            cancelRefreshHide(); //取消隐藏
            //检查网络连接
            if (getContext() != null && !NetworkUtils.isNetworkAvailable(getContext())) {
                ToastUtil.showToast(HciApplication.getAppContext(),
                        "刷新失败，请检查您的网络情况", Toast.LENGTH_SHORT,
                        new boolean[]{true});
                refreshLayout.finishRefreshing();
                return;
            }
            page = 1;
            loadVideoList();
        }

        /**
         * 上拉加载更多
         */
        @Override
        public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
            super.onRefreshLoadMore(materialRefreshLayout);
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                ToastUtil.showToast(HciApplication.getAppContext(), "加载失败，请检查您的网络情况", Toast.LENGTH_SHORT, new boolean[]{true});
                refreshLayout.finishRefreshLoadMore();
                return;
            }
            // Incremented before the request; onFail in loadVideoList rolls it back if the request
            // fails.
            page++;
            loadVideoList();
        }
    }

    /**
     * 执行分享动作
     */
    class ShareTask extends LoadDialogTask {
        /**
         * Runs requestShareInfo in the background; the result reaches onPostExecute on the main
         * thread.
         */
        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return requestShareInfo(params);
        }

        int videoId;

        ShareTask(int id) {
            super(VodListFragment.this.context, R.string.share_init, true, true);
            this.videoId = id;
        }

        protected HashMap<String, Object> requestShareInfo(Void... dt) {
            // The video id is sent as a string together with the type "Video".
            return ShareApi.getInstance().list(new ShareReq(videoId + "", "Video"));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            // A null result shows the network error dialog; a true status fills the share URL and
            // opens the dialog, and a false status shows nothing.
            super.onPostExecute(result);
            if (result == null) {
                DialogUtils.createBaseDialog(context, Gravity.CENTER, -1, getString(R.string.networkErrorPrompt)).show();
            } else {
                Boolean isSuccess = (Boolean) result.get("status");
                if (isSuccess) {
                    HashMap<String, Object> info = (HashMap<String, Object>) result.get("data");
                    // A missing "Url" becomes an empty string, so the share content always gets a
                    // non-null URL.
                    shareContent.setUrl(info.get("Url") == null ? "" : info.get("Url").toString());
                    showSharePopup();
                }
            }
        }
    }
}
