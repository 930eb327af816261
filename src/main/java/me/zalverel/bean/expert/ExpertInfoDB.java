/*
 * Maps one expert row of an OrmLite table and wraps static helpers that read, replace and age out
 * the whole table through a DAO taken from ServiceFactory for the given context. The fan flag
 * lives in two fields: isFans is the one callers use, while isFanStatus, 1 or 0, is the one
 * stored, and BooleanToInt and IntToBoolean copy between them. saveDBList converts each row before
 * writing and getDBList converts each row after reading, so callers see isFans filled either way.
 * Every save clears the table first and stamps all rows with one time, which clearDBOfEnterTime
 * later compares against a one-day cutoff. Database errors are printed and swallowed.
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

@DatabaseTable(tableName = "expertInfoDatas")
public class ExpertInfoDB {

    /**
     * Assigned by the database when a row is created; with no other key, every insert in
     * saveDBList gets a fresh id.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    public int id;  //无用ID

    @DatabaseField(columnName = "name", useGetSet = true)
    private String name;  //专家名字

    @DatabaseField(columnName = "hitRate", useGetSet = true)
    private String hitRate;  //占比

    @DatabaseField(columnName = "profession", useGetSet = true)
    private String profession;  //专家头衔

    /**
     * Not a column, so its value is lost in storage unless BooleanToInt runs before writing and
     * IntToBoolean runs after reading.
     */
    private boolean isFans;  //是否粉丝
    @DatabaseField(columnName = "isFanStatus", useGetSet = true)
    private int isFanStatus;  //是否粉丝 存数据库用 1=是 0=否

    @DatabaseField(columnName = "thumbnail", useGetSet = true)
    private String thumbnail;  //头像

    @DatabaseField(columnName = "expertId", useGetSet = true)
    private int expertId;  //专家ID

    @DatabaseField(columnName = "hitDesc", useGetSet = true)
    private String hitDesc;  //专家战绩

    @DatabaseField(columnName = "enterTime", useGetSet = true)
    private long enterTime;  //存入数据时间


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public boolean isFans() {
        return isFans;
    }

    public void setFans(boolean fans) {
        isFans = fans;
    }

    public int getIsFanStatus() {
        return isFanStatus;
    }

    public void setIsFanStatus(int isFanStatus) {
        this.isFanStatus = isFanStatus;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getExpertId() {
        return expertId;
    }

    public void setExpertId(int expertId) {
        this.expertId = expertId;
    }

    public String getHitDesc() {
        return hitDesc;
    }

    public void setHitDesc(String hitDesc) {
        this.hitDesc = hitDesc;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    //把bool转换成int 存sqlite 数据库
    public void BooleanToInt() {
        if(isFans) {
            isFanStatus = 1;
        } else {
            isFanStatus = 0;
        }
    }

    //把数据库取出的int转换成bool
    public void IntToBoolean() {
        // Any stored value other than 1, including 0, reads back as false.
        if(isFanStatus == 1) {
            isFans = true;
        } else {
            isFans = false;
        }
    }

    /**
     * <取得,保存,清理数据封装>
     */


    /**
     * 取得数据库列表
     *
     * @param context
     * @return
     */
    public static List<ExpertInfoDB> getDBList(Context context) {

        // Returned even when the query throws, so callers get an empty list rather than null.
        List<ExpertInfoDB> list = new ArrayList<ExpertInfoDB>();
        Dao<ExpertInfoDB, Integer> pcidao = ServiceFactory.getInstance(context).createExpertInfoDBDao();

        try {

            List<ExpertInfoDB> pciList = pcidao.queryBuilder().query();

            for (ExpertInfoDB pci : pciList) {
                // Restores isFans from the stored 1 or 0 before the row reaches callers.
                pci.IntToBoolean();
                list.add(pci);
            }

        } catch (SQLException e) {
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
    public static void saveDBList(Context context, List<ExpertInfoDB> list) {

        Dao<ExpertInfoDB, Integer> pcidao = ServiceFactory.getInstance(context).createExpertInfoDBDao();

        try {
            // The whole table is cleared before inserting, so a successful save leaves exactly the
            // given list, and an empty list leaves the table empty. If an insert throws, the
            // earlier rows are already deleted, only the inserts made so far remain, and the error
            // is just printed.
            List<ExpertInfoDB> ct = pcidao.queryForAll();
            pcidao.delete(ct);
            // One timestamp for the whole batch, so all rows of one save expire together.
            long currentTimeMillis = System.currentTimeMillis();
            for (int i = 0; i < list.size(); i++) {
                //布尔值转换成数字
                list.get(i).BooleanToInt();
                list.get(i).setEnterTime(currentTimeMillis);
                pcidao.create(list.get(i));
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
        Dao<ExpertInfoDB, Integer> pcidao = ServiceFactory.getInstance(context).createExpertInfoDBDao();
        long timeMillis = System.currentTimeMillis();
        // 86,400,000 ms, which fits in int range before it is widened to long.
        long oneDay = 24 * 60 * 60 * 1000;
        long DayTime = timeMillis - oneDay;

        try {
            QueryBuilder<ExpertInfoDB, Integer> queryBuilder = pcidao.queryBuilder();
            // Strictly less than: with now at 100,000,000 ms the cutoff is 13,600,000, so a row
            // stamped exactly at the cutoff is kept and one stamped at 13,599,999 is deleted.
            queryBuilder.where().lt("enterTime",DayTime);
            List<ExpertInfoDB> expertInfoDBList = queryBuilder.query();
            pcidao.delete(expertInfoDBList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
