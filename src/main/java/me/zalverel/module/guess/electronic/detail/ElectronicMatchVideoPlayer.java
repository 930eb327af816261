/*
 * Wraps one shared Aliyun VOD player for the match detail screen, keeping its own playback flags
 * and pushing each state change back to the screen's icons, loading views and keep-screen-on flag.
 * A caller sets the screen with setActivity, then calls createPlayer, attachView, setSource and
 * prepare; playback starts by itself once preparation ends because auto-play is on. Player
 * callbacks update the paused, completed, seeking and error flags. The first rendered frame starts
 * a one-second handler loop that refreshes the progress views until release cancels it.
 */
package me.zalverel.module.guess.electronic.detail;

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

/**
 * Only one instance exists, reached through getInstance, so the player, screen reference and flags
 * carry over between callers until release and setActivity change them.
 */
public class ElectronicMatchVideoPlayer {
    private static ElectronicMatchVideoPlayer instance;

    /**
     * Null before createPlayer and after release; most public methods check it and do nothing
     * while it is null.
     */
    private AliyunVodPlayer player;
    /**
     * Read without a null check in release, pause, resume, prepare, attachView and several
     * listeners, so setActivity has to run before those.
     */
    private ElectronicMatchDetailNewEditionActivity activity;

    /**
     * Built by setSource and read by prepare; stays null if setSource was never called.
     */
    private AliyunLocalSource localSource;
    private TextureView textureView;
    private Surface surface;
    /**
     * Last container given to attachView, kept so its TextureView can be taken out when the video
     * moves to another container.
     */
    private ViewGroup container;

    /**
     * Set after a player error and cleared when a later preparation succeeds.
     */
    private boolean errorOccurred = false;
    private boolean muted = false;
    /**
     * True from seekTo until the player reports that the seek finished.
     */
    private boolean seeking = false;
    /**
     * Set when playback ends; it blocks resume until replay or release clears it.
     */
    private boolean completed = false;
    private boolean paused = false;

    private ElectronicMatchVideoPlayer() {}

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static ElectronicMatchVideoPlayer getInstance() {
        if (instance == null) {
            instance = new ElectronicMatchVideoPlayer();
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
     * Position, duration and buffered position all read 0 while no player exists, so callers get
     * an empty progress instead of an exception.
     */
    public long getCurrentPosition() {
        if (player == null) {
            return 0;
        } else {
            return player.getCurrentPosition();
        }
    }


    public long getDuration() {
        if (player == null) {
            return 0;
        } else {
            return player.getDuration();
        }
    }

    public int getBufferingPosition() {
        if (player == null) {
            return 0;
        } else {
            return player.getBufferingPosition();
        }
    }

    public void setActivity(ElectronicMatchDetailNewEditionActivity activity) {
        this.activity = activity;
    }

    /**
     * Cancels the pending progress refresh first, then stops, resets and frees the player and
     * drops the reference. Only seeking and completed are cleared; paused, muted and errorOccurred
     * keep their values. A second call with no player only cancels the loop and clears those two
     * flags.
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

    /**
     * Switches both the full and the small play icons to paused and lets the screen turn off;
     * nothing happens while there is no player.
     */
    public void pause() {
        if (player != null) {
            paused = true;
            player.pause();
            activity.setPlayIconPause();
            activity.setSmallPlayIconPause();
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }


    public void resume() {
        // A finished video is not resumed here; replay restarts it instead.
        if (completed) return;
        if (player != null) {
            paused = false;
            player.resume();
            activity.setPlayIconPlay();
            activity.setSmallPlayIconPlay();
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isError() {
        return errorOccurred;
    }


    /**
     * Builds a new TextureView on each call, removes an older TextureView found at index 0 of both
     * the new and the previous container, and inserts the new view at index 0 so the container's
     * other children draw above the video. Only index 0 is checked, so a TextureView at another
     * index stays.
     */
    public void attachView(ViewGroup container) {
        textureView = new TextureView(activity);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // If the player is created after the texture is already available, this callback
                // has already run and no surface reaches the player.
                if (player == null) return;
                ElectronicMatchVideoPlayer.this.surface = new Surface(surface);
                player.setSurface(ElectronicMatchVideoPlayer.this.surface);
                player.surfaceChanged();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

        removeTextureView(container);
        if (this.container != null) removeTextureView(this.container);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(textureView, 0, lp);

        this.container = container;
    }

    private void removeTextureView(ViewGroup container) {
        View v = container.getChildAt(0);
        if (v instanceof TextureView) {
            container.removeView(v);
        }
    }

    /**
     * Only stores the source; nothing loads until prepare, and a later call replaces the earlier
     * source.
     */
    public void setSource(String url) {
        AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
        alsb.setSource(url);
        localSource = alsb.build();
    }

    /**
     * Loads the stored source asynchronously; with auto-play set in createPlayer, playback begins
     * when preparation finishes. The screen stays on from here until pause, completion, an error
     * or release clears the flag.
     */
    public void prepare() {
        if (player != null) {
            player.prepareAsync(localSource);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Creates a player bound to the screen with auto-play, a fixed referer and scale-to-fit video,
     * then registers the listeners that drive this class's flags and the screen's views.
     */
    public void createPlayer() {
        player = new AliyunVodPlayer(activity);
        player.setAutoPlay(true);
        player.setReferer("http://media.example");
        player.setVideoScalingMode(IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        setPlayerListeners();
    }

    private void setPlayerListeners() {
        player.setOnInfoListener(new IAliyunVodPlayer.OnInfoListener() {

            @Override
            public void onInfo(int arg0, int arg1) {}

        });

        player.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {

            @Override
            public void onError(int arg0, int arg1, String arg2) {
                // The player is released before the screen shows the error, and the flag is set
                // last, so isError reads true once the handler has run.
                ElectronicMatchVideoPlayer.this.release();
                ElectronicMatchVideoPlayer.this.activity.showPlayError();
                errorOccurred = true;
            }
        });

        player.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {

            @Override
            public void onSeekComplete() {
                // Ends the seeking state that seekTo started.
                ElectronicMatchVideoPlayer.this.seeking = false;
            }
        });
        player.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {

            @Override
            public void onCompletion() {
                // The flags are set before the null check, so the completed state holds even when
                // no screen is attached.
                completed = true;
                paused = true;
                if (ElectronicMatchVideoPlayer.this.activity == null) return;

                ElectronicMatchVideoPlayer.this.activity.showSmallControls();
                ElectronicMatchVideoPlayer.this.activity.setSmallPlayIconPause();
                ElectronicMatchVideoPlayer.this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });

        player.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {

            @Override
            public void onFirstFrameStart() {
                // Marks playback as running, hides every loading view, refreshes full-screen
                // progress at once when in full screen, and starts the one-second progress loop.
                paused = false;
                ElectronicMatchVideoPlayer.this.activity.setPlayIconPlay();
                ElectronicMatchVideoPlayer.this.activity.setSmallPlayIconPlay();

                ElectronicMatchVideoPlayer.this.activity.hideLiveLoading();
                ElectronicMatchVideoPlayer.this.activity.hideLoading();
                ElectronicMatchVideoPlayer.this.activity.showSmallControls();

                if (ElectronicMatchVideoPlayer.this.activity.isFullScreen()) {
                    ElectronicMatchVideoPlayer.this.activity.updateProgress();
                    ElectronicMatchVideoPlayer.this.activity.hideFullLoading();
                }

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
                // Loading views show while the player buffers; the full-screen one only while in
                // full screen.
                if (ElectronicMatchVideoPlayer.this.activity == null) return;
                ElectronicMatchVideoPlayer.this.activity.showLoading();
                if (ElectronicMatchVideoPlayer.this.activity.isFullScreen())
                    ElectronicMatchVideoPlayer.this.activity.showFullLoading();
            }

            @Override
            public void onLoadEnd() {
                if (ElectronicMatchVideoPlayer.this.activity == null) return;
                ElectronicMatchVideoPlayer.this.activity.hideLoading();
                if (ElectronicMatchVideoPlayer.this.activity.isFullScreen())
                    ElectronicMatchVideoPlayer.this.activity.hideFullLoading();
            }

            @Override
            public void onLoadProgress(int arg0) {
            }

        });
        player.setOnStoppedListner(new IAliyunVodPlayer.OnStoppedListener() {
            @Override
            public void onStopped() {
                // A stop reported by the player releases everything, the progress loop included.
                ElectronicMatchVideoPlayer.this.release();
            }
        });
        player.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // A successful preparation clears an error left from an earlier attempt.
                errorOccurred = false;
            }
        });
    }

    /**
     * The mute mode, flag and icon change only when a player exists; otherwise the call has no
     * effect.
     */
    public void unmute() {
        if (player == null) return;
        player.setMuteMode(false);
        muted = false;
        if (activity != null)
            activity.setSoundIcon();
    }

    public void mute() {
        if (player == null) return;
        player.setMuteMode(true);
        muted = true;
        if (activity != null)
            activity.setMuteIcon();
    }

    /**
     * Removes any pending refresh before posting a new one, so repeated calls keep at most one
     * refresh message queued.
     */
    public void scheduleProgressUpdate() {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    public void cancelProgressUpdate() {
        handler.removeMessages(0);
    }


    /**
     * Restarts the video and clears completed and paused; besides release, this is the only way
     * out of the completed state.
     */
    public void replay() {
        if (player == null) return;
        player.replay();
        paused = false;
        completed = false;
        if (activity != null) {
            activity.showSmallControls();
            activity.setPlayIconPlay();
            activity.setSmallPlayIconPlay();
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Passes the seek bar's progress straight to the player, so the bar's range has to use the
     * player's position units; for example progress 45000 seeks to position 45000. After
     * completion seeking stays false; otherwise it stays true until onSeekComplete.
     */
    public void seekTo(SeekBar seekBar) {
        if (player != null) {
            int toProgress = seekBar.getProgress();
            player.seekTo(toProgress);
            if (completed) {
                seeking = false;
            } else {
                seeking = true;
            }
        }
    }

    // Refreshes the progress views once a second and reschedules itself
    Handler handler = new Handler() {
        // Runs on the thread that created the instance, as the handler binds to that thread's
        // looper. It reschedules itself even when no screen is set, so only cancelProgressUpdate
        // or release ends the loop.
        public void handleMessage(Message msg) {
            if (activity != null) {
                activity.updateSmallProgress();
                if (activity.isFullScreen()) {
                    activity.updateProgress();
                }
            }
            scheduleProgressUpdate();
        }
    };
}
