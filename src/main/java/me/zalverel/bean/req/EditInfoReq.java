/*
 * Empty UserReq subclass that only provides a separate type name.
 */
package me.zalverel.bean.req;

public class EditInfoReq extends UserReq {
}
