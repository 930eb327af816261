package me.zalverel.util;

import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

/**
 * Sets an EditText up for a phone number: phone keyboard, digits and '-', at most 13 characters.
 */
public class InputUtils {

    private static final int MAX_LENGTH = 13;

    public static void configure(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789-"));
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
    }
}
