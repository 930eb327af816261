/*
 * Adds no fields to UserReq; it only gives this request its own type.
 */
package me.zalverel.bean.req;

public class ArticlelistReq extends UserReq {
}
