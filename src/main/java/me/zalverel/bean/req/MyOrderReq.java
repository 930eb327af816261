/*
 * Order-list request with only the inherited uid and token.
 */
package me.zalverel.bean.req;

public class MyOrderReq extends UserReq {
}
