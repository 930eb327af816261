/*
 * Stores live match score rows for several list types in one ORMLite table and reads them back
 * page by page. All types share the table, so saveDBList packs the type into the primary key as id
 * * 10 + instantType and getDBList unpacks it. Rows therefore have to be written through
 * saveDBList to be read correctly by getDBList. getDBList also sets showYear on the first row of
 * each new timeline group. saveDBList stamps enterTime, which clearDBOfEnterTime uses to drop rows
 * older than a day; the other clear methods delete by type and timeline, or delete everything.
 */
package me.zalverel.bean.instantscore;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import me.zalverel.db.ServiceFactory;
import me.zalverel.util.SpUtils;

@DatabaseTable(tableName = "instantScoreDatas")
public class MatchScoreItemInfoDB {
    /**
     * Holds the encoded key while in the table and the plain match id after getDBList; with
     * instantType 4 and match id 1234 the stored key is 12344.
     */
    @DatabaseField(columnName = "id", id = true, useGetSet = true)
    public long id;
    //所属时间轴
    @DatabaseField(columnName = "timeLine", useGetSet = true)
    public String dataYear;
    // 显示年份
    public boolean showYear;
    // 比赛时间
    @DatabaseField(columnName = "time", useGetSet = true)
    public String matchTime;
    // 比赛进行的时间(完场、赛前、进行中)
    @DatabaseField(columnName = "status", useGetSet = true)
    public String status;
    @DatabaseField(columnName = "statusCode", useGetSet = true)
    public int statusCode;
    //比赛名(赛程)
    @DatabaseField(columnName = "name", useGetSet = true)
    public String matchGroup;
    // 主场队名
    @DatabaseField(columnName = "team1", useGetSet = true)
    public String matchTeamHost;
    // 主场徽标地址
    @DatabaseField(columnName = "img1", useGetSet = true)
    public String matchTeamHostLogo;
    // 客场队名
    @DatabaseField(columnName = "team2", useGetSet = true)
    public String matchTeamGuest;
    // 客场徽标地址
    @DatabaseField(columnName = "img2", useGetSet = true)
    public String matchTeamGuestLogo;
    //实时比分(全场总比分比分)
    @DatabaseField(columnName = "liveScores", useGetSet = true)
    public String matchScore;
    /**
     * Has no DatabaseField annotation, so the half-time score is never written to or read from the
     * table and is lost on a database round trip.
     */
    private String half_score; //半场比分

    // 胜平负赔率
    // 胜(float)
    @DatabaseField(columnName = "winOdds", useGetSet = true)
    public float winOdds;
    //平(float)
    @DatabaseField(columnName = "balanceOdds", useGetSet = true)
    public float balanceOdds;
    //负（float）
    @DatabaseField(columnName = "failOdds", useGetSet = true)
    public float failOdds;
    @DatabaseField(columnName = "competitionId", useGetSet = true)
    public String competitionId;

    //是否已经关注(0为无,1为已关注)
    @DatabaseField(columnName = "isAttention", useGetSet = true)
    public int isAttention;

    //入库时间
    public String insertTime;

    public String getHalf_score() {
        return half_score;
    }

    public void setHalf_score(String half_score) {
        this.half_score = half_score;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDataYear() {
        return dataYear;
    }

    public void setDataYear(String dataYear) {
        this.dataYear = dataYear;
    }

    public String getMatchTime() {
        return matchTime;
    }

    public void setMatchTime(String matchTime) {
        this.matchTime = matchTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMatchGroup() {
        return matchGroup;
    }

    public void setMatchGroup(String matchGroup) {
        this.matchGroup = matchGroup;
    }

    public String getMatchTeamHost() {
        return matchTeamHost;
    }

    public void setMatchTeamHost(String matchTeamHost) {
        this.matchTeamHost = matchTeamHost;
    }

    public String getMatchTeamHostLogo() {
        return matchTeamHostLogo;
    }

    public void setMatchTeamHostLogo(String matchTeamHostLogo) {
        this.matchTeamHostLogo = matchTeamHostLogo;
    }

    public String getMatchTeamGuest() {
        return matchTeamGuest;
    }

    public void setMatchTeamGuest(String matchTeamGuest) {
        this.matchTeamGuest = matchTeamGuest;
    }

    public String getMatchTeamGuestLogo() {
        return matchTeamGuestLogo;
    }

    public void setMatchTeamGuestLogo(String matchTeamGuestLogo) {
        this.matchTeamGuestLogo = matchTeamGuestLogo;
    }

    public String getMatchScore() {
        return matchScore;
    }

    public void setMatchScore(String matchScore) {
        this.matchScore = matchScore;
    }

    public float getWinOdds() {
        return winOdds;
    }

    public void setWinOdds(float winOdds) {
        this.winOdds = winOdds;
    }

    public float getBalanceOdds() {
        return balanceOdds;
    }

    public void setBalanceOdds(float balanceOdds) {
        this.balanceOdds = balanceOdds;
    }

    public float getFailOdds() {
        return failOdds;
    }

    public void setFailOdds(float failOdds) {
        this.failOdds = failOdds;
    }

    public String getCompetitionId() {
        return competitionId;
    }

    public void setCompetitionId(String competitionId) {
        this.competitionId = competitionId;
    }

    public int getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }

    // 因为会被统一存储，故区分数据的时候，为数据的主键增加该类型ID，查询结束后需要返回到原始ID
    @DatabaseField(columnName = "instantType", useGetSet = true)
    public int instantType;

    public int getInstantType() {
        return instantType;
    }

    public void setInstantType(int instantType) {
        this.instantType = instantType;
    }

    // 入库时间
    @DatabaseField(columnName = "enterTime", useGetSet = true)
    public long enterTime;

    public long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public boolean isShowYear() {
        return showYear;
    }

    public void setShowYear(boolean showYear) {
        this.showYear = showYear;
    }

    /**
     * Reads the first page only.
     */
    public static List<MatchScoreItemInfoDB> getDBList(Context ctx, int instantType, int pageSize, String dataYear,
                                                       String lastYear) {
        return getDBList(ctx, instantType, 1, pageSize, dataYear, lastYear);
    }

    /**
     * Returns up to pageSize rows of one instantType, optionally limited to one timeline, with ids
     * decoded and showYear set where the timeline changes.
     */
    public static List<MatchScoreItemInfoDB> getDBList(Context ctx, int instantType, int currentPage, int pageSize, String dataYear,
                                                       String lastYear) {
        List<MatchScoreItemInfoDB> list = new ArrayList<>();
        // Type 4 is served only when both uid and token are stored in SpUtils; if either is empty
        // the method returns an empty list without touching the database.
        if (instantType == 4 &&
                (SpUtils.getInstance().getString("uid", "").equals("") || SpUtils.getInstance().getString("token", "").equals("")))
            return list;
        Dao<MatchScoreItemInfoDB, Integer> dao = ServiceFactory.getInstance(ctx).createInstantScoreDBEntity();

        List<MatchScoreItemInfoDB> queryList;

        try {
            if (TextUtils.isEmpty(dataYear)) {
                // Page numbers start at 1, so page 3 with pageSize 20 skips 40 rows; without
                // dataYear, rows of this type from every timeline are returned.
                queryList = dao.queryBuilder().offset((currentPage - 1) * pageSize).
                        limit(pageSize)// 键值查询条件
                        .where().eq("instantType", instantType)
                        .query();
            } else {
                // The timeLine column holds the dataYear field, so this keeps only rows of the
                // requested timeline.
                queryList = dao.queryBuilder().offset((currentPage - 1) * pageSize)
                        .limit(pageSize)// 键值查询条件
                        .where().eq("instantType", instantType).and().eq("timeLine", dataYear).query();
            }
            // 对比年份是否切换
            for (MatchScoreItemInfoDB entity : queryList) {
                // 处理还原显示年份
                if (TextUtils.isEmpty(lastYear) || !lastYear.equals(entity.dataYear)) {
                    // lastYear carries over from row to row, and from the caller across pages, so
                    // with lastYear A and rows in groups A, A, B, B only the third row gets
                    // showYear true.
                    lastYear = entity.dataYear;
                    entity.showYear = true;
                }
                // 处理还原主键ID
                entity.id = (entity.id - entity.instantType) / 10;
                // By this point the id has been decoded: stored key 12344 with instantType 4 gives
                // (12344 - 4) / 10 = 1234, a decode that is exact only while instantType is 0 to
                // 9.
                list.add(entity);
            }
        } catch (Exception e) {
            // The failure is only logged; the caller receives the rows added so far, which is none
            // if the query itself failed.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Encodes each entity's key, stamps one shared enterTime and inserts or replaces the row.
     */
    public static void saveDBList(Context ctx, List<MatchScoreItemInfoDB> entityList) {
        // An empty list returns early; a null list would throw here.
        if (entityList.size() == 0) return;
        Dao<MatchScoreItemInfoDB, Integer> dao = ServiceFactory.getInstance(ctx).createInstantScoreDBEntity();
        try {
            long currentTime = System.currentTimeMillis();
            for (int i = 0; i < entityList.size(); i++) {
                MatchScoreItemInfoDB entity = entityList.get(i);
                // 处理ID类型唯一
                entity.id = entity.id * 10 + entity.instantType;
                // The key has just been rewritten on the caller's own object (1234 with type 4
                // becomes 12344), so passed entities keep the encoded id and saving the same
                // objects again would encode it a second time.
                entity.enterTime = currentTime;
                // createOrUpdate replaces an existing row with the same encoded key, so one match
                // saved under two types yields two rows, while saving it twice under one type
                // leaves one row.
                dao.createOrUpdate(entity);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes rows whose enterTime, set by saveDBList, is more than a day old.
     */
    public static void clearDBOfEnterTime(Context ctx) {
        Dao<MatchScoreItemInfoDB, Integer> dao = ServiceFactory.getInstance(ctx).createInstantScoreDBEntity();
        try {
            // 1000 * 60 * 60 * 24 = 86,400,000 ms, which fits in an int before it is subtracted
            // from the long timestamp.
            long target = System.currentTimeMillis() - 1000 * 60 * 60 * 24;
            List<MatchScoreItemInfoDB> queryList = dao.queryBuilder().where().lt("enterTime", target).query();
            dao.delete(queryList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row of the given instantType, limited to one timeline when competitionTime is
     * non-empty.
     */
    public static void clearDBInstantType(Context ctx, ScoreParamDB scoreParamDB) {
        Dao<MatchScoreItemInfoDB, Integer> dao = ServiceFactory.getInstance(ctx).createInstantScoreDBEntity();
        try {
            List<MatchScoreItemInfoDB> queryList;
            if (TextUtils.isEmpty(scoreParamDB.getCompetitionTime())) {
                queryList = dao.queryBuilder().where().eq("instantType", scoreParamDB.getInstantType()).query();
            } else {
                queryList = dao.queryBuilder().where().eq("instantType", scoreParamDB.getInstantType()).and().eq("timeLine", scoreParamDB.getCompetitionTime()).query();
            }

            dao.delete(queryList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads all rows and then deletes them as one list.
     */
    public static void clearDBAll(Context ctx) {
        Dao<MatchScoreItemInfoDB, Integer> dao = ServiceFactory.getInstance(ctx).createInstantScoreDBEntity();
        try {
            List<MatchScoreItemInfoDB> queryList;
            queryList = dao.queryBuilder().query();
            dao.delete(queryList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * ORMLite deletes by the id field, so the entity must carry the stored encoded id (id * 10 +
     * instantType), not the decoded one that getDBList returns.
     */
    public static void deleteDBSingle(Context ctx, MatchScoreItemInfoDB entity) {
        Dao<MatchScoreItemInfoDB, Integer> dao = ServiceFactory.getInstance(ctx).createInstantScoreDBEntity();
        try {
            dao.delete(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
