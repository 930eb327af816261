package me.zalverel.bean.resp;

import me.zalverel.bean.req.UserReq;

/**
 * member_updatepassword 的请求参数
 */
public class PasswordModifyReq extends UserReq {
}
