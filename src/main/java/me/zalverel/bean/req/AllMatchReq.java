/*
 * Adds nothing to UserReq and serves only as a distinct request type.
 */
package me.zalverel.bean.req;

public class AllMatchReq extends UserReq {
}
