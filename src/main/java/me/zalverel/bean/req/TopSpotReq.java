/*
 * Ranking request selecting a rank type by int, with uid and token read from storage.
 */
package me.zalverel.bean.req;

public class TopSpotReq extends UserReq {
    private int rankType;

    public TopSpotReq(int rankType) {
        this.rankType = rankType;
    }

    public int getRankType() {
        return rankType;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }
}
