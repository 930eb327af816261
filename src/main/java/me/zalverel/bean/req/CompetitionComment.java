/*
 * Request for a page of comments on one competition. The uid and token go to the UserReq
 * constructor, and the remaining arguments name the competition, the last message id, the page
 * size and an action code. All four of its own fields have setters.
 */
package me.zalverel.bean.req;

public class CompetitionComment extends UserReq {
    private String competitionId;
    /**
     * An int here, while competitionId is a string, so the two ids use different types.
     */
    private int lastMsgId;
    private int pageSize;
    private int action;

    public CompetitionComment(String uid, String token, String competitionId, int lastMsgId, int pageSize, int action) {
        super(uid, token);
        this.competitionId = competitionId;
        this.lastMsgId = lastMsgId;
        this.pageSize = pageSize;
        this.action = action;
    }

    public String getCompetitionId() {
        return competitionId;
    }

    public void setCompetitionId(String competitionId) {
        this.competitionId = competitionId;
    }

    public int getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(int lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
