/*
 * Client for the remote "expert" service, held as a lazily created singleton. list, wellknow and
 * index parse the reply into typed lists and post them on the default EventBus, with code 4 for
 * experts and 5 for plans. They fall back to locally stored lists when the call fails or the reply
 * is empty. homepage builds one plan list from two sections of its reply and has no stored
 * fallback. Most other methods forward their request and return the raw response map, or null when
 * the call throws.
 */
package me.zalverel.api;

import hprose.client.HproseClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.bean.expert.ExpertInfoDB;
import me.zalverel.bean.expert.ExpertPlanInfoDB;
import me.zalverel.bean.req.ArticlelistReq;
import me.zalverel.bean.req.ExpertAttentionReq;
import me.zalverel.bean.req.ExpertHomecenterReq;
import me.zalverel.bean.req.ExpertListReq;
import me.zalverel.bean.req.MySchemeReq;
import me.zalverel.bean.req.RelationSchemeReq;
import me.zalverel.bean.req.SchemeDetailReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.event.MessageEvent2;
import me.zalverel.hci.HciApplication;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.HproseClientHolder;
import me.zalverel.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class Expert {
    private static final String TAG = "Expert";
    private HproseClient client;
    private static Expert instance;
    private IExpert iExpert;

    public synchronized static Expert getInstance() {
        if (instance == null) {
            instance = new Expert();
        }
        return instance;
    }

    private Expert() {
        this.client = HproseClientHolder.getClient();
        // Binds the IExpert proxy to the service name "expert"; getInstance ensures this runs
        // once.
        this.iExpert = client.useService(IExpert.class, "expert");
    }

    /**
     * 获取专家列表，请求失败时读取本地缓存
     */
    public List<ExpertInfoDB> list(ExpertListReq req) {
        try {
            HashMap<String, Object> result = iExpert.list(req);
            // A null or empty reply is treated like a failure and answered from the stored
            // experts.
            if (result != null && result.size() != 0) {
                JSONObject jsonObject = new JSONObject(result);
                // getBoolean throws when "status" is absent or not a boolean, which also lands in
                // the stored-list fallback.
                boolean b = jsonObject.getBoolean("status");
                // A false status yields null, while failures yield the stored list, so callers can
                // tell the two apart.
                if (b) {
                    List<ExpertInfoDB> expertInfoList = GsonConverter.getInstance().callList(GsonConverter.getInstance().encode(result.get("data")), ExpertInfoDB.class);
                    if (expertInfoList == null) {
                        return ExpertInfoDB.getDBList(HciApplication.getAppContext());
                    } else {
                        // Code 4 is used for expert lists in both list and wellknow; the post
                        // happens before the return, so subscribers receive the same list object
                        // as the caller.
                        EventBus.getDefault().post(new MessageEvent2<>(4, expertInfoList));
                        return expertInfoList;
                    }

                } else
                    return null;
            } else
                return ExpertInfoDB.getDBList(HciApplication.getAppContext());
        } catch (Exception e) {
            // Any failure, including a failure to parse "data", serves the stored experts, so the
            // caller gets a list unless status was false.
            return ExpertInfoDB.getDBList(HciApplication.getAppContext());
        }
    }

    public List<ExpertInfoDB> wellknow(UserReq req) {
        try {
            HashMap<String, Object> result = iExpert.wellknow(req);
            if (result != null && result.size() != 0) {
                // Unlike list, status is read by a direct Boolean cast. A missing status unboxes
                // null and throws, and a non-Boolean value throws ClassCastException; both are
                // caught and answered from storage.
                boolean b = (Boolean) result.get("status");
                if (b) {
                    List<ExpertInfoDB> expertInfoList = GsonConverter.getInstance().callList(GsonConverter.getInstance().encode(result.get("data")), ExpertInfoDB.class);
                    if (expertInfoList == null) {
                        return ExpertInfoDB.getDBList(HciApplication.getAppContext());
                    } else {
                        EventBus.getDefault().post(new MessageEvent2<>(4, expertInfoList));
                        return expertInfoList;
                    }

                } else
                    return null;
            } else
                return ExpertInfoDB.getDBList(HciApplication.getAppContext());
        } catch (Exception e) {
            return ExpertInfoDB.getDBList(HciApplication.getAppContext());
        }
    }

    public List<ExpertPlanInfoDB> index(ExpertListReq req) {
        try {
            HashMap<String, Object> result = iExpert.index(req);
            LogUtil.log("zq", result.toString());
            // Same flow as list but for expert plans, with event code 5 and a stored fallback
            // selected by the request's page and pagesize.
            if (result != null && result.size() != 0) {
                JSONObject jsonObject = new JSONObject(result);
                boolean b = jsonObject.getBoolean("status");
                if (b) {
                    List<ExpertPlanInfoDB> expertPlanInfoList = GsonConverter.getInstance().callList(GsonConverter.getInstance().encode(result.get("data")), ExpertPlanInfoDB.class);
                    if (expertPlanInfoList == null) {
                        return ExpertPlanInfoDB.getDBList(HciApplication.getAppContext(), req.getPage(), req.getPagesize());
                    } else {
                        EventBus.getDefault().post(new MessageEvent2<>(5, expertPlanInfoList));
                        return expertPlanInfoList;
                    }

                } else
                    return null;
            } else
                return ExpertPlanInfoDB.getDBList(HciApplication.getAppContext(), req.getPage(), req.getPagesize());
        } catch (Exception e) {
            return ExpertPlanInfoDB.getDBList(HciApplication.getAppContext(), req.getPage(), req.getPagesize());
        }
    }

    public List<ExpertPlanInfoDB> homepage(ExpertListReq req) {
        // Stays null unless the reply has status true and at least one of the two sections, so
        // null covers failure, a false status and an empty reply alike.
        List<ExpertPlanInfoDB> expertPlanInfoDBList = null;
        try {
            HashMap<String, Object> result = iExpert.homepage(req);
            // A null reply or a missing status throws here and the catch returns null; unlike list
            // there is no stored fallback.
            boolean b = (Boolean) result.get("status");
            if (b) {
                // "data" must be a HashMap and each section a List of HashMaps; any other shape
                // throws ClassCastException and the method returns null.
                HashMap<String, Object> resultData = (HashMap<String, Object>) result.get("data");
                List hots = (List) resultData.get("choicenessList");
                List weeks = (List) resultData.get("hotList");
                if (hots != null || weeks != null) {
                    expertPlanInfoDBList = new ArrayList<>();
                    // Entries from "hotList" are added first and labelled "热门方案", and entries from
                    // "choicenessList" follow with "编辑精选". Example: two hotList entries and one
                    // choicenessList entry give three plans at positions 0, 1 and 2, where only 0
                    // and 2 carry tag 1 and their section title.
                    if (weeks != null && weeks.size() > 0) {
                        for (int i = 0; i < weeks.size(); i++) {
                            HashMap<String, Object> hashMap = (HashMap<String, Object>) weeks.get(i);
                            ExpertPlanInfoDB expertPlanInfoDB = getExpertPlanInfo(hashMap, i, "热门方案");
                            expertPlanInfoDBList.add(expertPlanInfoDB);
                        }
                    }

                    if (hots != null && hots.size() > 0) {
                        for (int k = 0; k < hots.size(); k++) {
                            HashMap<String, Object> hashMap = (HashMap<String, Object>) hots.get(k);
                            ExpertPlanInfoDB expertPlanInfoDB = getExpertPlanInfo(hashMap, k, "编辑精选");
                            expertPlanInfoDBList.add(expertPlanInfoDB);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return expertPlanInfoDBList;
    }

    /**
     * Copies one plan entry field by field. Each cast expects the exact boxed type, so a number
     * sent as Double where Integer is cast (articleId, views, price, expertId) throws
     * ClassCastException, which homepage catches.
     */
    private ExpertPlanInfoDB getExpertPlanInfo(HashMap<String, Object> hashMap, int k, String tTitle) {
        ExpertPlanInfoDB expertPlanInfoDB = new ExpertPlanInfoDB();
        expertPlanInfoDB.setArticleId((Integer) hashMap.get("articleId"));
        expertPlanInfoDB.setProfession((String) hashMap.get("profession"));
        expertPlanInfoDB.setLevelDescrition((String) hashMap.get("levelDescrition"));
        expertPlanInfoDB.setThumbnail((String) hashMap.get("thumbnail"));
        expertPlanInfoDB.setHitTotalDec((String) hashMap.get("hitTotalDec"));
        expertPlanInfoDB.setIntroduce((String) hashMap.get("introduce"));
        expertPlanInfoDB.setViews((Integer) hashMap.get("views"));
        expertPlanInfoDB.setArticleTitle((String) hashMap.get("articleTitle"));
        expertPlanInfoDB.setArticleUpdateTime((String) hashMap.get("articleUpdateTime"));
        expertPlanInfoDB.setPriceTag((String) hashMap.get("priceTag"));
        expertPlanInfoDB.setPrice((Integer) hashMap.get("price"));
        expertPlanInfoDB.setCompetitionTime((String)hashMap.get("competitionTime"));
        expertPlanInfoDB.setHitDesc((String) hashMap.get("hitDesc"));
        expertPlanInfoDB.setName((String) hashMap.get("name"));
        // Concatenating with "" turns any value into text, including turning a missing one into
        // "null".
        String hitRate = hashMap.get("hitRate") + "";
        // Cuts off the decimal part rather than rounding: 66.7 becomes "66", 80.0 becomes "80",
        // and 80 stays "80".
        if (hitRate.contains(".")) {
            hitRate = hitRate.substring(0, hitRate.indexOf("."));
        }
        expertPlanInfoDB.setHitRate(hitRate);
        expertPlanInfoDB.setLeagueType((String) hashMap.get("leagueType"));
        expertPlanInfoDB.setAwayTeam((String) hashMap.get("awayTeam"));
        expertPlanInfoDB.setHomeTeam((String) hashMap.get("homeTeam"));
        expertPlanInfoDB.setExpertId((Integer) hashMap.get("expertId"));
        expertPlanInfoDB.setLeagueName((String) hashMap.get("leagueName"));
        // Only the first entry of each section (k == 0) gets tag 1 and the section title; later
        // entries keep whatever ExpertPlanInfoDB holds by default.
        if (k == 0) {
            expertPlanInfoDB.setTag(1);
            expertPlanInfoDB.setTitle(tTitle);
        }
        return expertPlanInfoDB;
    }

    /**
     * 获取热门专家方案
     */
    public HashMap<String, Object> hotScheme(ExpertListReq req) {
        try {
            return iExpert.hotScheme(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Forwards the ExpertListReq to the remote earningsrate call; as with the other pass-throughs,
     * null stands for any exception.
     */
    public HashMap<String, Object> earningsrate(ExpertListReq req) {
        try {
            return iExpert.earningsrate(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 用户专家关注
     */
    public HashMap<String, Object> attention(ExpertAttentionReq req) {
        // The reply map is returned as is; callers read its status themselves.
        try {
            return iExpert.attention(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * top, earningsrate and hitRate all take ExpertListReq and return the raw map without
     * inspecting status.
     */
    public HashMap<String, Object> top(ExpertListReq req) {
        try {
            return iExpert.top(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取文章/方案列表
     */
    public HashMap<String, Object> articlelist(ArticlelistReq req) {
        try {
            return iExpert.articlelist(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取专家中心数据
     */
    public HashMap<String, Object> homecenter(ExpertHomecenterReq req) {
        try {
            return iExpert.homecenter(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public HashMap<String, Object> isattention(ExpertHomecenterReq req) {
        return null;
    }

    /**
     * 获取关注的专家列表
     */
    public HashMap<String, Object> attentionlist(ExpertListReq req) {
        try {
            return iExpert.attentionlist(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 方案明细
     */
    public HashMap<String, Object> scheme(SchemeDetailReq req) {
        try {
            // Returns the raw detail map for the plan described by the request, or null when the
            // call throws.
            return iExpert.scheme(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 关联查询方案主体
     */
    public HashMap<String, Object> relationscheme(RelationSchemeReq req) {
        try {
            return iExpert.relationscheme(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 查询我的方案列表
     */
    public HashMap<String, Object> personalscheme(MySchemeReq req) {
        try {
            return iExpert.personalscheme(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public HashMap<String, Object> hitRate(ExpertListReq req) {
        try {
            return iExpert.hitRate(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
