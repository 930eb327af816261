/*
 * Wraps one AliyunVodPlayer for the match detail screen in a lazily created, process-wide
 * singleton. It keeps playback flags (paused, completed, seeking, muted, error) and mirrors each
 * change onto the bound activity's icons, loading indicators and keep-screen-on window flag. The
 * calls run in this order: setActivity, createPlayer, attachTextureView, setSourceUrl, then
 * prepare. The player gets its output surface when the TextureView's surface becomes available,
 * and auto-play starts playback once preparation finishes. From the first frame a Handler reposts
 * itself every second to refresh progress until release cancels it; errors and stop events also
 * route through release, which nulls the player.
 */
package me.zalverel.module.guess.soccer.matchdetail.player;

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

import me.zalverel.module.guess.soccer.matchdetail.MatchDetailNewEditionActivity;

public class MatchDetailPlayer {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static MatchDetailPlayer instance;

    /**
     * Null before createPlayer and after release; the null-checked methods do nothing while it is
     * null.
     */
    private AliyunVodPlayer player;
    private AliyunLocalSource localSource;
    private TextureView textureView;
    private ViewGroup container;
    private Surface surface;
    /**
     * Screen whose controls and window this player drives; createPlayer, attachTextureView and
     * every window-flag change dereference it, so it is bound first.
     */
    private MatchDetailNewEditionActivity activity;
    /**
     * Set by the error callback and cleared only when a later preparation succeeds; release leaves
     * it as it is.
     */
    private boolean hasError = false;
    private boolean muted = false;
    /**
     * True from seekToProgress until the player reports the seek complete; release also clears it.
     */
    private boolean seeking = false;
    /**
     * Set at end of playback; while true, resume is ignored and a seek does not count as seeking,
     * until replay or release clears it.
     */
    private boolean completed = false;
    private boolean paused = false;

    private MatchDetailPlayer() {}

    public static MatchDetailPlayer getInstance() {
        if (instance == null) {
            instance = new MatchDetailPlayer();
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

    /**
     * Reports zero when no player exists, so progress polling after release reads 0 instead of
     * touching a null player.
     */
    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public long getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    public int getBufferingPosition() {
        return player == null ? 0 : player.getBufferingPosition();
    }

    public void setActivity(MatchDetailNewEditionActivity activity) {
        this.activity = activity;
    }

    /**
     * Progress updates stop first, so the handler stops polling before stop, reset and release run
     * and the reference is nulled. seeking and completed are reset even when there was no player,
     * while paused, muted and hasError keep their values.
     */
    public void release() {
        cancelProgressUpdate();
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

    public void pause() {
        if (player != null) {
            paused = true;
            player.pause();
            activity.showPauseIcon();
            activity.showFullPauseIcon();
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * A finished video is not restarted here; replay does that.
     */
    public void resume() {
        if (completed) return;
        if (player != null) {
            paused = false;
            player.resume();
            activity.showPlayIcon();
            activity.showFullPlayIcon();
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
     * Builds a new TextureView on each call. Before inserting it, a TextureView at index 0 is
     * removed from both the new container and the previous one, so moving playback between
     * containers leaves a single video view.
     */
    public void attachTextureView(final ViewGroup container) {
        textureView = new TextureView(activity);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // A surface that arrives while no player exists is dropped, not stored for later.
                if (player == null) return;

                surface = new Surface(surfaceTexture);
                player.setSurface(surface);
                // Tells the player its output surface changed, so it renders onto the new one.
                player.surfaceChanged();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {}

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {}
        });

        removeTextureView(container);
        if (this.container != null) {
            removeTextureView(this.container);
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Index 0 puts the video under the container's other children, which draw after it.
        container.addView(textureView, 0, layoutParams);
        this.container = container;
    }

    /**
     * Only index 0 is checked, because that is where attachTextureView inserts the view.
     */
    private void removeTextureView(ViewGroup container) {
        View child = container.getChildAt(0);
        if (child instanceof TextureView) {
            container.removeView(child);
        }
    }

    /**
     * Only stores the source; nothing loads until prepare.
     */
    public void setSourceUrl(String url) {
        AliyunLocalSource.AliyunLocalSourceBuilder localSourceBuilder = new AliyunLocalSource.AliyunLocalSourceBuilder();
        localSourceBuilder.setSource(url);
        localSource = localSourceBuilder.build();
    }

    /**
     * prepareAsync returns at once; because auto-play is on, playback begins after preparation and
     * the first-frame callback updates the UI.
     */
    public void prepare() {
        if (player != null) {
            player.prepareAsync(localSource);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * The activity serves as the player's context, so setActivity runs before this.
     */
    public void createPlayer() {
        player = new AliyunVodPlayer(activity);
        player.setAutoPlay(true);
        player.setReferer("http://player.example");
        player.setVideoScalingMode(IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        setListeners();
    }

    private void setListeners() {

        player.setOnInfoListener(new IAliyunVodPlayer.OnInfoListener() {
            @Override
            public void onInfo(int arg1, int arg2) {}
        });

        player.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int arg1, int arg2, String arg3) {
                // release runs before the flag is set; since release never touches hasError, the
                // flag survives the teardown.
                release();

                activity.showError();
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
                // Marks both completed and paused, so the controls show the paused state and
                // resume is ignored.
                completed = true;
                paused = true;
                if (activity != null) {
                    activity.showControls();
                    activity.showFullPauseIcon();
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });

        player.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {
                paused = false;
                activity.showPlayIcon();
                activity.showFullPlayIcon();
                activity.hideLiveLoading();
                activity.hideLoading();
                activity.showControls();
                if (activity.isFullScreen()) {
                    activity.updateProgressBars();
                    activity.hideFullLoading();
                }
                scheduleProgressUpdate();
            }
        });

        player.setOnRePlayListener(new IAliyunVodPlayer.OnRePlayListener() {
            @Override
            public void onReplaySuccess() {}
        });

        player.setOnLoadingListener(new IAliyunVodPlayer.OnLoadingListener() {
            @Override
            public void onLoadEnd() {
                if (activity != null) {
                    activity.hideLoading();
                    if (activity.isFullScreen()) {
                        activity.hideFullLoading();
                    }
                }
            }

            @Override
            public void onLoadProgress(int arg1) {}

            @Override
            public void onLoadStart() {
                if (activity != null) {
                    activity.showLoading();
                    if (activity.isFullScreen()) {
                        activity.showFullLoading();
                    }
                }
            }
        });

        player.setOnStoppedListner(new IAliyunVodPlayer.OnStoppedListener() {
            @Override
            public void onStopped() {
                // A stop reported by the player goes through the same teardown as an explicit
                // release.
                release();
            }
        });

        player.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // A successful preparation clears an error left by an earlier attempt.
                hasError = false;
            }
        });
    }

    /**
     * The player's mute mode and the flag change together; the icon changes only while an activity
     * is bound.
     */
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
            activity.showMutedIcon();
        }
    }

    /**
     * Removing the pending message first keeps at most one update queued, so repeated calls
     * restart the one-second delay instead of stacking.
     */
    public void scheduleProgressUpdate() {
        progressHandler.removeMessages(0);
        progressHandler.sendEmptyMessageDelayed(0, 1000);
    }

    public void cancelProgressUpdate() {
        progressHandler.removeMessages(0);
    }

    /**
     * Restarts a finished video and clears completed, so resume works again.
     */
    public void replay() {
        if (player == null) return;

        player.replay();
        paused = false;
        completed = false;
        if (activity != null) {
            activity.showControls();
            activity.showPlayIcon();
            activity.showFullPlayIcon();
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    // Refreshes the progress display once a second and reschedules itself.
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (activity != null) {
                activity.updateFullProgress();
                if (activity.isFullScreen()) {
                    activity.updateProgressBars();
                }
            }

            // Reschedules whether or not an activity is bound; only cancelProgressUpdate ends the
            // loop.
            scheduleProgressUpdate();
        }
    };

    /**
     * The SeekBar's progress is passed straight to the player as the position, so the bar uses the
     * player's position units; progress 30000 seeks to position 30000.
     */
    public void seekToProgress(SeekBar seekBar) {

        if (player != null) {
            player.seekTo(seekBar.getProgress());

            // After completion the flag stays false; otherwise it stays true until onSeekComplete
            // clears it.
            if (completed) {
                seeking = false;
            } else {
                seeking = true;
            }
        }
    }
}
