/*
 * Lazily built singleton that binds a remote proxy to the "competition" service on the shared
 * Hprose client and turns its map replies into lists of match-score rows. Four fetchers call their
 * remote method and pass the reply to listScore with a type code from 1 to 4. A failed call leaves
 * the map null. listScore reads cached rows from the local store when the reply is null or fails
 * to parse. On page 1 it posts the parsed list on the EventBus. The class also toggles attention
 * and fetches filter data through the area call.
 */
package me.zalverel.api;

import android.text.TextUtils;

import com.google.gson.Gson;

import hprose.client.HproseClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.bean.InstantDetailReq;
import me.zalverel.bean.instantscore.MatchScoreItemInfoDB;
import me.zalverel.bean.instantscore.ScoreParamDB;
import me.zalverel.bean.req.AddAttentionParam;
import me.zalverel.bean.req.ScreenReq;
import me.zalverel.bean.resp.CountryFiltrateResp;
import me.zalverel.bean.resp.MatchFiltrateResp;
import me.zalverel.bean.resp.screen.ScreenResp;
import me.zalverel.event.MessageEvent2;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.HproseClientHolder;
import me.zalverel.hci.HciApplication;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class InstantMatch {

    private static final String TAG = "Instant";

    private static InstantMatch instance;
    private HproseClient client;

    private IInstant instantitem;

    /**
     * Synchronized so that concurrent first calls still create only one instance, and with it only
     * one service proxy.
     */
    public static synchronized InstantMatch getInstance() {
        if (instance == null) {
            instance = new InstantMatch();
        }
        return instance;
    }

    private InstantMatch() {
        client = HproseClientHolder.getClient();
        // The proxy is created once here and shared by every call on this instance.
        instantitem = client.useService(IInstant.class, "competition");
    }

    /**
     * Type code 1 marks instant rows; schedule uses 2, result 3 and attention 4. The same code
     * selects cached rows and tags parsed ones.
     */
    public List<MatchScoreItemInfoDB> getInstantMatchInfoList(InstantDetailReq param, String yearStr) {
        HashMap hashMap = null;
        try {
            hashMap = instantitem.instant(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listScore(hashMap, 1, param, yearStr);
    }

    public List<MatchScoreItemInfoDB> getMatchScheduleInfoList(InstantDetailReq param, String yearStr) {
        HashMap hashMap = null;
        try {
            hashMap = instantitem.schedule(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listScore(hashMap, 2, param, yearStr);
    }

    public List<MatchScoreItemInfoDB> getMatchResultInfoList(InstantDetailReq param, String yearStr) {
        HashMap hashMap = null;
        try {
            hashMap = instantitem.result(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listScore(hashMap, 3, param, yearStr);
    }

    public List<MatchScoreItemInfoDB> getMatchAttentionInfoList(InstantDetailReq param, String yearStr) {
        HashMap hashMap = null;
        try {
            hashMap = instantitem.attention(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listScore(hashMap, 4, param, yearStr);
    }

    /**
     * yearStr is the data year of the last row the caller already shows; it decides which rows get
     * a year header.
     */
    public List<MatchScoreItemInfoDB> listScore(HashMap<String, Object> hashMap, int mType, InstantDetailReq param, String yearStr) {
        try {
            // A null map means the remote call threw, so rows are read from the local store for
            // the same type, page, page size and competition time.
            if (hashMap == null) {
                return MatchScoreItemInfoDB.getDBList(HciApplication.getAppContext(), mType,
                        param.getPage(), param.getPageSize(), param.getCompetitionTime(), yearStr);
            }
            List<MatchScoreItemInfoDB> list = new ArrayList<>();
            // Unboxing a missing "status" throws a NullPointerException, which the catch below
            // turns into the local-store fallback.
            boolean status = (boolean) hashMap.get("status");
            if (status) {
                Object instantData = hashMap.get("data");

                // The data value is re-encoded to a JSON string so it can be walked as a
                // JSONArray. An empty or literal "null" result returns an empty list and does not
                // use the local store.
                String json = GsonConverter.getInstance().encode(instantData);
                if (TextUtils.isEmpty(json) || json.equals("null")) {
                    return list;
                }
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    MatchScoreItemInfoDB matchScoreItemInfo = new MatchScoreItemInfoDB();
                    // The id is parsed through toString, so it works whether it arrives as an
                    // Integer, Long or numeric string. The casts on the other fields throw
                    // ClassCastException on any other type, which drops the whole page to the
                    // local-store fallback.
                    matchScoreItemInfo.id = Long.parseLong(jsonObject.get("id").toString());
                    matchScoreItemInfo.matchTime = (String) jsonObject.get("time");
                    matchScoreItemInfo.status = (String) jsonObject.get("status");
                    matchScoreItemInfo.statusCode = (int) jsonObject.get("statusCode");
                    matchScoreItemInfo.matchGroup = (String) jsonObject.get("name");
                    matchScoreItemInfo.matchTeamHost = (String) jsonObject.get("team1");
                    matchScoreItemInfo.matchTeamHostLogo = (String) jsonObject.get("img1");
                    matchScoreItemInfo.matchTeamGuest = (String) jsonObject.get("team2");
                    matchScoreItemInfo.matchTeamGuestLogo = (String) jsonObject.get("img2");
                    matchScoreItemInfo.winOdds = Float.parseFloat(jsonObject.get("victory").toString());
                    matchScoreItemInfo.balanceOdds = Float.parseFloat(jsonObject.get("draw").toString());
                    matchScoreItemInfo.failOdds = Float.parseFloat(jsonObject.get("failure").toString());
                    matchScoreItemInfo.dataYear = (String) jsonObject.get("timeLine");
                    matchScoreItemInfo.matchScore = (String) jsonObject.get("liveScores");
                    matchScoreItemInfo.competitionId = jsonObject.get("competitionId").toString();
                    matchScoreItemInfo.isAttention = (int) jsonObject.get("isAttention");
                    matchScoreItemInfo.instantType = mType;
                    // half_score is optional; every other key must be present, or get throws.
                    if (jsonObject.has("half_score")) {
                        matchScoreItemInfo.setHalf_score((String)jsonObject.get("half_score"));
                    }

                    //增量更新标识
                    if (TextUtils.isEmpty(yearStr) || !yearStr.equals(matchScoreItemInfo.dataYear)) {
                        matchScoreItemInfo.showYear = true;
                        yearStr = matchScoreItemInfo.dataYear;
                    }

                    list.add(matchScoreItemInfo);
                }

                // Second pass. Flags set in the first pass are never cleared here, so this pass
                // can only add more.
                if (list.size() > 0) {
                    //第一页增量更新刷新年份
                    if (param.getPage() == 1) {
                        yearStr = null;
                    }
                    for (MatchScoreItemInfoDB info : list) {
                        info.instantType = mType;
                        if (TextUtils.isEmpty(yearStr) || !yearStr.equals(info.dataYear)) {
                            info.showYear = true;
                            yearStr = info.dataYear;
                        }
                    }
                }

                //第一页插入数据
                if (param.getPage() == 1) {
                    MessageEvent2<List<MatchScoreItemInfoDB>> msg = new MessageEvent2<>(6, list,
                            new ScoreParamDB(mType, param.getCompetitionTime()));
                    EventBus.getDefault().post(msg);
                }
                return list;
            }
            // A false status returns an empty list rather than cached rows.
            return list;
        } catch (Exception e) {
            return MatchScoreItemInfoDB.getDBList(HciApplication.getAppContext(), mType,
                    param.getPage(), param.getPageSize(), param.getCompetitionTime(), yearStr);
        }
    }

    /**
     * Returns the raw reply map, or null if the remote call throws.
     */
    public HashMap<String, Object> getOperateAttention(AddAttentionParam param) {
        try {
            HashMap hashMap = null;
            hashMap = instantitem.operateAttention(param);
            return hashMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * type 0 maps the reply to ScreenResp, 1 to CountryFiltrateResp and 2 to MatchFiltrateResp.
     * Any other type, or any failure, returns null.
     */
    public Object initial(ScreenReq req, int type) {
        try {
            HashMap hashMap = instantitem.area(req);
            // The map is wrapped in a JSONObject and serialized so Gson can bind the text to the
            // chosen class.
            JSONObject jsonObject = new JSONObject(hashMap);

            //转成对应的响应对象
            switch (type) {
                case 0:
                    return new Gson().fromJson(jsonObject.toString(), ScreenResp.class);
                case 1:
                    return new Gson().fromJson(jsonObject.toString(), CountryFiltrateResp.class);
                case 2:
                    return new Gson().fromJson(jsonObject.toString(), MatchFiltrateResp.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
