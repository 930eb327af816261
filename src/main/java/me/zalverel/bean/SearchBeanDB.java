/*
 * Keeps search keywords as rows of an ORMLite table. Each static method fetches the DAO from
 * ServiceFactory on every call, and any SQLException is printed and swallowed, so callers never
 * receive one.
 */
package me.zalverel.bean;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import me.zalverel.db.ServiceFactory;

/**
 * A row of the search history.
 */
@DatabaseTable(tableName = "search_history")
public class SearchBeanDB {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String keyword;

    @DatabaseField
    private long searchTime;

    /**
     * ORMLite needs this no-argument constructor to build objects from rows read back from the
     * table.
     */
    public SearchBeanDB() {
    }

    public SearchBeanDB(String keyword) {
        this.keyword = keyword;
        // Stamped at creation with wall-clock milliseconds; getDBList sorts on this column.
        this.searchTime = System.currentTimeMillis();
    }

    public String getKeyword() {
        return keyword;
    }

    /** The latest searches, newest first. */
    public static List<SearchBeanDB> getDBList(Context ctx, int count) {
        Dao<SearchBeanDB, Integer> dao = ServiceFactory.getInstance(ctx).createSearchDao();
        try {
            // For count 2 and rows stamped 10, 30 and 20, the query returns the rows at 30 and
            // then 20.
            return dao.queryBuilder().orderBy("searchTime", false).limit(count).query();
        } catch (SQLException e) {
            e.printStackTrace();
            // On error the result is an empty list, never null.
            return new ArrayList<>();
        }
    }

    /** Keeps a search once: an earlier search of the same keyword moves to the top. */
    public static void save(Context ctx, String keyword) {
        Dao<SearchBeanDB, Integer> dao = ServiceFactory.getInstance(ctx).createSearchDao();
        try {
            // Deleting before creating keeps one row per keyword as long as every insert goes
            // through save.
            dao.delete(dao.queryForEq("keyword", keyword));
            dao.create(new SearchBeanDB(keyword));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void clear(Context ctx) {
        Dao<SearchBeanDB, Integer> dao = ServiceFactory.getInstance(ctx).createSearchDao();
        try {
            dao.delete(dao.queryForAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
