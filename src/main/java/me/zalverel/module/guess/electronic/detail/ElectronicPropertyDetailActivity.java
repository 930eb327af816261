/*
 * A forwarding layer between the video player and the inherited detail screen. Each public method
 * takes no arguments, keeps no state, and calls one inherited
 * ElectronicMatchDetailNewEditionActivity method, so renaming either side breaks the player's
 * calls.
 */
package me.zalverel.module.guess.electronic.detail;

/**
 * 多维度(dimension=2)电竞比赛详情：头部显示赛事属性；播放器回调名与 ElectronicPropertyVideoPlayer 对应
 */
public class ElectronicPropertyDetailActivity extends ElectronicMatchDetailNewEditionActivity {

    public void showPauseIcon() {
        setPlayIconPause();
    }

    public void showPauseButton() {
        setSmallPlayIconPause();
    }

    public void showPlayIcon() {
        setPlayIconPlay();
    }

    public void showPlayButton() {
        setSmallPlayIconPlay();
    }

    public void showControls() {
        showSmallControls();
    }

    public void hideLiveLoadingText() {
        hideLiveLoading();
    }

    public void showSoundIcon() {
        setSoundIcon();
    }

    public void showMutedIcon() {
        setMuteIcon();
    }
}
