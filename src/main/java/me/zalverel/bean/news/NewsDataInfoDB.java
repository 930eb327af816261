/*
 * Caches news articles in an ORMLite table and reads them back by category and page. The images
 * list is not a column, so saveDBList first flattens it into imagesListStr with imageListToString,
 * and getDBList rebuilds it with StringToimageList for each row it returns. saveDBList stamps
 * every row with one enterTime, which clearDBOfEnterTime uses to remove articles saved more than a
 * day ago.
 */
package me.zalverel.bean.news;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.zalverel.db.ServiceFactory;

/**
 * 新闻详情Bean
 */
@DatabaseTable(tableName = "newsDatas")
public class NewsDataInfoDB {
    /**
     * Used as the primary key as given, so createOrUpdate replaces a stored article that has the
     * same id.
     */
    @DatabaseField(columnName = "id", id = true, useGetSet = true)
    private int id;
    /**
     * Gson reads this from the JSON key cate, and the column has the same name, which is what
     * getDBList filters on.
     */
    @DatabaseField(columnName = "cate", useGetSet = true)
    @SerializedName("cate")
    private int cateId;  // 分类id
    @DatabaseField(columnName = "title", useGetSet = true)
    private String title;  // 标题
    @DatabaseField(columnName = "publishTime", useGetSet = true)
    private String publishTime;  // 发表时间
    @DatabaseField(columnName = "views", useGetSet = true)
    private int views;  // 浏览次数
    @DatabaseField(columnName = "type", useGetSet = true)
    private String type;    //普通或视频
    @DatabaseField(columnName = "tpl", useGetSet = true)
    private String tpl;    //详情链接
    //图集数量
    @DatabaseField(columnName = "imagesTotal", useGetSet = true)
    private int imagesTotal;
    //图集列表
    //实现切割 "\\[(\\S+?)\\]"
    @DatabaseField(columnName = "imagesList", useGetSet = true)
    private String imagesListStr;   // "[url1][url2][url3]";
    //视频链接
    @DatabaseField(columnName = "videoUrl", useGetSet = true)
    private String videoUrl;
    //入库时间
    @DatabaseField(columnName = "enterTime", useGetSet = true)
    private long enterTime;

    /**
     * Not persisted; imageListToString flattens it into imagesListStr, and StringToimageList
     * rebuilds it from that string.
     */
    private List<ImagesInfo> images;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTpl() {
        return tpl;
    }

    public void setTpl(String tpl) {
        this.tpl = tpl;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getImagesTotal() {
        return imagesTotal;
    }

    public void setImagesTotal(int imagesTotal) {
        this.imagesTotal = imagesTotal;
    }

    public String getImagesListStr() {
        return imagesListStr;
    }

    public void setImagesListStr(String imagesListStr) {
        this.imagesListStr = imagesListStr;
    }

    /**
     * 将内存中的集合 转换为 字符串
     */
    public String imageListToString() {
        // Resetting first means a null images list stores an empty string rather than keeping the
        // previous value; with URLs u1 and u2 the result is [u1][u2].
        imagesListStr = "";
        if (images == null) {
            return imagesListStr;
        }
        for (NewsDataInfoDB.ImagesInfo item : images) {
            imagesListStr += "[" + item.ImageUrl + "]";
        }
        return imagesListStr;
    }

    /**
     * 将存储起来的字符串解析 转换为 集合
     */
    public List<ImagesInfo> StringToimageList() {
        // An empty string returns a fresh empty list and leaves images unchanged, so getImages may
        // still return an older or null list afterwards.
        if (TextUtils.isEmpty(imagesListStr)) {
            return new ArrayList<>();
        }
        // Each group is a non-empty run without whitespace up to the nearest closing bracket, so a
        // URL containing a space or a ] does not come back as stored.
        Pattern p = Pattern.compile("\\[(\\S+?)\\]");
        Matcher m = p.matcher(imagesListStr);
        // The existing list is cleared and refilled in place, so references already handed out by
        // getImages see the new contents.
        if (images == null) {
            images = new ArrayList<>();
        } else {
            images.clear();
        }
        while (m.find()) {
            images.add(new ImagesInfo(m.group(1)));
        }
        return images;
    }

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public List<ImagesInfo> getImages() {
        return images;
    }

    public void setImages(List<ImagesInfo> images) {
        this.images = images;
    }

    /**
     * 解析图集中每一条数据
     */
    public static class ImagesInfo {
        //图片地址
        private String ImageUrl;

        public ImagesInfo(String imageUrl) {
            ImageUrl = imageUrl;
        }

        public String getImageUrl() {
            return ImageUrl;
        }

        public void setImageUrl(String imageUrl) {
            ImageUrl = imageUrl;
        }
    }

    public static List<NewsDataInfoDB> getDBList(Context ctx, int cateId, int currentPage, int pageSize) {
        List<NewsDataInfoDB> list = new ArrayList<>();
        Dao<NewsDataInfoDB, Integer> dao = ServiceFactory.getInstance(ctx).createNewsDataDBDao();

        List<NewsDataInfoDB> queryList;
        try {
            // cateId 为 -1 时不按分类筛选
            if (cateId == -1) {
                // publishTime is a String column, so newest-first is a text comparison; ties are
                // broken by higher views. Pages start at 1, with offset (currentPage - 1) *
                // pageSize.
                queryList = dao.queryBuilder().orderByRaw("publishTime desc, views desc")
                        .offset((currentPage - 1) * pageSize)
                        .limit(pageSize).query();
            } else {
                queryList = dao.queryBuilder().orderByRaw("publishTime desc, views desc")
                        .offset((currentPage - 1) * pageSize)
                        .limit(pageSize).where().eq("cate", cateId).query();
            }

            for (NewsDataInfoDB entity : queryList) {
                // Rebuilds images from the stored string, since the list itself is not stored.
                entity.StringToimageList();
                list.add(entity);
            }
        } catch (Exception e) {
            // The failure is only logged; the caller gets the rows collected so far.
            e.printStackTrace();
        }
        return list;
    }

    public static void saveDBList(Context ctx, List<NewsDataInfoDB> entityList) {

        Dao<NewsDataInfoDB, Integer> dao = ServiceFactory.getInstance(ctx).createNewsDataDBDao();
        try {
            long currentTime = System.currentTimeMillis();
            for (int i = 0; i < entityList.size(); i++) {
                NewsDataInfoDB item = entityList.get(i);
                // Must run before saving, because only imagesListStr reaches the table; a null
                // images list is stored as an empty string.
                item.imageListToString();
                item.setEnterTime(currentTime);
                dao.createOrUpdate(entityList.get(i));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void clearDBOfEnterTime(Context ctx) {
        Dao<NewsDataInfoDB, Integer> dao = ServiceFactory.getInstance(ctx).createNewsDataDBDao();
        try {
            // 1000 * 60 * 60 * 24 = 86,400,000 ms, so rows saved more than 24 hours ago are
            // selected.
            long target = System.currentTimeMillis() - 1000 * 60 * 60 * 24;
            List<NewsDataInfoDB> queryList = dao.queryBuilder().where().lt("enterTime", target).query();
            dao.delete(queryList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
