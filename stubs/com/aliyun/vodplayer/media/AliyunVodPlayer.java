// Stand-in for the Aliyun VOD player's com.aliyun.vodplayer.media.AliyunVodPlayer (not served by any registry):
// a media player that keeps its state and calls its listeners on the main thread (prepared, first frame started,
// paused, seek complete, completion, stopped (posted; release() drops it), error) but decodes and draws no frames. A source without a URL
// fails with onError. The play position advances with the clock while started; the duration is unknown (0, as
// for a live stream) until setDuration gives one, and playback completes when the position reaches it.
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

public class AliyunVodPlayer implements IAliyunVodPlayer {
    public static final int ERROR_SOURCE_INVALID = 4003;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerState state = PlayerState.Idle;
    private AliyunLocalSource source;
    private boolean autoPlay;
    private boolean mute;
    private String referer;
    private VideoScalingMode scalingMode = VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    private Surface surface;
    private long duration;
    private long position;
    private long startedAt;

    private OnPreparedListener onPreparedListener;
    private OnFirstFrameStartListener onFirstFrameStartListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnRePlayListener onRePlayListener;
    private OnLoadingListener onLoadingListener;
    private OnStoppedListener onStoppedListener;

    private final Runnable completionCheck = new Runnable() {
        @Override
        public void run() {
            if (state != PlayerState.Started || duration <= 0) {
                return;
            }
            if (getCurrentPosition() >= duration) {
                position = duration;
                state = PlayerState.Completed;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            } else {
                handler.postDelayed(this, Math.min(500, duration - getCurrentPosition()));
            }
        }
    };

    public AliyunVodPlayer(Context context) {
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public void setVideoScalingMode(VideoScalingMode mode) {
        this.scalingMode = mode;
    }

    public void setMuteMode(boolean mute) {
        this.mute = mute;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void surfaceChanged() {
    }

    /** The length of the media in milliseconds (0 = unknown, never completes). */
    public void setDuration(long duration) {
        // Only this stub takes the duration from the caller; the Aliyun player learns it from the
        // media it prepares.
        this.duration = duration;
    }

    public PlayerState getPlayerState() {
        return state;
    }

    public void prepareAsync(AliyunLocalSource localSource) {
        this.source = localSource;
        position = 0;
        if (onLoadingListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onLoadingListener.onLoadStart();
                }
            });
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == PlayerState.Released || state == PlayerState.Stopped) {
                    return;
                }
                if (onLoadingListener != null) {
                    onLoadingListener.onLoadEnd();
                }
                if (source == null || source.getSource() == null || source.getSource().trim().isEmpty()) {
                    state = PlayerState.Error;
                    if (onErrorListener != null) {
                        onErrorListener.onError(ERROR_SOURCE_INVALID, 0, "invalid source");
                    }
                    return;
                }
                state = PlayerState.Prepared;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
                if (autoPlay) {
                    start();
                }
            }
        });
    }

    public void start() {
        if (state != PlayerState.Prepared && state != PlayerState.Paused && state != PlayerState.Completed) {
            return;
        }
        boolean first = state == PlayerState.Prepared;
        if (state == PlayerState.Completed) {
            position = 0;
        }
        state = PlayerState.Started;
        startedAt = SystemClock.uptimeMillis();
        if (first && onFirstFrameStartListener != null) {
            onFirstFrameStartListener.onFirstFrameStart();
        }
        handler.removeCallbacks(completionCheck);
        handler.post(completionCheck);
    }

    public void pause() {
        if (state == PlayerState.Started) {
            position = getCurrentPosition();
            state = PlayerState.Paused;
            handler.removeCallbacks(completionCheck);
        }
    }

    public void resume() {
        if (state == PlayerState.Paused) {
            start();
        }
    }

    public void replay() {
        if (source == null || state == PlayerState.Released) {
            return;
        }
        handler.removeCallbacks(completionCheck);
        state = PlayerState.Prepared;
        position = 0;
        start();
        if (onRePlayListener != null) {
            onRePlayListener.onReplaySuccess();
        }
    }

    public void seekTo(int msec) {
        long target = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        position = target;
        startedAt = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete();
                }
            }
        });
    }

    public void stop() {
        if (state == PlayerState.Idle || state == PlayerState.Stopped || state == PlayerState.Released) {
            return;
        }
        position = getCurrentPosition();
        state = PlayerState.Stopped;
        handler.removeCallbacks(completionCheck);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onStoppedListener != null) {
                    onStoppedListener.onStopped();
                }
            }
        });
    }

    public void reset() {
        handler.removeCallbacksAndMessages(null);
        state = PlayerState.Idle;
        position = 0;
        source = null;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        state = PlayerState.Released;
        surface = null;
    }

    /**
     * The position is counted from the uptime clock since start and capped at the duration,
     * whereas the Aliyun player reports the position of the media it actually decodes.
     */
    public long getCurrentPosition() {
        if (state == PlayerState.Started) {
            long now = position + SystemClock.uptimeMillis() - startedAt;
            return duration > 0 ? Math.min(now, duration) : now;
        }
        return position;
    }

    public long getCurrentTime() {
        return getCurrentPosition();
    }

    public long getDuration() {
        return duration;
    }

    public int getBufferingPosition() {
        return (int) (duration > 0 ? duration : getCurrentPosition());
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnFirstFrameStartListener(OnFirstFrameStartListener listener) {
        this.onFirstFrameStartListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        this.onInfoListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        this.onSeekCompleteListener = listener;
    }

    public void setOnRePlayListener(OnRePlayListener listener) {
        this.onRePlayListener = listener;
    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        this.onLoadingListener = listener;
    }

    public void setOnStoppedListner(OnStoppedListener listener) {
        this.onStoppedListener = listener;
    }
}
