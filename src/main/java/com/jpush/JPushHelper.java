package com.jpush;

/**
 * {@link PushManager} under the name some screens use.
 */
public class JPushHelper extends PushManager {
}
