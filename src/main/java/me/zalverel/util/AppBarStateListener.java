/*
 * Maps each offset callback to EXPANDED, COLLAPSED or IDLE and calls onStateChanged only when the
 * state differs from the last one.
 */
package me.zalverel.util;

import android.support.design.widget.AppBarLayout;

/**
 * Reports an AppBarLayout's state (expanded, collapsed, in between) when it changes.
 */
public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts as IDLE, so a first offset that lands in between reports nothing.
     */
    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        State state;
        // 0 counts as expanded, and a magnitude at or past the scroll range counts as collapsed.
        // With a range of 300, -300 is COLLAPSED and -120 is IDLE.
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != currentState) {
            currentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
