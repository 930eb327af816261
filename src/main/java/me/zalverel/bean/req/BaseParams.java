/*
 * Empty supertype that the ctx-wrapping request classes extend; it adds no fields or behaviour.
 */
package me.zalverel.bean.req;

public class BaseParams {
}
