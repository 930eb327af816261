/*
 * No members of its own; it reuses UserReq under a separate type.
 */
package me.zalverel.bean.req;

public class ConfigurationInfoParams extends UserReq {
}
