/*
 * Carries the filter that MatchScoreItemInfoDB.clearDBInstantType applies when deleting rows: an
 * instantType and an optional timeline value, where an empty competitionTime means every timeline.
 */
package me.zalverel.bean.instantscore;

public class ScoreParamDB {

    private int instantType;
    // 获取哪天的(空为不按时间轴筛选)
    private String competitionTime;

    public ScoreParamDB(int instantType, String competitionTime) {
        this.instantType = instantType;
        this.competitionTime = competitionTime;
    }

    public int getInstantType() {
        return instantType;
    }

    public void setInstantType(int instantType) {
        this.instantType = instantType;
    }

    public String getCompetitionTime() {
        return competitionTime;
    }

    public void setCompetitionTime(String competitionTime) {
        this.competitionTime = competitionTime;
    }
}
