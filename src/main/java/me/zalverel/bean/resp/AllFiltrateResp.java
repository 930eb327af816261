/*
 * Row model for a grouped league list; each row comes from one of two constructors and holds
 * either a letter or a list of leagues.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 联赛筛选列表的一行：type 0 为字母标题，type 1 为该字母下的联赛
 */
public class AllFiltrateResp {

    private int type;
    private String letter;
    private List<LeagueFilterResp.DataBean.LeagueListBean> dataBean;

    public AllFiltrateResp(int type, String letter) {
        this.type = type;
        this.letter = letter;
    }

    /**
     * This constructor leaves letter null and the other leaves dataBean null, so readers must
     * check type before using either.
     */
    public AllFiltrateResp(int type, List<LeagueFilterResp.DataBean.LeagueListBean> dataBean) {
        this.type = type;
        this.dataBean = dataBean;
    }

    public int getType() {
        return type;
    }

    public String getLetter() {
        return letter;
    }

    public List<LeagueFilterResp.DataBean.LeagueListBean> getDataBean() {
        return dataBean;
    }
}
