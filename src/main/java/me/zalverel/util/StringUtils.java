package me.zalverel.util;

/**
 * Shortens text to at most maxLength characters, ending in "..." when cut and asked for (truncate is an alias).
 */
public class StringUtils {

    public static String ellipsize(String text, int maxLength, boolean withEllipsis) {
        if (text == null) {
            return "";
        }
        if (text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + (withEllipsis ? "..." : "");
    }

    public static String truncate(String text, int maxLength, boolean withEllipsis) {
        return ellipsize(text, maxLength, withEllipsis);
    }
}
