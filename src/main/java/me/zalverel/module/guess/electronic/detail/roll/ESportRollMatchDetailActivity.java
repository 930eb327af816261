/*
 * Uses the same forwarding pattern for the roll-ball screen. Each public method calls one
 * inherited ElectronicMatchDetailNewEditionActivity method with no added logic, which keeps the
 * player-facing names separate from the base class's names.
 */
package me.zalverel.module.guess.electronic.detail.roll;

import me.zalverel.module.guess.electronic.detail.ElectronicMatchDetailNewEditionActivity;

/**
 * 电竞滚球比赛详情；播放器回调名与 RollVideoPlayer 对应
 */
public class ESportRollMatchDetailActivity extends ElectronicMatchDetailNewEditionActivity {

    public void setPauseButtonIcon() {
        setPlayIconPause();
    }

    public void setPauseImageIcon() {
        setSmallPlayIconPause();
    }

    public void setPlayButtonIcon() {
        setPlayIconPlay();
    }

    public void setPlayImageIcon() {
        setSmallPlayIconPlay();
    }

    public void showOptions() {
        showSmallControls();
    }

    public void hidePlayLoading() {
        hideLiveLoading();
    }

    public void updateFullProgress() {
        updateProgress();
    }
}
