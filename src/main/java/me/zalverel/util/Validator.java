package me.zalverel.util;

import java.util.regex.Pattern;

/**
 * Whether a contact is a mobile number or an e-mail address.
 */
public class Validator {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isPhone(String text) {
        return FormValidator.isMobile(text);
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }
}
