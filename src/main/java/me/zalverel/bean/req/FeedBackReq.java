/*
 * Feedback request carrying only the uid and token inherited from UserReq.
 */
package me.zalverel.bean.req;

public class FeedBackReq extends UserReq {
}
