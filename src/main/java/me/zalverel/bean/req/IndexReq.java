/*
 * Index request that adds nothing to the uid and token from UserReq.
 */
package me.zalverel.bean.req;

public class IndexReq extends UserReq {
}
