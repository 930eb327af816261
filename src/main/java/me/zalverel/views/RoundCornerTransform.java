/*
 * Glide bitmap transformation that redraws the source image into a same-sized ARGB_8888 bitmap
 * with rounded corners. The radius is given in dp and turned into pixels once, at construction.
 */
package me.zalverel.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import me.zalverel.util.DensityUtils;

/**
 * Glide 圆角变换，圆角半径单位 dp。
 */
public class RoundCornerTransform extends BitmapTransformation {
    private final float radius;

    public RoundCornerTransform(Context context, int radiusDp) {
        super(context);
        this.radius = DensityUtils.dp2px(context, radiusDp);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // A bitmap from Glide's pool is reused when one fits, and a new one is allocated
        // otherwise. outWidth and outHeight are not used, so the output keeps the source size.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader fills the rounded rectangle with the source pixels, clamped at the edges.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The radius is part of the cache key, so transforms with different radii are cached
        // separately.
        return getClass().getName() + radius;
    }
}
