/*
 * A distinct request type with no members beyond those of UserReq.
 */
package me.zalverel.bean.req;

public class AppConfigReq extends UserReq {
}
