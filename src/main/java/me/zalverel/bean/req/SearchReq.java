package me.zalverel.bean.req;

public class SearchReq extends UserReq {
}
