/*
 * Goods-list request whose only fields are the inherited uid and token.
 */
package me.zalverel.bean.req;

public class GoodsListReq extends UserReq {
}
