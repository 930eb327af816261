package me.zalverel.bean.resp;

/**
 * 足球赛前联赛标题，与电竞的联赛列表同一结构
 */
public class PreLeagueTitleResp extends PreLeagueListResp {
}
