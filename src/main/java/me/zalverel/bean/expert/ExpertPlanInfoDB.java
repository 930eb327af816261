/*
 * Maps one expert plan row of an OrmLite table keyed by articleId and wraps static helpers that
 * page through, upsert and age out rows via a DAO taken from ServiceFactory. Saves never clear the
 * table: createOrUpdate overwrites the row with the same articleId and leaves all others, so rows
 * from many saves pile up until clearDBOfEnterTime removes those stamped more than a day ago.
 * getDBList returns one page ranked by hitRate from high to low. Every helper prints and swallows
 * database errors, leaving an empty list or a partly written batch.
 */
package me.zalverel.bean.expert;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import me.zalverel.db.ServiceFactory;

@DatabaseTable(tableName = "expertPlanDatas")
public class ExpertPlanInfoDB {

    /**
     * Primary key of the table; saving a plan whose articleId is already stored overwrites that
     * row instead of adding a second one.
     */
    @DatabaseField(id = true, columnName = "id", useGetSet = true)
    private int articleId;  //方案Id

    @DatabaseField(columnName = "earningsRate", useGetSet = true)
    private String earningsRate;  //收益率

    @DatabaseField(columnName = "name", useGetSet = true)
    private String name;  //专家昵称

    @DatabaseField(columnName = "leagueName", useGetSet = true)
    private String leagueName;  //赛事名称

    @DatabaseField(columnName = "articleUpdateTime", useGetSet = true)
    private String articleUpdateTime;  //方案更新时间

    @DatabaseField(columnName = "homeTeam", useGetSet = true)
    private String homeTeam;  //主队名字

    @DatabaseField(columnName = "profession", useGetSet = true)
    private String profession;  //专家头衔
    @DatabaseField(columnName = "hitDesc", useGetSet = true)
    private String hitDesc;  //近10方案命中 7中7红


    @DatabaseField(columnName = "awayTeam", useGetSet = true)
    private String awayTeam;  //客队名字

    @DatabaseField(columnName = "leagueType", useGetSet = true)
    private String leagueType;  //赛事类型

    @DatabaseField(columnName = "hitTotalDec", useGetSet = true)
    private String hitTotalDec;  //总方案命中 7中7红

    @DatabaseField(columnName = "expertId", useGetSet = true)
    private int expertId;  //专家Id

    @DatabaseField(columnName = "priceTag", useGetSet = true)
    private String priceTag;  //文章标签 ‘免费’，‘火爆’

    @DatabaseField(columnName = "price", useGetSet = true)
    private int price;  //文章价格

    @DatabaseField(columnName = "competitionTime", useGetSet = true)
    private String competitionTime;  //比赛时间

    /**
     * Stored as text, so the ordering in getDBList compares strings, not numeric values.
     */
    @DatabaseField(columnName = "hitRate", useGetSet = true)
    private String hitRate;  //命中率

    @DatabaseField(columnName = "articleTitle", useGetSet = true)
    private String articleTitle;  //方案标题

    @DatabaseField(columnName = "thumbnail", useGetSet = true)
    private String thumbnail;  //专家头像

    @DatabaseField(columnName = "introduce", useGetSet = true)
    private String introduce;  //文章简介

    @DatabaseField(columnName = "title", useGetSet = true)
    private String title;  //比赛双方

    @DatabaseField(columnName = "tag", useGetSet = true)
    private int tag;  //标记是否有图标 1=图标，啥也没有=0

    @DatabaseField(columnName = "views", useGetSet = true)
    private int views;  //查看数

    @DatabaseField(columnName = "levelDescrition", useGetSet = true)
    private String levelDescrition;  //专家水平  rookie,master,expert,guru

    /**
     * saveDBList overwrites whatever callers put here with the save time, and clearDBOfEnterTime
     * compares against it.
     */
    @DatabaseField(columnName = "enterTime", useGetSet = true)
    private long enterTime;  //放入数据库的时间


    public String getLevelDescrition() {
        return levelDescrition;
    }

    public void setLevelDescrition(String levelDescrition) {
        this.levelDescrition = levelDescrition;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getEarningsRate() {
        return earningsRate;
    }

    public void setEarningsRate(String earningsRate) {
        this.earningsRate = earningsRate;
    }

    public String getHitTotalDec() {
        return hitTotalDec;
    }

    public void setHitTotalDec(String hitTotalDec) {
        this.hitTotalDec = hitTotalDec;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArticleUpdateTime() {
        return articleUpdateTime;
    }

    public void setArticleUpdateTime(String articleUpdateTime) {
        this.articleUpdateTime = articleUpdateTime;
    }

    public String getPriceTag() {
        return priceTag;
    }

    public void setPriceTag(String priceTag) {
        this.priceTag = priceTag;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getCompetitionTime() {
        return competitionTime;
    }

    public void setCompetitionTime(String competitionTime) {
        this.competitionTime = competitionTime;
    }

    public String getHitDesc() {
        return hitDesc;
    }

    public void setHitDesc(String hitDesc) {
        this.hitDesc = hitDesc;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHitRate() {
        return hitRate;
    }

    public void setHitRate(String hitRate) {
        this.hitRate = hitRate;
    }

    public String getLeagueType() {
        return leagueType;
    }

    public void setLeagueType(String leagueType) {
        this.leagueType = leagueType;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(String homeTeam) {
        this.homeTeam = homeTeam;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public void setAwayTeam(String awayTeam) {
        this.awayTeam = awayTeam;
    }

    public int getExpertId() {
        return expertId;
    }

    public void setExpertId(int expertId) {
        this.expertId = expertId;
    }

    public String getLeagueName() {
        return leagueName;
    }

    public void setLeagueName(String leagueName) {
        this.leagueName = leagueName;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    /**
     * <取得,保存,清理数据封装>
     */


    /**
     * 取得数据库列表
     * @param context
     * @return
     */
    public static List<ExpertPlanInfoDB> getDBList(Context context,int index,int pagezise) {

        // Stays empty if the query throws; here any Exception is caught, not only SQLException.
        List<ExpertPlanInfoDB> list = new ArrayList<ExpertPlanInfoDB>();
        Dao<ExpertPlanInfoDB, Integer> pcidao = ServiceFactory.getInstance(context).createExpertPlanDBDao();

        try {
            // index is a 1-based page number: with pagezise 10, page 1 starts at offset 0 and page
            // 3 skips 20 rows to return rows 21 to 30. The order clause is handed to the database
            // as raw text, so it must keep matching the hitRate column name.
            List<ExpertPlanInfoDB> pciList = pcidao.queryBuilder().orderByRaw("hitRate desc").offset((index - 1) * pagezise).limit(pagezise).query();
            // Copies the page into the ArrayList made above, so callers receive that list rather
            // than the one the query returned.
            list.addAll(pciList);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 保存数据
     *
     * @param context
     * @param list
     */
    public static void saveDBList(Context context, List<ExpertPlanInfoDB> list) {

        Dao<ExpertPlanInfoDB, Integer> pcidao = ServiceFactory.getInstance(context).createExpertPlanDBDao();
        try {
            // One timestamp for the whole batch, so every plan saved together ages out at the same
            // moment.
            long currentTimeMillis = System.currentTimeMillis();
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setEnterTime(currentTimeMillis);
                // Inserts a new plan or overwrites the stored one by articleId; plans missing from
                // this list stay in the table. If a write throws, the plans before it are already
                // saved, the rest are skipped, and the error is only printed.
                pcidao.createOrUpdate(list.get(i));
            }
        } catch (SQLException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * 清理1天以上的所有数据
     * @param context
     */
    public static void clearDBOfEnterTime(Context context){
        Dao<ExpertPlanInfoDB, Integer> pcidao = ServiceFactory.getInstance(context).createExpertPlanDBDao();
        long timeMillis = System.currentTimeMillis();
        // 86,400,000 ms, computed within int range and then widened to long.
        long oneDay = 24 * 60 * 60 * 1000;
        long DayTime = timeMillis - oneDay;

        try {
            QueryBuilder<ExpertPlanInfoDB, Integer> queryBuilder = pcidao.queryBuilder();
            // Only rows stamped strictly before now minus one day are deleted; for example, a row
            // saved at 1,000 ms is kept through time 86,401,000 and removed at any later check.
            queryBuilder.where().lt("enterTime",DayTime);
            List<ExpertPlanInfoDB> expertInfoDBList = queryBuilder.query();
            pcidao.delete(expertInfoDBList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
