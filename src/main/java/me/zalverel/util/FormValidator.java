package me.zalverel.util;

import java.util.regex.Pattern;

/**
 * Checks of form input: mainland mobile numbers and landline numbers (optional area code).
 */
public class FormValidator {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern TEL = Pattern.compile("^(0\\d{2,3}-?)?[1-9]\\d{6,7}$");

    public static boolean isMobile(String text) {
        return text != null && MOBILE.matcher(text.trim()).matches();
    }

    public static boolean isValidTel(String text) {
        return text != null && TEL.matcher(text.trim()).matches();
    }

    public static boolean isValidPhone(String text) {
        return isMobile(text);
    }
}
