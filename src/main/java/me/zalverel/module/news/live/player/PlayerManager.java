/*
 * Drives one shared video player for a list of videos, where each item is a VideoViewHolder
 * identified by its play position and a VodListFragment can also listen. open stores the item,
 * source and container, stops any other item, and starts playback unless the description is
 * "NOTWIFI" and mobile data is not allowed. startPlayback builds a new player, prepares it and
 * attaches a TextureView to the stored container. Player callbacks and public controls update the
 * shared flags and call matching UI methods on both the item and the listener. stopPlayback
 * releases everything, and a videoId of -1 means nothing is open.
 */
package me.zalverel.module.news.live.player;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Toast;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

import me.zalverel.hci.HciApplication;
import me.zalverel.module.news.live.VodListFragment;
import me.zalverel.module.news.live.video.VideoViewHolder;
import me.zalverel.util.ToastUtil;

/**
 * 播放器管理
 */
public class PlayerManager {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static PlayerManager instance;
    private AliyunVodPlayer player;
    private Surface surface;
    private TextureView textureView;
    /**
     * Play position of the open item, or -1 when none is open. open compares against it to skip
     * reopening, and pause, resume, replay and stop return early while it is negative.
     */
    private int videoId = -1;
    private boolean seeking = false;
    private boolean completed = false;
    private boolean paused = false;
    private boolean muted = false;
    private Activity activity;
    /**
     * Every listener call needs both this flag and a non-null listener, so clearListener silences
     * the listener without dropping the reference.
     */
    private boolean hasListener = false;
    /**
     * Set by stopPlayback and cleared by startPlayback; onLoadEnd checks it before restoring
     * controls.
     */
    private boolean stopped = false;
    private boolean replayPending = false;
    /**
     * When false, open with a "NOTWIFI" description stores the item but does not play it, and
     * pauseAndHide pauses playback.
     */
    private boolean mobileAllowed = false;
    /**
     * Cleared by startPlayback and resumePlayback; otherwise it changes only through its setter.
     */
    private boolean pendingReplay = false;
    /**
     * Set by open and cleared only by stopPlayback, so it stays true while an item is open.
     */
    private boolean loading = false;
    private Context context;
    private VideoViewHolder callback;
    private VodListFragment listener;
    private AliyunLocalSource source;
    private ViewGroup container;
    private ViewGroup parentContainer;
    /**
     * Ready callback stored by open and invoked by clearListener.
     */
    private ReadyCallback controller;

    private PlayerManager() {
        // private
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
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

    public boolean isPaused() {
        return paused;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean hasListener() {
        return hasListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setMobileAllowed(boolean allowed) {
        this.mobileAllowed = allowed;
    }

    public boolean isMobileAllowed() {
        return mobileAllowed;
    }

    public boolean isPendingReplay() {
        return pendingReplay;
    }

    public void setPendingReplay(boolean pendingReplay) {
        this.pendingReplay = pendingReplay;
    }

    public static PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    /**
     * Registering a listener also turns on hasListener, so the fragment starts receiving every UI
     * update.
     */
    public void setListener(VodListFragment listener) {
        hasListener = true;
        this.listener = listener;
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

    /**
     * Requires a non-null player. It is called from createPlayer and again from startPlayback.
     */
    public void initListeners() {
        player.setOnInfoListener(new IAliyunVodPlayer.OnInfoListener() {
            @Override
            public void onInfo(int what, int infoBundle) {
                // Nothing
            }
        });
        player.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int arg0, int arg1, String msg) {
                // Shows the player's message through the application context and then tears down
                // playback with stopPlayback.
                ToastUtil.show(HciApplication.getAppContext(), msg, Toast.LENGTH_SHORT, new boolean[]{true});
                stopPlayback();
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
                // Completion counts as paused. The item hides its controls while the listener
                // shows its own, and both cancel auto-hide so the end state stays visible.
                completed = true;
                paused = true;

                if (callback != null) {
                    callback.showPauseIcon();
                    callback.hideControls();
                    callback.cancelHideControls();
                }

                if (hasListener && listener != null) {
                    listener.showPauseIcon();
                    listener.showControls();
                    listener.cancelHideControls();
                }

                // activity must have been set, because the window flag is cleared without a null
                // check.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });

        player.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {
                // The item hides its controls and the listener shows its own; both refresh
                // progress once before the one-second loop takes over.
                if (callback != null) {
                    callback.hideControls();
                    callback.updateProgress();
                }

                if (hasListener && listener != null) {
                    listener.showControls();
                    listener.updateProgress();
                }

                // Any seek still marked in progress is treated as finished once frames are
                // rendering.
                seeking = false;

                scheduleProgress();
            }
        });

        player.setOnRePlayListener(new IAliyunVodPlayer.OnRePlayListener() {
            @Override
            public void onReplaySuccess() {
                // Mirrors the first-frame handling so the progress loop and controls are restored
                // after a replay.
                if (callback != null) {
                    callback.hideControls();
                    callback.updateProgress();
                }

                if (hasListener && listener != null) {
                    listener.showControls();
                    listener.updateProgress();
                }

                seeking = false;

                scheduleProgress();
            }
        });
        player.setOnLoadingListener(new IAliyunVodPlayer.OnLoadingListener() {
            @Override
            public void onLoadStart() {
                // Auto-hide is cancelled during buffering so the loading indicator and controls
                // are not hidden halfway.
                if (callback != null) {
                    callback.cancelHideControls();
                    callback.showLoadingWithCover();
                }

                if (hasListener && listener != null) {
                    listener.cancelHideControls();
                    listener.showLoading();
                }
            }

            @Override
            public void onLoadEnd() {
                // Skipped after stopPlayback, so a late load-end does not show controls on an item
                // that has been reset.
                if (!stopped) {
                    if (callback != null) {
                        callback.hideControls();
                    }
                    if (hasListener && listener != null) {
                        listener.showControls();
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
                stopPlayback();
            }
        });
        player.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Auto-play is not enabled in createPlayer, so playback has to be started
                // explicitly once prepared.
                player.start();
            }
        });
    }

    public void createPlayer(Context context) {
        // The player is built from the given context; listeners are attached right away so no
        // early callback is missed.
        player = new AliyunVodPlayer(context);
        player.setReferer("http://media.example");
        player.setVideoScalingMode(IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        initListeners();
    }

    /**
     * Uses the SeekBar progress directly as the seek target. Seeking is marked true until
     * onSeekComplete or the first frame clears it, except after completion, when it stays false.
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

    /**
     * Same position with a description other than "NOTWIFI" returns and leaves the current
     * playback alone; every other case stops the open item first. For example, if item 3 is
     * playing, opening item 3 again returns at once. Opening item 5 with "NOTWIFI" while
     * mobileAllowed is false stops item 3, stores item 5 with videoId 5 and loading true, and
     * returns without creating a player.
     */
    public void open(VideoViewHolder video,
                     Context context,
                     ReadyCallback readyCallback,
                     AliyunLocalSource sourceObject,
                     String description,
                     ViewGroup container) {
        if (video.getPlayPosition() == videoId && !"NOTWIFI".equals(description)) {
            return;
        } else {
            stopPlayback();
        }

        callback = video;
        controller = readyCallback;
        videoId = video.getPlayPosition();
        source = sourceObject;
        parentContainer = container;
        this.context = context;
        loading = true;

        // Every field is stored before this return, so startPlayback can run later for the same
        // item without reopening it.
        if ("NOTWIFI".equals(description)
                && !mobileAllowed) {
            return;
        }

        startPlayback();
    }

    /**
     * Depends on the context, source and container stored by open and on setActivity, all of which
     * are used without null checks. countClick is called on each start, including restarts after a
     * "NOTWIFI" pause.
     */
    public void startPlayback() {
        paused = false;
        stopped = false;
        pendingReplay = false;

        createPlayer(context);
        initListeners();
        player.prepareAsync(source);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The container is set after prepareAsync so the new player already exists when the
        // texture becomes available and the surface is attached.
        setContainer(parentContainer);

        if (callback != null) {
            callback.countClick();
            callback.showPlayIcon();
        }
        if (hasListener && listener != null) {
            listener.showPlayIcon();
        }

    }

    public void unmute() {
        if (player == null) return;
        player.setMuteMode(false);
        muted = false;
        if (callback != null) {
            callback.showSoundIcon();
        }
        if (hasListener && listener != null) {
            listener.showSoundIcon();
        }
    }

    public void mute() {
        if (player == null) return;
        player.setMuteMode(true);
        muted = true;
        if (callback != null) {
            callback.showMuteIcon();
        }
        if (hasListener && listener != null) {
            listener.showMuteIcon();
        }
    }

    /**
     * Does nothing when no item is open or no player exists. Unlike pause, it hides the item's
     * controls again.
     */
    public void resumePlayback() {
        if (videoId < 0) return;
        if (player == null) return;
        player.resume();
        paused = false;
        pendingReplay = false;

        if (callback != null) {
            callback.showPlayIcon();
            callback.hideControls();
        }

        if (hasListener && listener != null) {
            listener.showPlayIcon();
            listener.showControls();
        }

        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Restarts from the beginning and clears completed; the replay-success callback then restarts
     * the progress loop.
     */
    public void replayPlayback() {
        if (videoId < 0) return;
        if (player == null) return;
        player.replay();
        paused = false;
        completed = false;

        if (callback != null) {
            callback.hideControls();
            callback.showPlayIcon();
        }

        if (hasListener && listener != null) {
            listener.showControls();
            listener.showPlayIcon();
        }

        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The item hides its controls while the listener shows its own, and both cancel auto-hide so
     * the pause state stays on screen.
     */
    public void pausePlayback() {
        if (videoId < 0) return;
        if (player == null) return;
        player.pause();
        paused = true;
        if (callback != null) {
            callback.showPauseIcon();
            callback.hideControls();
            callback.cancelHideControls();
        }

        if (hasListener && listener != null) {
            listener.showPauseIcon();
            listener.showControls();
            listener.cancelHideControls();
        }

        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * No-op once mobile data is allowed. Otherwise it pauses (which itself returns if nothing is
     * open) and still shows the network warning on both the item and the listener.
     */
    public void pauseAndHide() {
        if (mobileAllowed) return;
        pausePlayback();

        if (callback != null) {
            callback.showNotWifi();
        }

        if (hasListener && listener != null) {
            listener.showNetworkWarning();
        }
    }

    private void removeTextureView(ViewGroup container) {
        View child = container.getChildAt(0);
        if (child instanceof TextureView) {
            container.removeView(child);
        }
    }

    public interface ReadyCallback {
        void onReady();
    }

    /**
     * controller comes from open, so this must not be called before an item has been opened.
     */
    public void clearListener() {
        hasListener = false;
        controller.onReady();
    }

    /**
     * Builds the TextureView from the context stored by open and replaces any TextureView at index
     * 0 of the old and new containers. The surface is attached only if a player exists when the
     * texture becomes available.
     */
    public void setContainer(ViewGroup newContainer) {
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface,
                                                  int width,
                                                  int height) {
                if (player == null) {
                    return;
                }
                PlayerManager.this.surface = new Surface(surface);
                player.setSurface(PlayerManager.this.surface);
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
        removeTextureView(newContainer);
        if (container != null)
            removeTextureView(container);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 places the video beneath the container's other children.
        newContainer.addView(textureView, 0, params);
        this.container = newContainer;
    }

    public int getVideoId() {
        return videoId;
    }

    /**
     * videoId is reset before the player is stopped, so a second call, or a stopped callback
     * reached during this teardown, returns at the guard.
     */
    public void stopPlayback() {
        if (videoId < 0) return;
        videoId = -1;

        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            player = null;
        }

        stopped = true;
        seeking = false;
        completed = false;
        muted = false;
        // Cancels the pending progress tick, which ends the loop started by scheduleProgress.
        handler.removeMessages(0);
        paused = false;
        loading = false;

        if (callback != null) {
            // The item is told to reset its view. The callback field is kept, so later callbacks
            // still reach that item.
            callback.reset();
        }

        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Removing pending messages before posting keeps at most one tick queued.
     */
    public void scheduleProgress() {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * The no-argument Handler is bound to the Looper of the thread that first creates the manager.
     * Each tick updates both UIs and reschedules itself.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (callback != null) {
                callback.updateProgress();
            }

            if (hasListener && listener != null) {
                listener.updateProgress();
            }
            scheduleProgress();
        }
    };

}
