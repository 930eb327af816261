package me.zalverel.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time formatting. The server sends times as Unix seconds in strings; the String formatters take such a
 * string and a flag that it is in seconds (a value too large for seconds is read as milliseconds either way).
 * A string that is not a number comes back as it is.
 */
public class DateUtils {

    private static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /**
     * With the seconds flag, values below 1e11 count as seconds: 1500000000 becomes 1500000000000
     * ms, while a 13-digit value is used as is.
     */
    private static final long SECONDS_LIMIT = 100000000000L;

    public static String formatDate(long millis) {
        return format(millis, "yyyy-MM-dd");
    }

    public static String formatChineseWeekday(String date) {
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parsed);
            // DAY_OF_WEEK is 1 for Sunday, hence the -1 and WEEKDAYS starting with 周日. A null or
            // unparsable date gives "".
            return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    public static String toWeekday(String date) {
        return formatChineseWeekday(date);
    }

    /**
     * Local midnight in the device's default time zone.
     */
    public static long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Time from now to start (both in seconds) as 1天2小时3分钟; negative when start has passed. */
    public static String formatDuration(long startSeconds, long nowSeconds) {
        // E.g. start - now = 93780 gives 1天2小时3分钟, and 7500 gives 2小时5分钟. Leftover seconds are
        // dropped, so 59 gives 0分钟. Hours appear whenever days do, even as 0小时.
        long diff = startSeconds - nowSeconds;
        StringBuilder sb = new StringBuilder();
        if (diff < 0) {
            sb.append('-');
            diff = -diff;
        }
        long days = diff / 86400;
        long hours = diff % 86400 / 3600;
        long minutes = diff % 3600 / 60;
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (days > 0 || hours > 0) {
            sb.append(hours).append("小时");
        }
        sb.append(minutes).append("分钟");
        return sb.toString();
    }

    public static String formatDateString(String time, boolean seconds) {
        return format(time, seconds, "yyyy-MM-dd");
    }

    public static String formatHourMinute(String time, boolean seconds) {
        return format(time, seconds, "HH:mm");
    }

    public static String formatMonthDayTime(String time, boolean seconds) {
        return format(time, seconds, "MM-dd HH:mm");
    }

    public static String formatMonthDayTimeMillis(String millis) {
        return format(millis, false, "MM-dd HH:mm");
    }

    public static String formatDateTime(String time, boolean seconds) {
        return format(time, seconds, "yyyy-MM-dd HH:mm");
    }

    public static String formatDateTimeSafe(String time, boolean seconds) {
        return formatDateTime(time, seconds);
    }

    public static String formatChineseDate(String time, boolean seconds) {
        return format(time, seconds, "yyyy年MM月dd日");
    }

    public static String formatSlashDate(String time, boolean seconds) {
        return format(time, seconds, "yyyy/MM/dd");
    }

    public static String formatSlashDateTime(String time, boolean seconds) {
        return format(time, seconds, "yyyy/MM/dd HH:mm");
    }

    private static String format(String time, boolean seconds, String pattern) {
        if (time == null || time.trim().length() == 0) {
            return "";
        }
        long value;
        try {
            value = Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            // The original, untrimmed string is returned.
            return time;
        }
        if (seconds && Math.abs(value) < SECONDS_LIMIT) {
            value *= 1000;
        }
        return format(value, pattern);
    }

    /**
     * A new SimpleDateFormat per call, since the class is not thread-safe. Output uses the default
     * time zone.
     */
    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
