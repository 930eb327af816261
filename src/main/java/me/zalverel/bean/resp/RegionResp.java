package me.zalverel.bean.resp;

/**
 * member_regionlist 的返回（api.User#regionList）
 */
public class RegionResp {
}
