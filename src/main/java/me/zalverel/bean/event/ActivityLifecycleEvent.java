/*
 * Carries a single flag saying whether the app is active. The constructor sets it, and it can be
 * read or changed later.
 */
package me.zalverel.bean.event;

/**
 * activity生命周期eventbus广播
 */
public class ActivityLifecycleEvent {

    private boolean appActive;

    public ActivityLifecycleEvent(boolean appActive) {
        this.appActive = appActive;
    }

    public boolean isAppActive() {
        return appActive;
    }

    public void setAppActive(boolean appActive) {
        this.appActive = appActive;
    }
}
