/*
 * Empty subclass of UserReq, adding nothing but a separate type name.
 */
package me.zalverel.bean.req;

public class BaseListReq_s extends UserReq {
}
