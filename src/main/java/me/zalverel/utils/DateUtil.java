package me.zalverel.utils;

import me.zalverel.util.DateUtils;

/**
 * A match's start time as month-day hour:minute (see util.DateUtils).
 */
public class DateUtil {

    public static String formatTime(String time, boolean seconds) {
        return DateUtils.formatMonthDayTime(time, seconds);
    }
}
