/*
 * A process-wide singleton keeps one DatabaseHelper and hands out ORMLite DAOs for the cached
 * entities. getInstance creates it on the first call. Each create method then asks the helper for
 * a DAO and rethrows any SQLException as an IllegalStateException, so callers have no checked
 * exception to handle.
 */
package me.zalverel.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import me.zalverel.bean.SearchBeanDB;
import me.zalverel.bean.db.BannerInfoDB;
import me.zalverel.bean.expert.ExpertInfoDB;
import me.zalverel.bean.expert.ExpertPlanInfoDB;
import me.zalverel.bean.instantscore.MatchScoreItemInfoDB;
import me.zalverel.bean.news.NewsDataInfoDB;
import me.zalverel.bean.news.NewsNavBeanDB;

/**
 * Gives the DAOs of the cached entities, over the app's one DatabaseHelper.
 */
public class ServiceFactory {

    private static ServiceFactory instance;

    private final DatabaseHelper helper;

    private ServiceFactory(Context context) {
        // Uses the application context so the singleton does not keep alive the activity or other
        // short-lived context it was first called with.
        helper = OpenHelperManager.getHelper(context.getApplicationContext(), DatabaseHelper.class);
    }

    /**
     * Synchronized so two threads that both see null cannot build two factories; only the first
     * call's context is used, and later ones are ignored.
     */
    public static synchronized ServiceFactory getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceFactory(context);
        }
        return instance;
    }

    public Dao<BannerInfoDB, Integer> createBannerDBDao() {
        try {
            return helper.createBannerDao();
        } catch (SQLException e) {
            // The wrapper keeps the cause, and a database failure surfaces unchecked in the same
            // way in every create method below.
            throw new IllegalStateException(e);
        }
    }

    public Dao<NewsNavBeanDB, Integer> createNewsNavDao() {
        try {
            // The helper's method names differ (create versus get), but each method here only
            // forwards to one of them.
            return helper.getNewsNavEntity();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public Dao<NewsDataInfoDB, Integer> createNewsDataDBDao() {
        try {
            return helper.getNewsDataInfoEntity();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public Dao<ExpertInfoDB, Integer> createExpertInfoDBDao() {
        try {
            return helper.getExpertInfoEntity();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public Dao<ExpertPlanInfoDB, Integer> createExpertPlanDBDao() {
        try {
            return helper.getExpertPlanInfoEntity();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public Dao<MatchScoreItemInfoDB, Integer> createInstantScoreDBEntity() {
        try {
            return helper.getInstantScoreInfoEntity();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public Dao<SearchBeanDB, Integer> createSearchDao() {
        try {
            return helper.getSearchEntity();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
