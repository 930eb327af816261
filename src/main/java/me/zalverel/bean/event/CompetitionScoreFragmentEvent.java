/*
 * Immutable event carrying one int update status, set once in the constructor.
 */
package me.zalverel.bean.event;

public class CompetitionScoreFragmentEvent {
    private int updateStatus;

    public CompetitionScoreFragmentEvent(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }
}
