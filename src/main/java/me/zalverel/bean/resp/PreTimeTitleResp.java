package me.zalverel.bean.resp;

/**
 * 足球赛前时间标题，与电竞的时间列表同一结构
 */
public class PreTimeTitleResp extends PreTimeListResp {
}
