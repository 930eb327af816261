/*
 * Adds a competitionId string to the uid and token that the constructor passes to UserReq.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.UserReq;

public class GuessDetail extends UserReq {
    private String competitionId;

    public GuessDetail(String uid, String token, String competitionId) {
        super(uid, token);
        this.competitionId = competitionId;
    }

    public String getCompetitionId() {
        return competitionId;
    }

    public void setCompetitionId(String competitionId) {
        this.competitionId = competitionId;
    }
}
