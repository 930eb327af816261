/*
 * Reads and writes navigation items through one ORMLite DAO keyed by String. Database errors are
 * printed and swallowed, so callers get an empty list or a skipped save instead of an exception.
 */
package me.zalverel.db.dao;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.db.NavDB;
import me.zalverel.db.DatabaseHelper;

/**
 * Local cache of navigation items (the sport tabs).
 */
public class NavDao {

    private Dao<NavDB, String> dao;

    public NavDao(Context context) {
        try {
            dao = OpenHelperManager.getHelper(context, DatabaseHelper.class).createNavEntity();
        } catch (SQLException e) {
            // On failure dao stays null, and the methods below then return an empty list or do
            // nothing.
            e.printStackTrace();
        }
    }

    public List<NavDB> getAll() {
        if (dao != null) {
            try {
                return dao.queryForAll();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    public void save(NavDB nav) {
        // Skips null items and items without a name; createOrUpdate matches on the id, so saving
        // the same id twice updates the row rather than adding one.
        if (dao == null || nav == null || nav.getName() == null) {
            return;
        }
        try {
            dao.createOrUpdate(nav);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
