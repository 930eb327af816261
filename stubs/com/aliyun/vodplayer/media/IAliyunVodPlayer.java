// Stand-in for the Aliyun VOD player's com.aliyun.vodplayer.media.IAliyunVodPlayer (not served by any registry):
// the player's states, scaling modes and listener interfaces.
package com.aliyun.vodplayer.media;

/**
 * Types only; the SDK's interface also declares start and pause.
 */
public interface IAliyunVodPlayer {

    enum PlayerState {
        Idle, Prepared, Started, Paused, Stopped, Completed, Error, Released
    }

    enum VideoScalingMode {
        VIDEO_SCALING_MODE_SCALE_TO_FIT, VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnFirstFrameStartListener {
        void onFirstFrameStart();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnErrorListener {
        void onError(int errorCode, int extra, String message);
    }

    interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    interface OnRePlayListener {
        void onReplaySuccess();
    }

    interface OnLoadingListener {
        void onLoadStart();

        void onLoadEnd();

        void onLoadProgress(int percent);
    }

    interface OnStoppedListener {
        void onStopped();
    }
}
