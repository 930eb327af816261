package me.zalverel.bean.resp;

/**
 * member_addressinfo 的返回（api.User#addressInfo）
 */
public class AddressInfoResp {
}
