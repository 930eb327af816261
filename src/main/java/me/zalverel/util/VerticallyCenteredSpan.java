/*
 * Replaces a run of text with the same characters drawn at a fixed pixel size and colour, centred
 * between the line's top and bottom. getSize and draw both build their paint through styled, so
 * the width reserved for the run matches what is drawn.
 */
package me.zalverel.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

/**
 * Draws its text with its own size (px) and colour, centred vertically in the line.
 */
public class VerticallyCenteredSpan extends ReplacementSpan {

    private final int textSize;
    private final int color;

    public VerticallyCenteredSpan(int textSize, int color) {
        this.textSize = textSize;
        this.color = color;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) styled(paint).measureText(text, start, end);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        TextPaint styled = styled(paint);
        Paint.FontMetricsInt fm = styled.getFontMetricsInt();
        // The glyph box is centred on the line's middle, with ascent negative: top 0, bottom 40,
        // ascent -30 and descent 10 give 20 - (-10) = 30.
        float baseline = (top + bottom) / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, start, end, x, baseline, styled);
    }

    private TextPaint styled(Paint paint) {
        // A new paint on each call, so the paint passed in by the caller is not changed.
        TextPaint styled = new TextPaint(paint);
        styled.setTextSize(textSize);
        styled.setColor(color);
        return styled;
    }
}
