/*
 * Keeps the news navigation menu in an ORMLite table and merges it with a menu list fetched from a
 * server. getDBList reads only entries whose isDisplay column is 1. getMatchData starts from that
 * list, keeps the local order for entries the server still has, drops the rest, appends new ones
 * and posts the result on the EventBus. saveDBList writes a menu list so that the table ends up
 * holding exactly those entries.
 */
package me.zalverel.bean.news;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import me.zalverel.event.MessageEvent2;
import me.zalverel.db.ServiceFactory;

import org.greenrobot.eventbus.EventBus;

@DatabaseTable(tableName = "newsNavDatas")
public class NewsNavBeanDB {

    @DatabaseField(generatedId = true, columnName = "_id")
    public int id;
    @DatabaseField(columnName = "catName", useGetSet = true)
    String catName;//菜单名称
    @DatabaseField(columnName = "active", useGetSet = true)
    int active; //是否被选中
    @DatabaseField(columnName = "thumb", useGetSet = true)
    String thumb; //菜单图标
    @DatabaseField(columnName = "cateId", useGetSet = true)
    String cateId; //菜单id
    /**
     * Defaults to 1, so entries built without setting it are returned by getDBList.
     */
    @DatabaseField(columnName = "isDisplay", useGetSet = true)
    int Display=1;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public int getDisplay() {
        return Display;
    }

    public void setDisplay(int display) {
        Display = display;
    }

    /**
     * 匹配并添加获取到的新的菜单
     */
    public static List<NewsNavBeanDB> getMatchData(Context ctx, List<NewsNavBeanDB> data) {
        // Matches by cateId: with local a, b, c and server c2, d2, a2 (a2 and c2 share cateId with
        // a and c) the result is a2, c2, d2, because matched entries are replaced in place, b is
        // dropped and d2 is appended.
        List<NewsNavBeanDB> list = getDBList(ctx);
        boolean flag;
        for (int i = 0; i < list.size(); i++) {
            flag=false;
            for (int j = 0; j < data.size(); j++) {
                if (TextUtils.equals(list.get(i).getCateId(), data.get(j).getCateId())) {
                    flag=true;
                    // Inserting at i and removing i + 1 puts the server object at the same
                    // position; the match is also removed from data, the caller's list, so
                    // afterwards that list holds only unmatched server entries.
                    list.add(i, data.get(j));
                    list.remove(i + 1);
                    data.remove(j);
                    break;
                }
            }

            // 没有在服务器列表中找到相同的，那么代表需求从本地列表中删除
            if(!flag){
                list.remove(i);
                // Stepping back keeps the loop on the entry that shifted into position i after the
                // removal.
                i--;
            }
        }

        if(data.size()>0)
            list.addAll(data);

        // Listeners receive the merged list with code 2 before it is returned.
        EventBus.getDefault().post(new MessageEvent2<>(2, list));
        return list;
    }

    /**
     * 查询本地新闻导航菜单
     */
    public static List<NewsNavBeanDB> getDBList(Context ctx) {
        List<NewsNavBeanDB> list = new ArrayList<>();
        Dao<NewsNavBeanDB, Integer> dao = ServiceFactory.getInstance(ctx).createNewsNavDao();
        try {
            //只取标记为显示(isDisplay为1)的分类
            list.addAll(dao.queryBuilder().where().eq("isDisplay", 1).query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 保存新闻导航数据到本地
     */
    public static void saveDBList(Context ctx, List<NewsNavBeanDB> entityList) {
        Dao<NewsNavBeanDB, Integer> dao = ServiceFactory.getInstance(ctx).createNewsNavDao();
        try {
            List<NewsNavBeanDB> queryList = dao.queryForAll();

            for(int i=0;i<entityList.size();i++){
                // Positions map to ids 1 to n; rows up to the current row count are updated and
                // the rest are created.
                entityList.get(i).setId(i+1);
                if(i<queryList.size())
                    dao.update(entityList.get(i));
                else{
                    dao.create(entityList.get(i));
                }
            }

            // 标记为不显示
            for(int i=entityList.size();i<queryList.size();i++){
                // Old rows beyond the new length are marked hidden.
                queryList.get(i).setDisplay(0);
                dao.update(queryList.get(i));
            }

            // Every row is then deleted and each entry is created again, so the table ends with
            // only the entries in entityList.
            dao.delete(dao.queryForAll());
            for(NewsNavBeanDB temp : entityList)
                dao.create(temp);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
