/*
 * Event object carrying one locked flag, fixed at construction and read back through getLocked.
 */
package me.zalverel.module.guess.soccer.matchdetail.msgpanel;

/**
 * 道具已用完时锁定道具入口
 */
public class PropLockEvent {
    private boolean locked;

    public PropLockEvent(boolean locked) {
        this.locked = locked;
    }

    public boolean getLocked() {
        return locked;
    }
}
