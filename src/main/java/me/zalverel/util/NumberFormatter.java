package me.zalverel.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amounts, odds and balances for display. format(value, fixed) reads a number (String or Number; a leading '+'
 * is dropped) and rounds it to two decimals: fixed shows both decimals, otherwise trailing zeros go.
 * format(value, decimals) rounds half up to the given number of decimals.
 */
public class NumberFormatter {

    public static String format(Object value, boolean fixed) {
        BigDecimal number = toDecimal(value);
        if (number == null) {
            return value == null ? "" : value.toString();
        }
        number = number.setScale(2, RoundingMode.HALF_UP);
        if (fixed) {
            return number.toPlainString();
        }
        if (number.signum() == 0) {
            return "0";
        }
        return number.stripTrailingZeros().toPlainString();
    }

    public static String format(double value, int decimals) {
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    public static double roundDecimal(double value, int decimals) {
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    public static String formatNumber(String value, boolean fixed) {
        return format(value, fixed);
    }

    public static String formatDecimal(double value, int decimals) {
        return format(value, decimals);
    }

    public static double round(double value, int decimals) {
        return roundDecimal(value, decimals);
    }

    private static BigDecimal toDecimal(Object value) {
        if (value == null) {
            return null;
        }
        String text = value.toString().trim();
        if (text.startsWith("+")) {
            text = text.substring(1);
        }
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
