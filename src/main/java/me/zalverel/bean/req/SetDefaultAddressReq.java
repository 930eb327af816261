/*
 * Request carrying only the inherited uid and token, with no address field of its own.
 */
package me.zalverel.bean.req;

public class SetDefaultAddressReq extends UserReq {
}
