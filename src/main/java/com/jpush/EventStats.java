package com.jpush;

/**
 * {@link Analytics} under the name some screens use.
 */
public class EventStats extends Analytics {
}
