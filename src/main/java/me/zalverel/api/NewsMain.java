/*
 * Wraps the remote "news" service in a lazily created singleton and turns its map replies into
 * bean lists or passes them through. getCategory and list read the "status" flag and convert the
 * "data" payload with GsonConverter. When conversion gives null or the call throws, they fall back
 * to the getDBList helpers; a false status gives null instead. list also posts each freshly
 * converted page on the default EventBus. The other methods forward a request and return the raw
 * map, or null on any exception, so callers must null-check every result.
 */
package me.zalverel.api;

import com.google.gson.Gson;

import hprose.client.HproseClient;

import java.util.HashMap;
import java.util.List;

import me.zalverel.bean.NewsDetailReq;
import me.zalverel.bean.NewsListBean;
import me.zalverel.bean.NewsTopData;
import me.zalverel.bean.news.NewsDataInfoDB;
import me.zalverel.bean.news.NewsNavBeanDB;
import me.zalverel.bean.req.AttentioncopyreaderReq;
import me.zalverel.bean.req.ClickVodReq;
import me.zalverel.bean.req.SearchReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.event.MessageEvent2;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.HproseClientHolder;
import me.zalverel.hci.HciApplication;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class NewsMain {
    private static final String TAG = "NewsMain";
    private HproseClient client;
    private INewsMain iNewsMain;
    private static NewsMain instance;

    /**
     * Synchronized lazy creation, so every caller shares one instance and the service binding in
     * the constructor runs once.
     */
    public static synchronized NewsMain getInstance() {
        if (instance == null) {
            instance = new NewsMain();
        }
        return instance;
    }

    private NewsMain() {
        if (client == null) {
            client = HproseClientHolder.getClient();
        }
        // Binds INewsMain to the service name "news" on the client from HproseClientHolder; every
        // method below makes exactly one remote call through this proxy.
        iNewsMain = client.useService(INewsMain.class, "news");
    }

    public List<NewsNavBeanDB> getCategory(UserReq userReq) {
        try {
            HashMap<String, Object> info = iNewsMain.category(userReq);
            JSONObject jsonObject = new JSONObject(info);
            // getBoolean throws when "status" is absent or not a boolean, which lands in the catch
            // and returns the getDBList fallback rather than null.
            if (jsonObject.getBoolean("status")) {
                GsonConverter gsonConverter = GsonConverter.getInstance();
                String data = jsonObject.getString("data");
                List<NewsNavBeanDB> navList = gsonConverter.callList(data, NewsNavBeanDB.class);
                // A null conversion result falls back to getDBList; a non-null list goes through
                // getMatchData with the app context before being returned.
                if (navList == null) {
                    return NewsNavBeanDB.getDBList(HciApplication.getAppContext());
                }
                return NewsNavBeanDB.getMatchData(HciApplication.getAppContext(), navList);
            } else {
                return null;
            }
        } catch (Exception e) {
            return NewsNavBeanDB.getDBList(HciApplication.getAppContext());
        }
    }

    public List<NewsDataInfoDB> list(NewsListBean newsListCeshi) {
        try {

            HashMap<String, Object> map = iNewsMain.list(newsListCeshi);
            // Unboxing a missing "status" throws NullPointerException, caught below, so a reply
            // without the flag gets the paged fallback instead of null.
            boolean b = (Boolean) map.get("status");
            if (b) {
                GsonConverter gsonConverter = GsonConverter.getInstance();
                // The "data" value is re-encoded to a JSON string so callList can parse it into
                // NewsDataInfoDB items.
                String dataChild = gsonConverter.encode(map.get("data"));
                List<NewsDataInfoDB> list = gsonConverter.callList(dataChild, NewsDataInfoDB.class);
                if (list == null) {
                    // The fallback is keyed by the request's own category id, page and page size;
                    // for example, page 2 with pagesize 10 asks getDBList for that same slice.
                    return NewsDataInfoDB.getDBList(HciApplication.getAppContext(), newsListCeshi.getCateid(), newsListCeshi.getPage(), newsListCeshi.getPagesize());
                }
                // Code 3 and the list are posted only after a successful, non-null conversion;
                // fallback results and null results are never posted.
                EventBus.getDefault().post(new MessageEvent2<>(3, list));
                return list;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return NewsDataInfoDB.getDBList(HciApplication.getAppContext(), newsListCeshi.getCateid(), newsListCeshi.getPage(), newsListCeshi.getPagesize());
        }
    }

    public HashMap<String, Object> detail(NewsDetailReq newsDetailReq) {
        try {
            HashMap<String, Object> map = iNewsMain.detail(newsDetailReq);
            // A null reply and a thrown exception both end in null, so the caller can't tell them
            // apart.
            if (map != null) {
                return map;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public NewsTopData search(SearchReq searchReq) {
        try {
            HashMap<String, Object> map = iNewsMain.search(searchReq);
            // Conversion takes two steps: GsonConverter encodes the map to JSON, then a fresh Gson
            // parses it into NewsTopData, so reply keys must match NewsTopData's field names to be
            // kept.
            Gson gson = new Gson();
            String data = GsonConverter.getInstance().encode(map);
            NewsTopData newsTopData = gson.fromJson(data, NewsTopData.class);
            return newsTopData;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Forwards the click request unchanged; null means the call threw.
     */
    public HashMap<String, Object> Addvideoclick(ClickVodReq clickVodReq) {
        try {
            HashMap<String, Object> obj = iNewsMain.Addvideoclick(clickVodReq);
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same pass-through pattern as Addvideoclick, with exceptions printed and turned into null.
     */
    public HashMap<String, Object> attentioncopyreader(
            AttentioncopyreaderReq attentioncopyreaderReq) {
        try {
            HashMap<String, Object> map = iNewsMain.attentioncopyreader(attentioncopyreaderReq);
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
