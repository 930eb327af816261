package me.zalverel.bean;

import me.zalverel.bean.req.UserReq;

public class RegisterReq extends UserReq {
}
