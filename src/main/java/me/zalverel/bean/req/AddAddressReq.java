/*
 * Adds nothing to UserReq; it exists only as a separate request type.
 */
package me.zalverel.bean.req;

public class AddAddressReq extends UserReq {
}
