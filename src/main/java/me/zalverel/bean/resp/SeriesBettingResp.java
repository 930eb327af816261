/*
 * One row class serves all three slip row kinds, and which fields matter depends on type. Rows
 * that need only a kind and a SeriesSelectBean use the short constructor, while bet rows use the
 * long one. After construction only selectBean and the on flag can change, so a row's kind and bet
 * details stay fixed.
 */
package me.zalverel.bean.resp;

import me.zalverel.bean.SeriesSelectBean;

/**
 * 串关投注单的一行：type 0 为所选投注项，1 为串关方式选择栏，2 为一种串关方式的投注
 */
public class SeriesBettingResp {

    private int type;
    private SeriesSelectBean selectBean;
    private String victoryTeam;//下注名字
    private String name;//玩法名
    private String homeTeam;//主队
    private String awayTeam;//客队
    private String odds;//赔率
    private String event_id;//赛程id
    private String op_id;//投注唯一id
    private String op;//投注端口
    private String sp;//类型
    /**
     * Set only by the long constructor, so it is null on rows made with the short one.
     */
    private String header;
    private boolean on;//是否展开投注键盘

    /**
     * Leaves every bet detail null and on false.
     */
    public SeriesBettingResp(int type, SeriesSelectBean selectBean) {
        this.type = type;
        this.selectBean = selectBean;
    }

    public SeriesBettingResp(int type, SeriesSelectBean selectBean, String victoryTeam, String name, String homeTeam, String awayTeam,
                             String odds, String event_id, String op_id, String op, String sp, String header) {
        // Chains to the short constructor so type and selectBean are set in one place before the
        // bet details are copied in.
        this(type, selectBean);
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

    public int getType() {
        return type;
    }

    public SeriesSelectBean getSelectBean() {
        return selectBean;
    }

    public void setSelectBean(SeriesSelectBean selectBean) {
        this.selectBean = selectBean;
    }

    public String getVictoryTeam() {
        return victoryTeam;
    }

    public String getName() {
        return name;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public String getOdds() {
        return odds;
    }

    public String getEvent_id() {
        return event_id;
    }

    public String getOp_id() {
        return op_id;
    }

    public String getOp() {
        return op;
    }

    public String getSp() {
        return sp;
    }

    public String getHeader() {
        return header;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }
}
