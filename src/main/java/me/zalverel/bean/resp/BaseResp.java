/*
 * Declares an empty base type that CustomerConfigResp and EventInfoResp extend, with no fields or
 * methods.
 */
package me.zalverel.bean.resp;

public class BaseResp {
}
