/*
 * Wraps a remote Hprose service proxy for match and guessing data behind a lazily created
 * singleton. The constructor gets a client from HproseClientHolder and binds the IMatch interface
 * to the "guessorder" service, and each data method then forwards one request through that proxy.
 * Some methods return the reply HashMap as received. getGuessHotMatches re-encodes the data field
 * with Gson into a typed list, and getGuessGameDetail walks the reply with org.json to fill a
 * nested GameDetailData tree by hand. Every data method catches any exception and returns null, so
 * callers must check for null.
 */
package me.zalverel.api;

import hprose.client.HproseClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.bean.GameDetailData;
import me.zalverel.bean.GuessDetail;
import me.zalverel.bean.MatchGuessReq;
import me.zalverel.bean.req.MatchListReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.HotMatchData;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.HproseClientHolder;

import org.json.JSONArray;
import org.json.JSONObject;

public class Match {
    private static final String TAG = "Match";

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static Match instance;

    private HproseClient client;

    /**
     * Proxy through which every remote call in this class is made.
     */
    private IMatch match;

    /**
     * The method is synchronized so two threads racing on the first call cannot build two
     * instances and bind the service twice.
     */
    public static synchronized Match getInstance(){
        if(instance == null){
            instance = new Match();
        }
        return instance;
    }

    private Match(){
        client = HproseClientHolder.getClient();
        // useService returns a proxy, so calling an IMatch method sends a remote invocation to the
        // "guessorder" service.
        match = client.useService(IMatch.class, "guessorder");
    }

    /**
     * 获取竞猜游戏列表
     */
    public HashMap<String,Object> getGuessGameList(MatchGuessReq gameReq) {
        try {
            HashMap hashMap = match.gamelist(gameReq);
            // A reply is accepted only if it is non-empty and has a "status" key. The value of
            // status is not checked, so a reply with status false is still returned.
            if(hashMap == null || hashMap.size() == 0 || !hashMap.containsKey("status")){
                return null;
            }
            return hashMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取竞猜赛事详情
     */
    public GameDetailData getGuessGameDetail(GuessDetail gameReq) {
        // The result is built up here, but any exception below returns null instead, so callers
        // never see a partly filled object.
        GameDetailData data = new GameDetailData();
        try {
            HashMap hashMap = match.gamedetail(gameReq);
            // getInt, getString and getBoolean throw when a key is missing or has the wrong type.
            // That jumps to the catch, so time, msg and status are required fields.
            JSONObject json = new JSONObject(hashMap);
            data.setTime(json.getInt("time"));
            data.setMsg(json.getString("msg"));
            data.setStatus(json.getBoolean("status"));
            // The data value is serialized to a JSON string with Gson and parsed again, so its
            // nested content can be read through JSONObject getters.
            JSONObject jsonData = new JSONObject(GsonConverter.getInstance().encode(hashMap.get("data")));

            JSONObject jsongameinfo = jsonData.getJSONObject("gameinfo");
            GameDetailData.DataBean.GameinfoBean gameinfo = new GameDetailData.DataBean.GameinfoBean();
            GameDetailData.DataBean dataBean = new GameDetailData.DataBean();

            // competitionId is mandatory because getInt throws. The other fields use opt getters,
            // which fall back to 0 or an empty string when a key is absent.
            gameinfo.setCompetitionId(jsongameinfo.getInt("competitionId"));
            gameinfo.setIsOn(jsongameinfo.optInt("isOn"));
            gameinfo.setHomeTeamIcon(jsongameinfo.optString("homeTeamIcon"));
            gameinfo.setStartDate(jsongameinfo.optString("startDate"));
            gameinfo.setAwayTeamIcon(jsongameinfo.optString("awayTeamIcon"));
            gameinfo.setEndDate(jsongameinfo.optString("endDate"));
            gameinfo.setAwayTeam(jsongameinfo.optString("awayTeam"));
            gameinfo.setHomeTeam(jsongameinfo.optString("homeTeam"));
            gameinfo.setLeagueName(jsongameinfo.optString("leagueName"));
            gameinfo.setHomeScore(jsongameinfo.optInt("homeScore"));
            gameinfo.setAwayScore(jsongameinfo.optInt("awayScore"));
            gameinfo.setIsAttention(jsongameinfo.optInt("isAttention"));
            gameinfo.setStatusInfo(jsongameinfo.optString("statusInfo"));
            gameinfo.setStatus(jsongameinfo.optInt("status"));
            gameinfo.setHalf_score(jsongameinfo.optString("half_score"));
            dataBean.setGameinfo(gameinfo);

            // getJSONArray throws if gamecorrect is missing or is not an array, which makes the
            // whole detail null.
            JSONArray jsonGamecorrect = jsonData.getJSONArray("gamecorrect");
            if (jsonGamecorrect != null) {

                // The result always holds exactly two entries: the Correctscore group first, then
                // one other group. For example, a reply with groups [Totalgoals, Correctscore]
                // yields [Correctscore bean, Totalgoals bean]. With no other group, the second
                // entry is an empty bean.
                List<GameDetailData.DataBean.GamecorrectBean> gamecorrects = new ArrayList<>();
                GameDetailData.DataBean.GamecorrectBean resultCorrectList = new GameDetailData.DataBean.GamecorrectBean();
                GameDetailData.DataBean.GamecorrectBean otherCorrectList = new GameDetailData.DataBean.GamecorrectBean();

                // One shared instance collects guestWin, draw and hostWin. If Correctscore appears
                // twice, the later group's lists replace the earlier ones.
                GameDetailData.DataBean.GamecorrectBean.ListDataBean listDataBean = new GameDetailData.DataBean.GamecorrectBean.ListDataBean();

                for (int i = 0; i < jsonGamecorrect.length(); i++) {
                    JSONObject object = jsonGamecorrect.getJSONObject(i);
                    String listType = object.getString("listType");
                    // A Correctscore group's listData is an object holding three required arrays.
                    // Every other group's listData is a plain array.
                    if (listType.equals("Correctscore")) {
                        resultCorrectList.setIsShowTwo(object.optBoolean("isShowTwo"));
                        resultCorrectList.setListTitle(object.optString("listTitle"));
                        resultCorrectList.setListNotes(object.optString("listNotes"));
                        resultCorrectList.setListType(listType);

                        JSONObject listData = object.getJSONObject("listData");

                        JSONArray guestWinList = listData.getJSONArray("guestWin");
                        List<GameDetailData.DataBean.GamecorrectBean.ListDataBean.GuestWinBean> guestWinBeanList = new ArrayList<>();
                        // Each option copies the same four string fields. Missing keys become
                        // empty strings, and the reply order is kept.
                        for (int j = 0; j < guestWinList.length(); j++) {
                            GameDetailData.DataBean.GamecorrectBean.ListDataBean.GuestWinBean guestWinBean = new GameDetailData.DataBean.GamecorrectBean.ListDataBean.GuestWinBean();
                            JSONObject object1 = guestWinList.getJSONObject(j);
                            guestWinBean.setLabelVal(object1.optString("labelVal"));
                            guestWinBean.setOddsId(object1.optString("oddsId"));
                            guestWinBean.setLabel(object1.optString("label"));
                            guestWinBean.setLabelType(object1.optString("labelType"));
                            guestWinBeanList.add(guestWinBean);
                        }
                        listDataBean.setGuestWin(guestWinBeanList);

                        JSONArray drawList = listData.getJSONArray("draw");
                        List<GameDetailData.DataBean.GamecorrectBean.ListDataBean.DrawBean> drawBeanList = new ArrayList<>();
                        // Draw options are copied the same way as guestWin.
                        for (int j = 0; j < drawList.length(); j++) {
                            GameDetailData.DataBean.GamecorrectBean.ListDataBean.DrawBean drawBean = new GameDetailData.DataBean.GamecorrectBean.ListDataBean.DrawBean();
                            JSONObject object1 = drawList.getJSONObject(j);
                            drawBean.setLabelVal(object1.optString("labelVal"));
                            drawBean.setOddsId(object1.optString("oddsId"));
                            drawBean.setLabel(object1.optString("label"));
                            drawBean.setLabelType(object1.optString("labelType"));
                            drawBeanList.add(drawBean);
                        }
                        listDataBean.setDraw(drawBeanList);

                        JSONArray hostWinList = listData.getJSONArray("hostWin");
                        List<GameDetailData.DataBean.GamecorrectBean.ListDataBean.HostWinBean> hostWinBeanList = new ArrayList<>();
                        // Host-win options are copied the same way as guestWin and draw.
                        for (int j = 0; j < hostWinList.length(); j++) {
                            GameDetailData.DataBean.GamecorrectBean.ListDataBean.HostWinBean hostWinBean = new GameDetailData.DataBean.GamecorrectBean.ListDataBean.HostWinBean();
                            JSONObject object1 = hostWinList.getJSONObject(j);
                            hostWinBean.setLabelVal(object1.optString("labelVal"));
                            hostWinBean.setOddsId(object1.optString("oddsId"));
                            hostWinBean.setLabel(object1.optString("label"));
                            hostWinBean.setLabelType(object1.optString("labelType"));
                            hostWinBeanList.add(hostWinBean);
                        }
                        listDataBean.setHostWin(hostWinBeanList);
                    } else {
                        // All non-Correctscore groups write into the same otherCorrectList. When
                        // several arrive, the last one's title, notes, type and items win.
                        otherCorrectList.setListType(listType);
                        otherCorrectList.setIsShowTwo(object.optBoolean("isShowTwo"));
                        otherCorrectList.setListTitle(object.optString("listTitle"));
                        otherCorrectList.setListNotes(object.optString("listNotes"));
                        // Items of any non-Correctscore group are stored under totalgoals of a
                        // fresh ListDataBean, whatever its actual listType.
                        GameDetailData.DataBean.GamecorrectBean.ListDataBean otherDataBean = new GameDetailData.DataBean.GamecorrectBean.ListDataBean();
                        otherCorrectList.setListData(otherDataBean);
                        JSONArray otherList = object.getJSONArray("listData");
                        List<GameDetailData.DataBean.GamecorrectBean.ListDataBean.TotalgoalsBean> otherListData = new ArrayList<>();
                        for (int j = 0; j < otherList.length(); j++) {
                            GameDetailData.DataBean.GamecorrectBean.ListDataBean.TotalgoalsBean otherListDataBean = new GameDetailData.DataBean.GamecorrectBean.ListDataBean.TotalgoalsBean();
                            JSONObject object1 = otherList.getJSONObject(j);
                            otherListDataBean.setLabelVal(object1.optString("labelVal"));
                            otherListDataBean.setOddsId(object1.optString("oddsId"));
                            otherListDataBean.setLabel(object1.optString("label"));
                            otherListDataBean.setLabelType(object1.optString("labelType"));
                            otherListData.add(otherListDataBean);
                        }
                        otherDataBean.setTotalgoals(otherListData);
                    }
                }

                // The shared listDataBean is attached only after the loop, once all Correctscore
                // groups have been read.
                resultCorrectList.setListData(listDataBean);
                gamecorrects.add(resultCorrectList);
                gamecorrects.add(otherCorrectList);
                dataBean.setGamecorrect(gamecorrects);
            }

            // gameguess is required. An empty array leaves the gameguess list unset on dataBean
            // rather than set to an empty list.
            JSONArray jsonGameguess = jsonData.getJSONArray("gameguess");
            if(jsonGameguess.length() > 0){
                List<GameDetailData.DataBean.GameguessBean> gameguess = new ArrayList<>();
                for (int i = 0; i < jsonGameguess.length(); i++) {
                    JSONObject object = jsonGameguess.getJSONObject(i);
                    GameDetailData.DataBean.GameguessBean gameguessBean = new GameDetailData.DataBean.GameguessBean();
                    gameguessBean.setIsShowTwo(object.optBoolean("isShowTwo"));
                    gameguessBean.setListTitle(object.optString("listTitle"));
                    gameguessBean.setListNotes(object.optString("listNotes"));
                    gameguessBean.setListType(object.optString("listType"));

                    // Each guess group must carry listData as an array, or the whole detail
                    // becomes null.
                    JSONArray listData = object.getJSONArray("listData");
                    List<GameDetailData.DataBean.GameguessBean.ListDataBeanX> listDataBeanXList = new ArrayList<>();
                    for (int j = 0; j < listData.length(); j++) {
                        JSONObject object1 = listData.getJSONObject(j);
                        GameDetailData.DataBean.GameguessBean.ListDataBeanX listDataBeanX = new GameDetailData.DataBean.GameguessBean.ListDataBeanX();
                        listDataBeanX.setLabel(object1.optString("label"));
                        // The id is read from the key "OddId", not "oddsId" as in gamecorrect
                        // items. Keys are case-sensitive, so the reply must use exactly this
                        // spelling.
                        listDataBeanX.setOddId(object1.optString("OddId"));
                        listDataBeanX.setLabelType(object1.optString("labelType"));
                        listDataBeanX.setLabelVal(object1.optString("labelVal"));
                        listDataBeanXList.add(listDataBeanX);
                    }
                    gameguessBean.setListData(listDataBeanXList);
                    gameguess.add(gameguessBean);
                }
                dataBean.setGameguess(gameguess);
            }
            // dataBean is attached only when every required part above has parsed.
            data.setData(dataBean);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return data;
    }

    /**
     * 获取竞猜赛事详情
     */
    public HashMap<String, Object> getGuessGameDetails(GuessDetail req) {
        try {
            // Makes the same remote call as getGuessGameDetail but returns the raw reply without
            // checking or converting it.
            HashMap hashMap = match.gamedetail(req);
            return hashMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取热门赛事
     */
    public List<HotMatchData> getGuessHotMatches(UserReq req) {
        try {
            HashMap hashMap = match.hotmatches(req);
            JSONObject jsonObject = new JSONObject(hashMap);
            // status must be a boolean. When it is false, control falls through to return null.
            // When it is true, data is encoded to JSON and decoded into a list of HotMatchData.
            if (jsonObject.getBoolean("status"))
                return GsonConverter.getInstance().callList(GsonConverter.getInstance().encode(hashMap.
                        get("data")), HotMatchData.class);
        } catch (Exception e) {
            // Unlike most methods here, the exception is dropped without printing, so a failed
            // call and a false status look the same to the caller.
            return null;
        }
        return null;
    }

    /**
     * 获取热门赛事
     */
    public HashMap<String,Object> getGuessHotMatch(UserReq req) {
        try {
            // Makes the same remote call as getGuessHotMatches but hands back the raw reply,
            // leaving status checks to the caller.
            HashMap hashMap = match.hotmatches(req);
            return hashMap;
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Forwards the request unchanged and returns the raw reply, or null after printing the
     * exception.
     */
    public HashMap<String, Object> matchlist(MatchListReq req) {
        try {
            HashMap hashMap = match.matchlist(req);
            return hashMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes no request object and returns the raw reply, or null if the call throws.
     */
    public HashMap<String, Object> matchBets() {
        try {
            HashMap hashMap = match.matchBets();
            return hashMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
