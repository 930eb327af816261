/*
 * Carries no data; receiving this type is the whole signal.
 */
package me.zalverel.bean.event;

/**
 * 即时比分EVENTBUS
 */

public class InstantScoreEvent {

    public InstantScoreEvent() {

    }

}
