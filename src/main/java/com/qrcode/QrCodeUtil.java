package com.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws QR codes (zxing) as square bitmaps, optionally with the app's icon in the middle.
 */
public class QrCodeUtil {
    private static final String TAG = "QrCodeUtil";

    /**
     * @param size     width and height of the bitmap in pixels
     * @param withLogo draw the app icon over the centre (the code then uses the highest error correction)
     * @return the QR code, or null when there is nothing to encode or no room to draw it
     */
    public static Bitmap createQrCode(Context context, String content, int size, boolean withLogo) {
        if (TextUtils.isEmpty(content) || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        hints.put(EncodeHintType.ERROR_CORRECTION, withLogo ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            Log.w(TAG, "cannot encode " + content, e);
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (withLogo && context != null) {
            drawLogo(context, bitmap);
        }
        return bitmap;
    }

    private static void drawLogo(Context context, Bitmap bitmap) {
        Drawable logo = context.getApplicationInfo().loadIcon(context.getPackageManager());
        if (logo == null) {
            return;
        }
        int logoSize = bitmap.getWidth() / 5;
        int left = (bitmap.getWidth() - logoSize) / 2;
        int top = (bitmap.getHeight() - logoSize) / 2;
        Canvas canvas = new Canvas(bitmap);
        int border = Math.max(1, logoSize / 10);
        canvas.clipRect(new Rect(left - border, top - border, left + logoSize + border, top + logoSize + border));
        canvas.drawColor(Color.WHITE);
        logo.setBounds(left, top, left + logoSize, top + logoSize);
        logo.draw(canvas);
    }
}
