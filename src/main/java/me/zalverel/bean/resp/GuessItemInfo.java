/*
 * Gson maps a JSON object onto public fields. @SerializedName links snake_case keys such as
 * home_team, start_date or wd_ho to differently named fields. Fields without the annotation, such
 * as status or item_id, must match their JSON keys exactly. Scores, odds and flags are kept as
 * Strings, and only the counters and itemCount are ints.
 */
package me.zalverel.bean.resp;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class GuessItemInfo {
    public String id;
    /**
     * 联赛名称
     */
    @SerializedName(value = "league_name")
    public String MatchGroup;
    /**
     * 联赛类型
     */
    public String code;
    /**
     * 竞赛id
     */
    @SerializedName(value = "competition_id")
    public String competitionId;
    /**
     * 开赛时间
     */
    @SerializedName(value = "start_date")
    public String matchTime;
    /**
     * 是否推荐
     */
    public String is_hot;

    public String status;
    public String item_id;
    public String item_is_on;
    public String guess_odds_line;
    public String odds_line;
    public String home_score;
    public String away_score;
    /**
     * allTotal, hotTotal and worldCupTotal have no annotation, so their JSON keys must match these
     * names exactly. Each reads 0 when the key is absent.
     */
    public int allTotal;
    @SerializedName(value = "home_all_score")
    public String homeScore;
    @SerializedName(value = "away_all_score")
    public String awayScore;
    public String game_is_on;
    public int hotTotal;
    public int worldCupTotal;

    /**
     * 玩法种类
     */
    @SerializedName(value = "itemdata_num")
    public int itemCount;
    /**
     * 玩法数据
     */
    @SerializedName(value = "itemdata")
    public List<ItemDataInfo> itemData;


    @SerializedName(value = "home_team")
    public String t1Name;

    @SerializedName(value = "home_team_icon")
    public String t1Logo;

    @SerializedName(value = "away_team")
    public String t2Name;

    @SerializedName(value = "away_team_icon")
    public String t2Logo;

    @SerializedName(value = "wd_ho")
    public String hostWinOdd;
    @SerializedName(value = "wd_do")
    public String blanceWinOdd;
    @SerializedName(value = "wd_ao")
    public String guestWinOdd;

    /**
     * This is a non-static inner class, so creating one directly in code needs an enclosing
     * instance, as in outer.new ItemDataInfo().
     */
    public class ItemDataInfo {
        public int itemId;
        public String itemCode;
        public double odds;//赔率
        public int active;//是否选中
    }


    public void updateData(HashMap<String, Object> map) {

    }

}
