package com.share;

/**
 * Holds the listener of the share in progress, for the WeChat result callback to report to.
 */
public class PayCallbackHolder {
    public static ShareListener shareListener;
}
