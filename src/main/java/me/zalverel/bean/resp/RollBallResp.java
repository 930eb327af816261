/*
 * Groups four independent flags, a home flag and an away flag for each of two odds kinds, which a
 * caller reads and toggles. No method ties one flag to another, so setting a home flag does not
 * clear the matching away flag.
 */
package me.zalverel.bean.resp;

/**
 * @Description:用于控制滚球界面状态
 */

public class RollBallResp {

    private boolean concedePointsHome=false;//让分赔率主队
    private boolean concedePointsAway=false;//让分赔率客队
    private boolean competingHome=false;//大小赔率主队
    private boolean competingAway=false;//大小赔率客队

    /**
     * Arguments go home then away for concede points, then home then away for competing. Swapping
     * them silently swaps the flags.
     */
    public RollBallResp(boolean concedePointsHome, boolean concedePointsAway, boolean competingHome, boolean competingAway) {
        this.concedePointsHome = concedePointsHome;
        this.concedePointsAway = concedePointsAway;
        this.competingHome = competingHome;
        this.competingAway = competingAway;
    }

    /**
     * Leaves all four flags false, the same as their explicit initialisers.
     */
    public RollBallResp() {
    }

    public boolean isConcedePointsHome() {
        return concedePointsHome;
    }

    public void setConcedePointsHome(boolean concedePointsHome) {
        this.concedePointsHome = concedePointsHome;
    }

    public boolean isConcedePointsAway() {
        return concedePointsAway;
    }

    public void setConcedePointsAway(boolean concedePointsAway) {
        this.concedePointsAway = concedePointsAway;
    }

    public boolean isCompetingHome() {
        return competingHome;
    }

    public void setCompetingHome(boolean competingHome) {
        this.competingHome = competingHome;
    }

    public boolean isCompetingAway() {
        return competingAway;
    }

    public void setCompetingAway(boolean competingAway) {
        this.competingAway = competingAway;
    }
}
