/*
 * Opens the SQLite database "data.db" through ORMLite at version 4 and hands out data access
 * objects for the stored entity types. Each getter builds its DAO from the inherited
 * connectionSource on the first call, keeps it in a field and returns the same object afterwards.
 * When the database is first created, onCreate makes one table per class listed by
 * getTableClasses. When the stored version is lower than DATABASE_VERSION, onUpgrade runs the step
 * that matches that stored version.
 */
package me.zalverel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import me.zalverel.bean.SearchBeanDB;
import me.zalverel.bean.db.BannerInfoDB;
import me.zalverel.bean.db.NavDB;
import me.zalverel.bean.db.SportListEntity;
import me.zalverel.bean.expert.ExpertInfoDB;
import me.zalverel.bean.expert.ExpertPlanInfoDB;
import me.zalverel.bean.instantscore.MatchScoreItemInfoDB;
import me.zalverel.bean.news.NewsDataInfoDB;
import me.zalverel.bean.news.NewsNavBeanDB;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Raising this above the version stored on the device makes the framework call onUpgrade with
     * the old number.
     */
    private static final int DATABASE_VERSION = 4;

    /**
     * Public and not final, but only read in the constructor, so a new value only affects helpers
     * built afterwards.
     */
    public static String DATABASE_NAME = "data.db";

    private Dao<BannerInfoDB, Integer> BannerInfoDBEntity;

    private Dao<NewsNavBeanDB, Integer> NewsNavBeanEntity;

    private Dao<NewsDataInfoDB, Integer> NewsDataInfoEntity;

    private Dao<ExpertInfoDB, Integer> ExpertInfoEntity;

    private Dao<ExpertPlanInfoDB, Integer> ExpertPlanInfoEntity;

    private Dao<MatchScoreItemInfoDB, Integer> InstantScoreInfoEntity;

    private Dao<SearchBeanDB, Integer> searchBeanEntity;

    /**
     * Unlike the other DAOs, this one uses a String id.
     */
    private Dao<NavDB, String> navEntity;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public Dao<BannerInfoDB, Integer> createBannerDao() throws SQLException {
        if (BannerInfoDBEntity == null) {
            // The lazy check means every later call returns this same DAO instead of building a
            // new one.
            BannerInfoDBEntity = DaoManager.createDao(connectionSource, BannerInfoDB.class);
        }
        return BannerInfoDBEntity;
    }

    public Dao<NewsNavBeanDB, Integer> getNewsNavEntity() throws SQLException {
        if (NewsNavBeanEntity == null) {
            NewsNavBeanEntity = DaoManager.createDao(connectionSource, NewsNavBeanDB.class);
        }
        return NewsNavBeanEntity;
    }

    public Dao<NewsDataInfoDB, Integer> getNewsDataInfoEntity() throws SQLException {
        if (NewsDataInfoEntity == null) {
            NewsDataInfoEntity = DaoManager.createDao(connectionSource, NewsDataInfoDB.class);
        }
        return NewsDataInfoEntity;
    }

    public Dao<ExpertInfoDB, Integer> getExpertInfoEntity() throws SQLException {
        if (ExpertInfoEntity == null) {
            ExpertInfoEntity = DaoManager.createDao(connectionSource, ExpertInfoDB.class);
        }
        return ExpertInfoEntity;
    }

    public Dao<ExpertPlanInfoDB, Integer> getExpertPlanInfoEntity() throws SQLException {
        if (ExpertPlanInfoEntity == null) {
            ExpertPlanInfoEntity = DaoManager.createDao(connectionSource, ExpertPlanInfoDB.class);
        }
        return ExpertPlanInfoEntity;
    }

    public Dao<MatchScoreItemInfoDB, Integer> getInstantScoreInfoEntity() throws SQLException {
        if (InstantScoreInfoEntity == null) {
            InstantScoreInfoEntity = DaoManager.createDao(connectionSource, MatchScoreItemInfoDB.class);
        }
        return InstantScoreInfoEntity;
    }

    public Dao<SearchBeanDB, Integer> getSearchEntity() throws SQLException {
        if (searchBeanEntity == null) {
            searchBeanEntity = DaoManager.createDao(connectionSource, SearchBeanDB.class);
        }
        return searchBeanEntity;
    }

    public Dao<NavDB, String> createNavEntity() throws SQLException {
        if (navEntity == null) {
            navEntity = DaoManager.createDao(connectionSource, NavDB.class);
        }
        return navEntity;
    }

    private Class<?>[] getTableClasses() {
        // Listing SportListEntity here creates its table even though this class has no DAO getter
        // for it.
        Class<?>[] classes = new Class<?>[] {
                NewsNavBeanDB.class,
                NewsDataInfoDB.class,
                ExpertPlanInfoDB.class,
                ExpertInfoDB.class,
                BannerInfoDB.class,
                MatchScoreItemInfoDB.class,
                SearchBeanDB.class,
                SportListEntity.class,
                NavDB.class
        };
        return classes;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            Class<?>[] classes = getTableClasses();
            // The loop sits inside the try, so an SQLException on one class leaves every later
            // class in the array without a table.
            for (Class<?> claz : classes) {
                TableUtils.createTable(connectionSource, claz);
            }
        } catch (SQLException e) {
            // The error is only printed, so creation still counts as finished and onCreate will
            // not run again for this file.
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {

            // Each branch tests for an exact stored version, so only one step runs per upgrade.
            // For example, a move from version 2 to 4 only clears the match score table.
            if(oldVersion == 1){
                TableUtils.createTable(connectionSource, BannerInfoDB.class);
                TableUtils.createTable(connectionSource, NewsDataInfoDB.class);
                TableUtils.createTable(connectionSource, ExpertInfoDB.class);
                TableUtils.createTable(connectionSource, ExpertPlanInfoDB.class);
            }

            if(oldVersion == 2){
                // clearTable deletes the rows but keeps the table and its columns as they were.
                TableUtils.clearTable(connectionSource, MatchScoreItemInfoDB.class);
            }

            if(oldVersion == 3){
                TableUtils.clearTable(connectionSource, NavDB.class);
            }

        } catch (SQLException e) {
            // A failed step is only printed, and the database is still marked with the new
            // version.
            e.printStackTrace();
        }
    }
}
