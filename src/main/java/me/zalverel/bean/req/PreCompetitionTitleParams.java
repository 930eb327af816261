/*
 * Sends a sport fid string together with a UserReq context.
 */
package me.zalverel.bean.req;

public class PreCompetitionTitleParams extends BaseParams {
    /**
     * Created eagerly, so getCtx returns a non-null context unless setCtx is given null.
     */
    private UserReq ctx = new UserReq();
    private String sport_fid;

    public PreCompetitionTitleParams(String sport_fid) {
        this.sport_fid = sport_fid;
    }

    public UserReq getCtx() {
        return ctx;
    }

    public void setCtx(UserReq ctx) {
        this.ctx = ctx;
    }

    public String getSport_fid() {
        return sport_fid;
    }

    public void setSport_fid(String sport_fid) {
        this.sport_fid = sport_fid;
    }
}
