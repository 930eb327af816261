/*
 * Match-list request with nothing beyond the inherited uid and token.
 */
package me.zalverel.bean.req;

public class MatchListReq extends UserReq {
}
