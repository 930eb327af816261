/*
 * Adds nothing to UserReq; it only gives this request its own type.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.UserReq;

public class TaskUserBaseReq extends UserReq {
}
