/*
 * Drives one row of a video news list. It shows the title, publish time, play count and cover, and
 * turns taps into calls on the PlayerManager singleton, which opens, pauses, resumes, mutes and
 * seeks the player. A row counts as the playing row only while PlayerManager.getVideoId() equals
 * the position given to setPosition, so every bind must call setPosition to clear a recycled row's
 * stale playing look. Tapping an idle row checks the network, opens the player, and shows either a
 * loading spinner or a mobile-data prompt; onReady then hands playView to PlayerManager as the
 * video container. The controls stub is inflated at construction, other overlays on first use, and
 * a Handler swaps the controls overlay for the thin progress bar three seconds after the last
 * touch.
 */
package me.zalverel.module.news.live.video;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.duokong.events.R;

import java.util.Map;

import me.zalverel.hci.HciApplication;
import me.zalverel.module.news.live.listener.LiveRefreshListener;
import me.zalverel.module.news.live.player.PlayerManager;
import me.zalverel.bean.req.ClickVodReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.ClickWatchBean;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.NetworkUtils;
import me.zalverel.util.TimeFormatter;
import me.zalverel.util.ToastUtil;

/**
 * 负责具体的列表画面 展示 和 点击 收起显示功能
 */
public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PlayerManager.ReadyCallback {

    private Context context;
    /**
     * Notified on every seek-bar drag, touch start and touch end.
     */
    private LiveRefreshListener playerCallback;
    /**
     * Receives share and expand taps together with this row's position.
     */
    private ItemActionListener actionListener;

    /**
     * Adapter position from setPosition; compared with PlayerManager.getVideoId() to decide
     * whether this row owns the player, and sent in share and expand callbacks.
     */
    private int position;
    private TextView titleView;
    private RelativeLayout playView;
    private ImageView coverView;
    private TextView playViewsView;
    private TextView publishTimeView;
    /**
     * Idle overlay shown before playback; showLoading removes it and resetPlayState brings it
     * back.
     */
    private RelativeLayout controlsLayout;
    /**
     * Thin progress bar shown by showProgress; updateProgress gives it the same max, buffer and
     * position values as the seek bar.
     */
    private ProgressBar progressBar;

    private ImageView playBgView;
    private ImageView playIcon;
    private TextView currentPositionView;
    private TextView totalDurationView;
    private SeekBar seekBar;
    private ImageView fullscreenIcon;
    private ImageView muteIcon;

    private ImageView loadingIcon;

    /**
     * Click target inside the mobile-data overlay; looked up and wired only when showNotWifi first
     * inflates that stub.
     */
    private RelativeLayout notWifiView;

    /**
     * Bound to the looper of the thread that builds the holder, so the delayed task runs on that
     * same thread.
     */
    private Handler handler = new Handler();
    /**
     * Set true by hideControls, which makes the controls overlay visible, and false by the show
     * methods; a tap on playView reads it to choose between showProgress and hideControls.
     */
    private boolean controlsHidden;
    /**
     * Posted with a delay by scheduleHideControls; when it runs it replaces the controls overlay
     * with the thin progress bar.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            showProgress();
        }
    };

    /**
     * Each stub has a flag set from its inflate listener; inflate() fires the listener, so after
     * the first inflate the flag is true and no second inflate is tried on a stub that has left
     * the hierarchy, which ViewStub rejects with IllegalStateException.
     */
    private ViewStub viewMoreStub;
    private View viewMoreLayout;
    private boolean viewMoreInflated = false;
    private ViewStub notWifiStub;
    private View notWifiLayout;
    private boolean notWifiInflated = false;
    private ViewStub loadingStub;
    private View loadingLayout;
    private boolean loadingInflated = false;
    private ViewStub optionStub;
    private View optionLayout;
    private boolean optionInflated = false;

    /**
     * Per-item data from bindData; read for "publishTime", "playViews" and, in countClick, "id".
     */
    private Map<String, Object> extraInfo;
    /**
     * Source handed to PlayerManager.open on a tap; null until bindData runs.
     */
    private AliyunLocalSource videoSource;

    public VideoViewHolder(View itemView, Context context, ItemActionListener actionListener, LiveRefreshListener playerCallback) {
        super(itemView);
        this.context = context;
        this.actionListener = actionListener;
        this.playerCallback = playerCallback;
        // Looks up every view, so bindData and the show methods can use the fields directly.
        findViews();
    }

    public void findViews() {

        playView = (RelativeLayout) itemView.findViewById(R.id.playView);
        controlsLayout = (RelativeLayout) itemView.findViewById(R.id.item_stop);
        playView.setOnClickListener(this);

        playViewsView = (TextView) itemView.findViewById(R.id.playViews);
        publishTimeView = (TextView) itemView.findViewById(R.id.publishTime);

        progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);

        itemView.findViewById(R.id.item_share).setOnClickListener(this);

        coverView = (ImageView) itemView.findViewById(R.id.cover);
        titleView = (TextView) itemView.findViewById(R.id.item_title);

        viewMoreStub = (ViewStub) itemView.findViewById(R.id.vs_viewMore);
        viewMoreStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                viewMoreInflated = true;
            }
        });

        notWifiStub = (ViewStub) itemView.findViewById(R.id.vs_not_wifi);
        notWifiStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                notWifiInflated = true;
            }
        });

        loadingStub = (ViewStub) itemView.findViewById(R.id.vs_loading);
        loadingStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                loadingInflated = true;
            }
        });

        optionStub = (ViewStub) itemView.findViewById(R.id.vs_option);
        optionStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                optionInflated = true;
            }
        });
        // Unlike the other stubs, the controls stub is inflated at once, so playIcon, muteIcon,
        // seekBar and the time labels exist for the holder's whole life.
        if (optionStub != null && !optionInflated) {
            optionLayout = optionStub.inflate();
            playIcon = (ImageView) optionLayout.findViewById(R.id.item_play);
            muteIcon = (ImageView) optionLayout.findViewById(R.id.mute_mode);
            optionLayout.findViewById(R.id.ll_mute_mode).setOnClickListener(this);
            playBgView = (ImageView) optionLayout.findViewById(R.id.item_play_bg);
            playBgView.setOnClickListener(this);

            optionLayout.findViewById(R.id.video_expand).setOnClickListener(this);
            currentPositionView = (TextView) optionLayout.findViewById(R.id.currentPosition);
            totalDurationView = (TextView) optionLayout.findViewById(R.id.totalDuration);
            seekBar = (SeekBar) optionLayout.findViewById(R.id.progress);
            fullscreenIcon = (ImageView) optionLayout.findViewById(R.id.ivToFull);
            fullscreenIcon.setImageResource(R.drawable.vod_expand);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags update the time label; setProgress from updateProgress
                    // arrives with fromUser false and changes nothing here.
                    if (fromUser) {
                        playerCallback.onRefresh();
                        currentPositionView.setText(TimeFormatter.formatDuration(progress));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    playerCallback.onRefresh();
                    // Removes the pending swap to the progress bar so the overlay stays while the
                    // thumb is held.
                    cancelHideControls();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    playerCallback.onRefresh();
                    // The player takes its target from the seek bar itself; hideControls then
                    // keeps the overlay up and restarts the three-second timer.
                    PlayerManager.getInstance().seekToProgress(seekBar);
                    hideControls();
                }
            });

            // Returns false so the touch still reaches the click listener; a press cancels the
            // timer and the release starts it again, so the overlay cannot vanish mid-tap.
            playBgView.setOnTouchListener(new View.OnTouchListener() {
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
            muteIcon.setOnTouchListener(new View.OnTouchListener() {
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
        }
    }

    /**
     * 3秒后隐藏控制器
     */
    public void scheduleHideControls() {
        // Each call adds one more pending post, so callers that may already have one pending
        // cancel first, as hideControls does.
        handler.postDelayed(hideControlsTask, 3000);
    }

    /**
     * 禁用控制器的隐藏
     */
    public void cancelHideControls() {
        if (handler != null) {
            // Removes every pending post of this task, not only the latest.
            handler.removeCallbacks(hideControlsTask);
        }
    }

    public void updateProgress() {
        // Skipped while a seek runs so the thumb is not pulled back to the old position under the
        // user's finger.
        if (!PlayerManager.getInstance().isSeeking()) {
            // Player values are narrowed to int for the widgets; the same numbers go to
            // formatDuration for the labels.
            int currentPosition = (int) PlayerManager.getInstance().getCurrentPosition();
            int totalDuration = (int) PlayerManager.getInstance().getDuration();
            int bufferingPosition = PlayerManager.getInstance().getBufferedPosition();
            currentPositionView.setText(TimeFormatter.formatDuration(currentPosition));
            totalDurationView.setText(TimeFormatter.formatDuration(totalDuration));
            // Max is set before progress because SeekBar clamps progress to the current max: after
            // resetSeekBar the max is 0, so setting progress 5000 first would store 0.
            seekBar.setMax(totalDuration);
            seekBar.setSecondaryProgress(bufferingPosition);
            seekBar.setProgress(currentPosition);
            progressBar.setMax(totalDuration);
            progressBar.setSecondaryProgress(bufferingPosition);
            progressBar.setProgress(currentPosition);
        }
    }

    public void bindData(AliyunLocalSource videoSource, Map<String, Object> extraInfo) {
        // A failure, such as a missing "publishTime" whose null toString() throws, is caught and
        // printed, and the later views keep whatever the previous bind left.
        try {
            this.videoSource = videoSource;
            this.extraInfo = extraInfo;
            titleView.setText(videoSource.getTitle());
            publishTimeView.setText(extraInfo.get("publishTime").toString());
            // A missing "playViews" value is concatenated as the text "null".
            playViewsView.setText(extraInfo.get("playViews")+"次播放");
            // With no context the cover keeps its old image; otherwise Glide shows the default
            // cover while loading and on error.
            if (context != null) {
                Glide
                        .with(context)
                        .load(videoSource.getCoverPath())
                        .placeholder(R.drawable.video_default_cover)
                        .error(R.drawable.video_default_cover)
                        .into(new GlideDrawableImageViewTarget(coverView));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showViewMore() {
        // Inflated on the first call only; later calls just switch visibility.
        if (viewMoreStub != null && !viewMoreInflated) {
            viewMoreLayout = viewMoreStub.inflate();
        }
        if (viewMoreLayout != null) {
            viewMoreLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideViewMore() {
        if (viewMoreLayout != null) {
            viewMoreLayout.setVisibility(View.GONE);
        }
    }
    public void setPosition(int position) {
        this.position = position;
        // Holders are reused for other positions, so any row that is not the one PlayerManager
        // plays is forced back to its idle look; the playing row is left as it is.
        if (PlayerManager.getInstance().getVideoId() != position) {
            resetPlayState();
        }
    }
    /**
     * 恢复条目未播放时的初始状态
     */
    private void resetPlayState() {
        // Cancels the pending swap first so the task cannot show a progress bar on an idle row.
        cancelHideControls();
        coverView.setVisibility(View.VISIBLE);
        controlsLayout.setVisibility(View.VISIBLE);
        playView.setClickable(true);
        progressBar.setVisibility(View.GONE);
        if (optionLayout != null) {
            muteIcon.setImageResource(R.drawable.sound);
            playIcon.setImageResource(R.drawable.play);
            optionLayout.setVisibility(View.GONE);
            resetSeekBar();
        }
        if (notWifiLayout != null) {
            notWifiLayout.setVisibility(View.GONE);
        }
        if (loadingLayout != null) {
            // loadingIcon is assigned together with loadingLayout, so this check covers both.
            loadingIcon.clearColorFilter();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    private void resetSeekBar() {
        if (optionLayout == null) {
            return;
        }
        seekBar.setMax(0);
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        // Labels are set to zero text directly instead of through formatDuration.
        currentPositionView.setText("00:00");
        totalDurationView.setText("00:00");
    }

    public int getPlayPosition() {
        return position;
    }

    public void reset() {
        resetPlayState();
    }

    /**
     * 视频点击方法
     */
    public void countClick() {
        // Needs bindData to have run, with an "id" entry in extraInfo.
        ClickVodReq req = new ClickVodReq(extraInfo.get("id").toString());
        ApiClient.getInstance().post(this, ApiUrls.CLICK_VOD, req, ClickWatchBean.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                ClickWatchBean clickResp = (ClickWatchBean) resp;
                // Only status 200 replaces the count with the server's value; a failure leaves the
                // shown count unchanged.
                if (200 == clickResp.getStatus()) {
                    String views = clickResp.getViews();
                    playViewsView.setText(views+ "次播放");
                }
            }

            @Override
            public void onFail(int resultCode, String message) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_share:
                actionListener.onShare(position);
                break;
            // Reachable only after showNotWifi inflated the prompt; confirming turns on mobile
            // playback in PlayerManager, so later taps on mobile networks skip the prompt.
            case R.id.not_wifi:
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtil.show(HciApplication.getAppContext(), "视频加载失败，请检查您的网络连接", 0, new boolean[]{true});
                    return;
                }
                PlayerManager.getInstance().setMobileAllowed(true);
                // A paused player is resumed instead of being opened again.
                if (PlayerManager.getInstance().isPaused()) {
                    PlayerManager.getInstance().resumePlayback();
                    return;
                }
                PlayerManager.getInstance().open(this, context, this, videoSource, "NOTWIFI", playView);
                showLoading();
                break;
            case R.id.playView:
                // This row already owns the player, so a tap switches between the controls overlay
                // and the progress bar instead of restarting.
                if (PlayerManager.getInstance().getVideoId() == position) {
                    if (controlsHidden) {
                        showProgress();
                        // The overlay was up: show the progress bar and drop the pending task,
                        // which would only call showProgress again.
                        cancelHideControls();
                    } else {
                        hideControls();
                        // While paused the overlay stays, because the timer hideControls just
                        // posted is removed.
                        if (PlayerManager.getInstance().isPaused()) {
                            cancelHideControls();
                        }
                    }
                } else {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        ToastUtil.show(HciApplication.getAppContext(), "视频加载失败，请检查您的网络连接", 0, new boolean[]{true});
                        return;
                    }

                    // Plays at once on a non-mobile network or once mobile data is allowed;
                    // otherwise the player is still opened with "NOTWIFI" and the prompt is shown.
                    if (PlayerManager.getInstance().isMobileAllowed() || NetworkUtils.getNetworkType(context) != NetworkUtils.TYPE_MOBILE) {
                        PlayerManager.getInstance().open(this, context, this, videoSource, "WIFI", playView);
                        showLoading();
                    } else {
                        PlayerManager.getInstance().open(this, context, this, videoSource, "NOTWIFI", playView);
                        showNotWifi();
                    }
                }
                break;
            case R.id.item_play_bg:
                if (PlayerManager.getInstance().isPaused()) {
                    // Replay happens only when the player is both paused and completed; paused but
                    // unfinished resumes, and anything else pauses.
                    if (PlayerManager.getInstance().isCompleted()) {
                        PlayerManager.getInstance().replayPlayback();
                    } else {
                        PlayerManager.getInstance().resumePlayback();
                    }
                } else {
                    PlayerManager.getInstance().pausePlayback();
                }
                break;
            case R.id.ll_mute_mode:
                if (PlayerManager.getInstance().isMuted()) {
                    PlayerManager.getInstance().unmute();
                } else {
                    PlayerManager.getInstance().mute();
                }
                break;
            case R.id.video_expand:
                actionListener.onExpand(position);
                break;
            default:
                break;
        }
    }

    public void showMuteIcon() {
        muteIcon.setImageResource(R.drawable.mute_mode);
    }

    public void showSoundIcon() {
        muteIcon.setImageResource(R.drawable.sound);
    }

    public void showLoading() {
        // Hides every other overlay and makes playView unclickable, so taps while loading cannot
        // reopen the player.
        controlsHidden = false;
        controlsLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        if (optionLayout != null) {
            optionLayout.setVisibility(View.GONE);
        }

        if (notWifiLayout != null) {
            notWifiLayout.setVisibility(View.GONE);
        }
        playView.setClickable(false);
        // The first call inflates the spinner layout and finds its icon.
        if (loadingStub != null && loadingInflated == false) {
            loadingLayout = loadingStub.inflate();
            loadingIcon = (ImageView) loadingLayout.findViewById(R.id.loading);
        }

        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            // The rotation is loaded and restarted on every call.
            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_loading);
            loadingIcon.startAnimation(hyperspaceJumpAnimation);
        }
    }

    /**
     * Unlike showLoading it leaves the cover and idle overlay alone, shows the controls overlay
     * without its play button, and never inflates the spinner, which appears only if showLoading
     * ran earlier on this holder.
     */
    public void showLoadingWithCover() {
        controlsHidden = false;
        progressBar.setVisibility(View.GONE);
        playView.setClickable(false);

        if (notWifiLayout != null) {
            notWifiLayout.setVisibility(View.GONE);
        }
        if (optionLayout != null) {
            optionLayout.setVisibility(View.VISIBLE);
            playBgView.setVisibility(View.GONE);
            playIcon.setVisibility(View.GONE);
        }

        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_loading);
            loadingIcon.startAnimation(hyperspaceJumpAnimation);
        }
    }

    /**
     * Shows the controls overlay over the video, hides the cover, idle overlay, spinner and
     * progress bar, and restarts the timer that calls showProgress after three seconds.
     */
    public void hideControls() {
        controlsHidden = true;
        cancelHideControls();
        // Cancelling before scheduling leaves exactly one pending post.
        scheduleHideControls();
        controlsLayout.setVisibility(View.INVISIBLE);
        if (notWifiLayout != null) {
            notWifiLayout.setVisibility(View.GONE);
        }
        progressBar.setVisibility(View.INVISIBLE);
        if (loadingLayout != null) {
            loadingIcon.clearColorFilter();
            loadingLayout.setVisibility(View.GONE);
        }
        coverView.setVisibility(View.INVISIBLE);
        playView.setClickable(true);
        if (optionLayout != null) {
            optionLayout.setVisibility(View.VISIBLE);
            playBgView.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also what the delayed task calls; it leaves the cover and idle overlay unchanged.
     */
    public void showProgress() {
        controlsHidden = false;
        if (notWifiLayout != null) {
            notWifiLayout.setVisibility(View.GONE);
        }
        if (optionLayout != null) {
            optionLayout.setVisibility(View.GONE);
        }
        if (loadingLayout != null) {
            loadingIcon.clearColorFilter();
            loadingLayout.setVisibility(View.GONE);
        }
        playView.setClickable(true);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void showNotWifi() {
        controlsHidden = false;
        // Sets the pending-replay flag on PlayerManager before the mobile-data prompt is shown.
        PlayerManager.getInstance().setPendingReplay(true);
        if (optionLayout != null) {
            optionLayout.setVisibility(View.GONE);
        }
        if (loadingLayout != null) {
            loadingIcon.clearColorFilter();
            loadingLayout.setVisibility(View.GONE);
        }
        progressBar.setVisibility(View.INVISIBLE);
        controlsLayout.setVisibility(View.INVISIBLE);
        // Taps on the video area are blocked; only the prompt's own button responds.
        playView.setClickable(false);
        // The first call inflates the prompt and wires its button to onClick.
        if (notWifiStub != null && notWifiInflated == false) {
            notWifiLayout = notWifiStub.inflate();
            notWifiView = (RelativeLayout) notWifiLayout.findViewById(R.id.not_wifi);
            notWifiView.setOnClickListener(this);
        }

        if (notWifiLayout != null) {
            notWifiLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showPauseIcon() {
        // Switching to the pause image also clears the mobile-data prompt.
        playIcon.setImageResource(R.drawable.vod_pause);
        if (notWifiLayout != null) {
            notWifiLayout.setVisibility(View.GONE);
        }
    }

    public void showPlayIcon() {
        playIcon.setImageResource(R.drawable.play);
    }

    @Override
    public void onReady() {
        // When PlayerManager signals ready, this row's playView becomes its container.
        PlayerManager.getInstance().setContainer(playView);
    }

    //视频点击接口
    public interface ItemActionListener {
        /**
         * Both methods receive the position last given to setPosition.
         */
        void onShare(int position);
        void onExpand(int position);
    }
}
