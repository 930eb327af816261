/*
 * Adds nothing to UserReq; it exists only as its own request type.
 */
package me.zalverel.bean.req;

public class EditAddressReq extends UserReq {
}
