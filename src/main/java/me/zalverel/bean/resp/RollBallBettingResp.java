/*
 * Carries one betting selection for the live-ball screen: team and match details, odds and
 * identifiers as strings, plus the stake text, the expected return and a clickable flag. One
 * constructor builds a bare placeholder that sets only the flag. The other fills every descriptive
 * field and leaves the flag false. Both run the field initialisers first, so each new object reads
 * its default stake text from the application's string resources.
 */
package me.zalverel.bean.resp;

import com.duokong.events.R;

import me.zalverel.hci.HciApplication;

public class RollBallBettingResp {

    private String victoryTeam;//下注名字
    private String name;//队名
    private String homeTeam;//主队
    private String awayTeam;//客队
    private String odds;//赔率
    private String event_id;//赛程id
    private String op_id;//投注唯一id
    private String op;//投注端口
    private String sp;//类型
    private String header;
    /**
     * Resolved per instance at construction time through the application context, so creating any
     * instance before HciApplication can supply a context fails. The default text stays until
     * setMoney replaces it.
     */
    private String money=HciApplication.getAppContext().getString(R.string.bet_hint);
    /**
     * Expected return starts as the text "0", and nothing here recomputes it when odds or money
     * change.
     */
    private String obtain="0";
    private boolean isOn;//是否可点击


    /**
     * Placeholder form: every descriptive field stays null, and only money, obtain and isOn hold
     * values.
     */
    public RollBallBettingResp(boolean isOn) {
        this.isOn = isOn;
    }

    /**
     * isOn is not assigned here, so selections built this way start with isOn false until setOn is
     * called.
     */
    public RollBallBettingResp(String victoryTeam, String name,String homeTeam, String awayTeam, String odds,  String event_id, String op_id, String op, String sp, String header) {
        this.victoryTeam = victoryTeam;
        this.name = name;
        this.homeTeam = homeTeam;
        this.awayTeam = awayTeam;
        this.odds = odds;
        this.event_id = event_id;
        this.op_id = op_id;
        this.op = op;
        this.sp = sp;
        this.header = header;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getObtain() {
        return obtain;
    }

    public void setObtain(String obtain) {
        this.obtain = obtain;
    }

    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean on) {
        isOn = on;
    }

    public String getVictoryTeam() {
        return victoryTeam;
    }

    public void setVictoryTeam(String victoryTeam) {
        this.victoryTeam = victoryTeam;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(String homeTeam) {
        this.homeTeam = homeTeam;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public void setAwayTeam(String awayTeam) {
        this.awayTeam = awayTeam;
    }

    public String getOdds() {
        return odds;
    }

    public void setOdds(String odds) {
        this.odds = odds;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getOp_id() {
        return op_id;
    }

    public void setOp_id(String op_id) {
        this.op_id = op_id;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getSp() {
        return sp;
    }

    public void setSp(String sp) {
        this.sp = sp;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
