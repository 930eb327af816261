/*
 * Gives an ImageView rounded corners by drawing it into an offscreen ARGB bitmap and then erasing
 * each corner region outside a quarter ellipse. The radii come from two styled attributes or
 * default to 40 scaled by screen density. Both paints are made once in initAttrs, which every
 * constructor calls, and draw reuses them each frame.
 */
package me.zalverel.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import me.zalverel.hci.ViewAttrs;

/**
 * Function:圆角图片
 */
public class RoundLiveImageView extends ImageView{
    
	/**
	 * cornerX and cornerY are the horizontal and vertical radii, in pixels, of the elliptical
	 * corner arcs.
	 */
	private int cornerX = 40;
    private int cornerY = 40;
    
    private Paint clipPaint, drawPaint;
    
    public RoundLiveImageView(Context context) {
        super(context);
        initAttrs(context, null);
    }
    
    public RoundLiveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }
    
    public RoundLiveImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }
    
	private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Attribute index 1 feeds cornerX and index 0 feeds cornerY.
            TypedArray a = context.obtainStyledAttributes(attrs, ViewAttrs.StyleAttrs.RoundAngleImageView);
            cornerX = a.getDimensionPixelSize(1, cornerX);
            cornerY = a.getDimensionPixelSize(0, cornerY);
        } else {
            // Without attributes the default is treated as dp: at density 2.0, 40 becomes 80 px.
            float density = context.getResources().getDisplayMetrics().density;
            cornerX = (int) (cornerX * density);
            cornerY = (int) (cornerY * density);
        }
        clipPaint = new Paint();
        clipPaint.setColor(Color.WHITE);
        clipPaint.setAntiAlias(true);
        // DST_OUT clears destination pixels wherever this opaque paint covers them, so each corner
        // path becomes transparent.
        clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        drawPaint = new Paint();
        drawPaint.setXfermode(null);
    }
    
	@Override
    public void draw(Canvas canvas) {
        // Bitmap.createBitmap rejects a zero width or height, so an unmeasured view draws
        // normally.
        if (getWidth() <= 0 || getHeight() <= 0) {
            super.draw(canvas);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        // Drawing offscreen first means DST_OUT erases only this view's pixels, not whatever lies
        // behind it on the window canvas.
        super.draw(bitmapCanvas);
        this.drawTopLeftCorner(bitmapCanvas);
        this.drawBottomLeftCorner(bitmapCanvas);
        this.drawTopRightCorner(bitmapCanvas);
        this.drawBottomRightCorner(bitmapCanvas);
        canvas.drawBitmap(bitmap, 0, 0, drawPaint);
        // A new bitmap is made for every draw, and it is freed here once copied.
        bitmap.recycle();
    }
    
    private void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        // With radius 40 the path runs from (0,40) to the corner and on to (40,0). The arc then
        // sweeps back to (0,40), enclosing just the area outside the curve.
        path.moveTo(0, cornerY);
        path.lineTo(0, 0);
        path.lineTo(cornerX, 0);
        path.arcTo(new RectF(0, 0, cornerX * 2, cornerY * 2), -90, -90);
        path.close();
        canvas.drawPath(path, clipPaint);
    }
    
    private void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, getHeight() - cornerY);
        path.lineTo(0, getHeight());
        path.lineTo(cornerX, getHeight());
        // The arc starts at the oval's bottom point (cornerX, height) and sweeps to its left
        // point.
        path.arcTo(new RectF(0, getHeight() - cornerY * 2, cornerX * 2,
                getHeight()), 90, 90);
        path.close();
        canvas.drawPath(path, clipPaint);
    }
    
    private void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth() - cornerX, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - cornerY);
        // The arc starts at the oval's right point (width, height-cornerY) and sweeps to its
        // bottom point.
        path.arcTo(new RectF(getWidth() - cornerX * 2, getHeight() - cornerY * 2,
                getWidth(), getHeight()), 0, 90);
        path.close();
        canvas.drawPath(path, clipPaint);
    }
    
    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), cornerY);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - cornerX, 0);
        // The arc starts at the top point (width-cornerX, 0) and sweeps clockwise to the right
        // point (width, cornerY).
        path.arcTo(new RectF(getWidth() - cornerX * 2, 0, getWidth(), 0 + cornerY * 2), -90, 90);
        path.close();
        canvas.drawPath(path, clipPaint);
    }
    
}
