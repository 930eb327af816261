/*
 * Applies a fixed pixel size and colour to the span's range.
 */
package me.zalverel.util;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Text size (px) and colour for a range of a Spannable.
 */
public class TextStyleSpan extends MetricAffectingSpan {

    private final int textSize;
    private final int color;

    public TextStyleSpan(int textSize, int color) {
        this.textSize = textSize;
        this.color = color;
    }

    /**
     * As a MetricAffectingSpan, it sets the size both when text is measured and when it is drawn,
     * so line height and layout follow the new size. The colour matters only for drawing.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTextSize(textSize);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTextSize(textSize);
        paint.setColor(color);
    }
}
