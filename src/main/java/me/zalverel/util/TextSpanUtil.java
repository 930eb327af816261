package me.zalverel.util;

import android.text.SpannableString;
import android.text.Spanned;

/**
 * Text with one range set in its own colour and size (e.g. the currency sign of a price).
 */
public class TextSpanUtil {

    public static SpannableString buildSpannable(String text, int start, int end, int color, int textSize) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        int to = Math.min(end, spannable.length());
        if (start >= 0 && start < to) {
            spannable.setSpan(new TextStyleSpan(textSize, color), start, to, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
