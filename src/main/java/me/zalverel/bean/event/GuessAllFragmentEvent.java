/*
 * Carries one int naming what to update. It is meant to be one of the UPDATE_ constants, 1 to 6.
 * Nothing here checks the value, and the no-argument constructor leaves it 0, which matches none
 * of them.
 */
package me.zalverel.bean.event;

public class GuessAllFragmentEvent {

    public GuessAllFragmentEvent() {

    }

    private int updateStatus;

    public static final int UPDATE_ALL = 1;
    public static final int UPDATE_OTHER = 2;
    public static final int UPDATE_ATTENTION = 3;
    public static final int UPDATE_LEAGUE = 4;
    public static final int UPDATE_TIME = 5;
    public static final int UPDATE_GAME = 6;

    public GuessAllFragmentEvent(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }
}
