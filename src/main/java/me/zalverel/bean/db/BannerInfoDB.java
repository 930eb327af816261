/*
 * ORMLite-mapped banner entry stored in table "bannerData" and keyed by pid. It has two static
 * helpers that get their DAO from ServiceFactory. saveDBList stamps every item in one call with
 * the same enterTime and upserts it. getDBList reads either all rows or only rows with a given
 * keyId. Both helpers print and swallow exceptions, so callers see an empty or partial result
 * instead of an error.
 */
package me.zalverel.bean.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import me.zalverel.db.ServiceFactory;

@DatabaseTable(tableName = "bannerData")
public class BannerInfoDB implements Serializable {

    /**
     * With useGetSet = true, ORMLite reads and writes columns through the getters and setters, so
     * renaming an accessor breaks the mapping. keyId is a filter column, not the primary key, so
     * many rows may share one keyId.
     */
    @DatabaseField(columnName = "keyId", useGetSet = true)
    private int keyId;

    /**
     * Milliseconds from System.currentTimeMillis, written by saveDBList; any value the caller set
     * before saving is overwritten.
     */
    @DatabaseField(columnName = "enterTime", useGetSet = true)
    private long enterTime;

    @DatabaseField(columnName = "adHref", useGetSet = true)
    private String adHref;

    @DatabaseField(columnName = "adTitle", useGetSet = true)
    private String adTitle;

    /**
     * pid is the primary key, so createOrUpdate replaces an existing row with the same pid instead
     * of adding a second one.
     */
    @DatabaseField(columnName = "pid", id = true, useGetSet = true)
    private int pid;

    @DatabaseField(columnName = "adLink", useGetSet = true)
    private String adLink;

    @DatabaseField(columnName = "adName", useGetSet = true)
    private String adName;

    @DatabaseField(columnName = "adCode", useGetSet = true)
    private String adCode;

    @DatabaseField(columnName = "target", useGetSet = true)
    private int target;

    public String getAdHref() {
        return adHref;
    }

    public void setAdHref(String adHref) {
        this.adHref = adHref;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getAdLink() {
        return adLink;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    // id <= 0 返回全部，否则按 keyId 过滤
    public static List<BannerInfoDB> getDBList(Context ctx, int id) {
        // Created up front, so the caller always gets a non-null list, which is empty when the
        // query throws.
        List<BannerInfoDB> res = new ArrayList<>();
        Dao<BannerInfoDB, Integer> dao = ServiceFactory.getInstance(ctx).createBannerDBDao();
        List<BannerInfoDB> alist;
        try {
            if (id <= 0) {
                alist = dao.queryBuilder().query();
            } else {
                // The "keyId" string must match the columnName in the keyId annotation; for
                // example, id 3 returns only rows whose keyId column is 3.
                alist = dao.queryBuilder().where().eq("keyId", id).query();
            }
            res.addAll(alist);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Changes the caller's objects in place by setting their enterTime before writing them.
     */
    public static void saveDBList(Context ctx, List<BannerInfoDB> list) {
        Dao<BannerInfoDB, Integer> dao = ServiceFactory.getInstance(ctx).createBannerDBDao();
        try {
            // Read once before the loop, so every item in one call gets the same enterTime; for
            // example, five banners saved together all carry the same timestamp t.
            long entertime = System.currentTimeMillis();
            for (int i = 0; i < list.size(); i++) {
                BannerInfoDB o = list.get(i);
                o.setEnterTime(entertime);
                // Each row is written separately with no transaction; if the third of five throws
                // SQLException, the loop ends, the first two stay written and the last three are
                // skipped.
                dao.createOrUpdate(o);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
