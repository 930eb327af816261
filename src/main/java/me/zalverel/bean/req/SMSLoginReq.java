package me.zalverel.bean.req;

public class SMSLoginReq extends UserReq {
}
