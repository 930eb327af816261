/*
 * Wraps one shared Aliyun VOD player that plays a video into a TextureView placed in a
 * caller-supplied layout, and mirrors player events onto a match detail activity. The expected
 * order is setActivity, createPlayer (which builds the player and binds its listeners), attachTo,
 * setSource, then prepare. Auto-play starts playback once prepared, and the first-frame callback
 * starts a once-per-second progress loop through progressHandler. The flags paused, completed,
 * seeking, muted and hasError are shared between the public controls and the listener callbacks.
 * release tears down the player and stops the loop, so a new cycle has to begin with createPlayer.
 */
package me.zalverel.module.guess.electronic.detail.roll;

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

public class RollVideoPlayer {

    /**
     * Created lazily by getInstance and then handed to every caller; nothing in this class resets
     * it, and getInstance has no locking.
     */
    private static RollVideoPlayer instance = null;

    private AliyunVodPlayer player;
    private AliyunLocalSource localSource;
    private TextureView textureView;
    private Surface surface;
    private ESportRollMatchDetailActivity activity;
    private ViewGroup container;
    private boolean hasError = false;
    private boolean muted = false;
    private boolean seeking = false;
    private boolean completed = false;
    private boolean paused = false;
    /**
     * Each message refreshes the small progress bar, and also the full-screen one while the
     * activity is full screen. It then reschedules itself, so once started the loop ticks every
     * second until cancelProgressUpdate removes the pending message.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null != activity) {
                activity.updateSmallProgress();
                if (activity.isFullScreen()) {
                    activity.updateFullProgress();
                }
            }
            // Reschedules even while no activity is set, so the loop keeps running and resumes
            // updating as soon as setActivity supplies one.
            scheduleProgressUpdate();
        }
    };

    private RollVideoPlayer() {
    }

    public static RollVideoPlayer getInstance() {
        if (null == instance) {
            instance = new RollVideoPlayer();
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
        // Returns 0 when no player exists, for example after release, so progress polling reads 0
        // instead of throwing.
        return null == player ? 0 : player.getCurrentPosition();
    }

    public long getDuration() {
        return null == player ? 0 : player.getDuration();
    }

    public int getBufferedPosition() {
        return null == player ? 0 : player.getBufferingPosition();
    }

    public void setActivity(ESportRollMatchDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Cancels the progress loop first, so no tick reaches the activity after the player is gone.
     * Setting player to null makes the other controls no-ops until createPlayer builds a new one.
     * seeking and completed are reset here, but paused and muted keep their values.
     */
    public void release() {
        cancelProgressUpdate();
        if (null != player) {
            player.stop();
            player.reset();
            player.release();
            player = null;
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        seeking = false;
        completed = false;
    }

    public void pause() {
        if (null != player) {
            paused = true;
            player.pause();
            activity.setPauseButtonIcon();
            activity.setPauseImageIcon();
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void resume() {
        // After completion resume does nothing; replay is the path that clears completed and
        // restarts playback.
        if (completed) {
            return;
        }
        if (null != player) {
            paused = false;
            player.resume();
            activity.setPlayButtonIcon();
            activity.setPlayImageIcon();
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean hasError() {
        return hasError;
    }

    /**
     * Builds a new TextureView on every call. The surface is passed to the player only if a player
     * already exists when the texture becomes available, so createPlayer must run before the view
     * is laid out.
     */
    public void attachTo(ViewGroup root) {
        textureView = new TextureView(activity);

        textureView.setSurfaceTextureListener(
                new TextureView.SurfaceTextureListener() {
                    @Override
                    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

                        if (null == player) {
                            return;
                        }
                        RollVideoPlayer.this.surface = new Surface(surface);
                        player.setSurface(RollVideoPlayer.this.surface);
                        player.surfaceChanged();
                    }

                    @Override
                    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                    }

                    @Override
                    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                        // Returning true lets the view release the SurfaceTexture itself.
                        return true;
                    }

                    @Override
                    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                    }
                }
        );
        // Clears any TextureView from slot 0 of both the new root and the previous container, so
        // moving the video between layouts leaves exactly one video view.
        removeExistingTextureView(root);
        if (null != container) {
            removeExistingTextureView(container);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        // Inserted at index 0 so it lies beneath the other children, and so that
        // removeExistingTextureView, which only checks index 0, can find it later.
        root.addView(textureView, 0, params);
        container = root;
    }

    private void removeExistingTextureView(ViewGroup root) {
        View v = root.getChildAt(0);
        if (v instanceof TextureView) {
            root.removeView(v);
        }
    }

    /**
     * Only builds the source; nothing is loaded until prepare hands it to the player.
     */
    public void setSource(String url) {
        AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
        alsb.setSource(url);
        localSource = alsb.build();
    }

    /**
     * Does nothing before createPlayer has run. Otherwise it starts asynchronous preparation and
     * keeps the screen on for playback.
     */
    public void prepare() {
        if (null != player) {
            player.prepareAsync(localSource);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void createPlayer() {
        player = new AliyunVodPlayer(activity);
        // With auto-play on, playback begins right after preparation without a start call. The
        // first-frame listener then switches the UI to the playing state.
        player.setAutoPlay(true);
        player.setReferer("http://aliyun.media.example");
        player.setVideoScalingMode(IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        bindListeners();
    }

    private void bindListeners() {
        player.setOnInfoListener(new IAliyunVodPlayer.OnInfoListener() {
            @Override
            public void onInfo(int i, int i1) {
            }
        });
        player.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int i, int i1, String s) {
                // On any player error the player is torn down, the error is shown and hasError is
                // set. onPrepared clears hasError after the next successful preparation.
                release();
                activity.showPlayError();
                hasError = true;
            }
        });
        player.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                seeking = false;
            }
        });
        player.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Completion sets both completed and paused. This makes resume return early and
                // makes seekToProgress leave seeking false.
                completed = true;
                paused = true;

                if (null != activity) {

                    activity.showOptions();
                    activity.setPauseImageIcon();
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
        player.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {
                paused = false;
                activity.setPlayButtonIcon();
                activity.setPlayImageIcon();
                activity.hidePlayLoading();
                activity.hideLoading();
                activity.showOptions();
                if (activity.isFullScreen()) {
                    activity.updateFullProgress();
                    activity.hideFullLoading();
                }
                // The progress loop starts here, at the first rendered frame, and not at prepare
                // time.
                scheduleProgressUpdate();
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
                if (null != activity) {
                    activity.showLoading();
                    if (activity.isFullScreen()) {
                        activity.showFullLoading();
                    }
                }
            }

            @Override
            public void onLoadEnd() {
                if (null != activity) {
                    activity.hideLoading();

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
                // A stop reported by the player runs the same teardown as an explicit release.
                release();
            }
        });
        player.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                hasError = false;
            }
        });
    }

    public void unmute() {
        if (null == player) {
            return;
        }
        player.setMuteMode(false);
        muted = false;
        if (null != activity) {
            activity.setSoundIcon();
        }
    }

    public void mute() {
        if (null == player) {
            return;
        }
        player.setMuteMode(true);
        muted = true;
        if (null != activity) {
            activity.setMuteIcon();
        }
    }

    /**
     * Removing any pending message before sending keeps at most one tick queued. For example, two
     * calls within the same second still produce a single update one second later, not two.
     */
    public void scheduleProgressUpdate() {
        progressHandler.removeMessages(0);
        progressHandler.sendEmptyMessageDelayed(0, 1000);
    }

    public void cancelProgressUpdate() {
        progressHandler.removeMessages(0);
    }

    /**
     * Clears completed and paused, so after a replay, pause and resume work again.
     */
    public void replay() {
        if (null == player) {
            return;
        }
        player.replay();
        paused = false;
        completed = false;
        if (null != activity) {
            activity.showOptions();
            activity.setPlayButtonIcon();
            activity.setPlayImageIcon();
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * The bar's progress is passed straight to seekTo as the position, so the bar's range must use
     * the same units as getDuration. seeking stays true until onSeekComplete clears it, except
     * after completion, when it is left false.
     */
    public void seekToProgress(SeekBar seekBar) {
        if (null != player) {
            player.seekTo(seekBar.getProgress());

            if (completed) {
                seeking = false;
            } else {
                seeking = true;
            }
        }
    }
}
