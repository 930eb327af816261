/*
 * Keeps one shared video player for the live room screen and mirrors its state onto a
 * LiveRoomActivity. Callers set the activity, create the player, attach a container, set the
 * source and call prepare. Auto-play then starts playback, and the first-frame callback starts a
 * one-second progress loop through the handler. The paused, completed, seeking, muted and error
 * flags are updated both by the public controls and by the player's listeners. The keep-screen-on
 * window flag is added while playing and cleared on pause, completion and release.
 */
package me.zalverel.module.news.live.player;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

import me.zalverel.module.news.live.LiveRoomActivity;

/**
 * 播放器控制
 */
public class PlayerController {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static PlayerController instance;
    /**
     * Null until createPlayer and again after release; the position getters return 0 while it is
     * null.
     */
    private AliyunVodPlayer player;
    private ViewGroup container;
    /**
     * Wraps the TextureView's SurfaceTexture once it becomes available, and is handed to the
     * player as its render target.
     */
    private Surface surface;
    /**
     * Set by the error listener after it has released the player, and cleared only by the prepared
     * listener, so hasError stays true until a later prepare succeeds.
     */
    private boolean errorOccurred = false;
    private LiveRoomActivity activity;
    private boolean muted = false;
    private boolean seeking = false;
    /**
     * True from the completion callback until replay or release; while it is true, resume does
     * nothing and seekToProgress leaves seeking false.
     */
    private boolean completed = false;
    private boolean paused = false;
    private AliyunLocalSource source;
    private TextureView textureView;
    /**
     * When true, the first-frame callback seeks to the activity's play position and then clears
     * the flag.
     */
    private boolean pendingSeek = false;

    private PlayerController() {
        // private
    }

    public static PlayerController getInstance() {
        if(instance == null) {
            instance = new PlayerController();
        }
        return instance;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isSeeking() {
        return seeking;
    }

    public void setSeeking(boolean seeking) {
        this.seeking = seeking;
    }

    public boolean isCompleted() {
        return completed;
    }

    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public long getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    public int getBufferedPosition() {
        return player == null ? 0 : player.getBufferingPosition();
    }

    public void setActivity(LiveRoomActivity activity) {
        this.activity = activity;
    }

    /**
     * The progress loop is cancelled first so the handler stops calling into the activity. The
     * player is then stopped, reset and released in that order. The keep-screen-on flag is cleared
     * only when a player existed, and activity must be set in that case. Seeking and completed are
     * reset even without a player; paused, muted and errorOccurred keep their values.
     */
    public void release() {
        cancelUpdate();
        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            player = null;
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        seeking = false;
        completed = false;
    }

    /**
     * Does nothing without a player; otherwise the paused flag, the player and both activity icons
     * change together.
     */
    public void pause() {
        if (player != null) {
            paused = true;
            player.pause();
            activity.showPauseIcon();
            activity.showPauseButtonIcon();
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void resume() {
        // After completion the player is not resumed; replay is the way to restart it.
        if (completed) return;
        if (player != null) {
            paused = false;
            player.resume();
            activity.showPlayIcon();
            activity.showPlayButtonIcon();
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Returns -1 when there is no player, unlike the position getters above, which return 0.
     */
    public long getCurrentTime() {
        return player == null ? -1 : player.getCurrentTime();
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean hasError() {
        return errorOccurred;
    }

    /**
     * Builds a fresh TextureView on every call using the activity, so setActivity must come first.
     * The surface is attached only when the texture becomes available, and only if a player exists
     * at that moment. For this reason createPlayer has to run before the view is laid out, or the
     * player gets no surface.
     */
    public void setContainer(ViewGroup newContainer) {
        textureView = new TextureView(activity);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface,
                                                  int width,
                                                  int height) {
                if (player == null) {
                    return;
                }
                PlayerController.this.surface = new Surface(surface);
                player.setSurface(PlayerController.this.surface);
                player.surfaceChanged();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture itself once it is
                // destroyed.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        // Only a TextureView sitting at index 0 is removed, in both the new and the previous
        // container, because that is where this method inserts it.
        removeTextureView(newContainer);
        if (container != null)
        removeTextureView(container);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 places the video beneath any overlay children already in the container.
        newContainer.addView(textureView, 0, params);
        this.container = newContainer;
    }

    private void removeTextureView(ViewGroup container) {
        View child = container.getChildAt(0);
        if (child instanceof TextureView) {
            container.removeView(child);
        }
    }

    /**
     * Only builds and stores the source; nothing is loaded until prepare passes it to the player.
     */
    public void setSource(String path) {
        AliyunLocalSource.AliyunLocalSourceBuilder asb = new AliyunLocalSource.AliyunLocalSourceBuilder();
        asb.setSource(path);
        source = asb.build();
    }

    /**
     * No-op without a player; setSource must have run first so the stored source is not null.
     */
    public void prepare() {
        if (player != null) {
            player.prepareAsync(source);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void createPlayer() {
        // The new player replaces the field. Auto-play makes playback begin as soon as it is
        // prepared, without a start call.
        player = new AliyunVodPlayer(activity);
        player.setAutoPlay(true);
        player.setReferer("http://media.example");
        player.setVideoScalingMode(IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        initListeners();
    }

    private void initListeners() {
        player.setOnInfoListener(new IAliyunVodPlayer.OnInfoListener() {
            @Override
            public void onInfo(int i, int i1) {

            }
        });
        player.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int i, int i1, String s) {
                // The player is released before the error is shown, and only afterwards is
                // errorOccurred set, so the release does not affect the flag.
                release();
                activity.showPlayError();
                errorOccurred = true;
            }
        });
        player.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                // Clears the flag that seekToProgress set, so callers can treat progress as
                // settled again.
                seeking = false;
            }
        });
        player.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                completed = true;
                // Completion counts as paused, so the activity shows the pause state and resume is
                // blocked by completed.
                paused = true;
                if (activity != null) {
                    activity.showOptions();
                    activity.showPauseButtonIcon();
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
        player.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {
                paused = false;
                activity.showPlayIcon();
                activity.showPlayButtonIcon();
                if (pendingSeek) {
                    // The activity's play position is a long, and it is narrowed to int for
                    // seekTo.
                    player.seekTo((int) activity.getPlayPosition());
                    pendingSeek = false;
                }
                activity.hideLoading();
                activity.hideRetryLoading();
                activity.showOptions();
                if (activity.isFullScreen()) {
                    // The extra progress update and the full-screen loader are handled only in
                    // full screen; the normal loaders are hidden in every mode.
                    activity.updateProgress();
                    activity.hideFullLoading();
                }
                // Starts the one-second progress loop, which keeps running until release cancels
                // it.
                scheduleUpdate();
            }
        });
        player.setOnRePlayListener(new IAliyunVodPlayer.OnRePlayListener() {
            @Override
            public void onReplaySuccess() {

            }
        });
        player.setOnLoadingListener(new IAliyunVodPlayer.OnLoadingListener() {
            @Override
            public void onLoadStart() {
                if (activity != null) {
                    activity.showRetryLoading();
                    if (activity.isFullScreen()) {
                        activity.showFullLoading();
                    }
                }
            }

            @Override
            public void onLoadEnd() {
                if (activity != null) {
                    activity.hideRetryLoading();
                    if (activity.isFullScreen()) {
                        activity.hideFullLoading();
                    }
                }
            }

            @Override
            public void onLoadProgress(int i) {

            }
        });
        player.setOnStoppedListner(new IAliyunVodPlayer.OnStoppedListener() {
            @Override
            public void onStopped() {
                // A stop reported by the player goes through release, which clears the player
                // field and the screen flag.
                release();
            }
        });
        player.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // A successful prepare is the only place the error flag is cleared.
                errorOccurred = false;
            }
        });
    }

    public void unmute() {
        if (player == null) return;
        player.setMuteMode(false);
        muted = false;
        if (activity != null) {
            activity.showSoundIcon();
        }
    }

    public void mute() {
        if (player == null) return;
        player.setMuteMode(true);
        muted = true;
        if (activity != null) {
            activity.showMuteIcon();
        }
    }

    /**
     * Removing pending messages before posting keeps at most one tick queued, so repeated calls do
     * not speed up the loop.
     */
    public void scheduleUpdate() {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    public void cancelUpdate() {
        handler.removeMessages(0);
    }

    /**
     * The no-argument Handler is bound to the Looper of the thread that first creates the
     * controller.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (activity != null) {
                // Full progress is updated on every tick, and the regular progress only in full
                // screen. Each tick reschedules itself, so the loop runs until cancelUpdate.
                activity.updateFullProgress();
                if (activity.isFullScreen()) {
                    activity.updateProgress();
                }
            }
            scheduleUpdate();
        }
    };

    public void replay() {
        if (player == null) return;
        player.replay();
        paused = false;
        completed = false;
        if (activity != null) {
            activity.showOptions();
            activity.showPlayIcon();
            activity.showPlayButtonIcon();
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Uses the SeekBar progress directly as the seek target, so the bar's range must be in the
     * player's position units. Seeking is marked true until onSeekComplete clears it, except after
     * completion, when it stays false.
     */
    public void seekToProgress(SeekBar seekBar) {
        if (player == null) return;
        player.seekTo(seekBar.getProgress());
        if (completed) {
            seeking = false;
        } else {
            seeking = true;
        }
    }

}
