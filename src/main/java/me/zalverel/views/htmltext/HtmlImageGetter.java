/*
 * Supplies images for HTML rendered into a TextView, accepting only sources that start with "http"
 * and showing each one in a fixed square of 50 dp. A cached image is decoded from disk, scaled to
 * the view's width and given square bounds; otherwise Glide downloads it as PNG bytes, which are
 * cached, decoded, scaled by ImageCacheUtil to the square size and cut into horizontal slices
 * inside the returned drawable. The drawable starts empty, and when its slices are ready a Handler
 * bound to this getter invalidates the TextView and re-sets its text so the new bounds take
 * effect.
 */
package me.zalverel.views.htmltext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.zalverel.util.DensityUtils;

public class HtmlImageGetter implements Handler.Callback, Html.ImageGetter {

    private Context context;
    private TextView textView;

    /**
     * Built on the Looper of the constructing thread; handleMessage runs there.
     */
    private Handler handler = new Handler(this);

    private static Bitmap placeholder;

    HtmlImageGetter(TextView textView, Context context) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(final String url) {

        // Only remote sources are loaded
        if (!url.startsWith("http") && !url.startsWith("https")) {
            // Relative sources are not resolved here and yield null.
            return null;
        }

        if (ImageCacheUtil.isCached(context, url)) {
            Bitmap b = loadCachedBitmap(url);
            if (b == null) return null;
            BitmapDrawable bd = new BitmapDrawable(b);
            // Bounds are a fixed 50 dp square whatever size scaleToWidth produced, so the drawable
            // is drawn to fit that square.
            int size  = DensityUtils.dp2px(context, 50.0F);
            bd.setBounds(0, 0, size, size);
            return bd;
        }


        // Starts with no slices and default empty bounds, so it takes no space until the download
        // fills it.
        final SlicedDrawable result = new SlicedDrawable();
        // With no context the drawable stays empty.
        if (context !=null) {


            Glide.with(context)
                .load(url)
                .asBitmap()
                .toBytes(Bitmap.CompressFormat.PNG, 100)
                .into(new SimpleTarget<byte[]>() {
                    @Override
                    public void onResourceReady(byte[] resource,
                            GlideAnimation glideAnimation) {
                        handleBytes(resource, glideAnimation);
                    }

                    public void handleBytes(byte[] data,
                            GlideAnimation<? super byte[]> glideAnimation) {

                        try {
                            // cache bytes
                            ImageCacheUtil.save(context, url, data);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            if (bitmap == null) {
                                return;
                            }
                            // Scale bitmap to a fixed square size
                            int size  = DensityUtils.dp2px(context, 50.0F);
                            Bitmap b = ImageCacheUtil.scaleBitmap(bitmap, size);
                            result.splitIntoSlices(b);
                            // Bounds are set to the requested square, independent of the
                            // dimensions scaleBitmap returned.
                            result.setBounds(0, 0, size, size);

                            // The TextView is refreshed from the handler's thread, not from this
                            // callback.
                            handler.sendEmptyMessage(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                });
        }

        return result;
    }

    private Bitmap loadCachedBitmap(String imageUrl) {
        Bitmap b = BitmapFactory.decodeFile(ImageCacheUtil.getCachePath(context, imageUrl));
        if (b == null) return null;
        return scaleToWidth(b);
    }

    private Bitmap scaleToWidth(Bitmap b) {
        // Factor is the view's width over the image width; a zero view width makes createBitmap
        // fail and the unscaled original is returned, as it also is on OutOfMemoryError.
        float factor =  (float)this.textView.getWidth()/(float)b.getWidth();
        Bitmap b2 = b;
        try {
            Matrix matrix = new Matrix();
            matrix.postScale(factor, factor);
            b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        } catch (IllegalArgumentException e) {
            //the target Width is equal to or smaller than 0.
        }
        return b2;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Invalidate alone keeps the old layout; re-setting the text makes it read the drawable's
        // new bounds.
        this.textView.invalidate();

        // Re-set the text to force the TextView to reflow
        this.textView.setText(this.textView.getText());

        // Returning false also lets the Handler's own handleMessage run.
        return false;
    }

    /**
     * Draws its slice list stacked vertically; an empty list falls back to BitmapDrawable's own
     * drawing.
     */
    public class SlicedDrawable extends BitmapDrawable {

        private List<Bitmap> slices = new ArrayList<>();

        SlicedDrawable() {
        }

        @Override
        public void draw(Canvas canvas) {
            int number_of_slices = slices.size();
            if (number_of_slices <= 0) {
                super.draw(canvas);
                return;
            }

            // Each slice is drawn at x 0 below the previous one, offset by the summed heights.
            float y = 0;
            for (int i = 0; i < number_of_slices; i++) {

                Bitmap drawable = slices.get(i);
                canvas.drawBitmap(drawable, 0, y, getPaint());
                y += drawable.getHeight();
            }
        }

        /**
         * 原理就是根据bitmap的高度，分成多个小块，因为后面会区域切割，为了防止内存溢出
         * 最大也就是整个bitmap的大小
         *
         * @param bitmap
         */
        private void splitIntoSlices(Bitmap bitmap)  {
            // Ceiling division of the height by the slice height, so a partial last strip still
            // counts as a slice.
            int number_of_slices = bitmap.getHeight() / SliceConfig.getSliceHeight();
            if (bitmap.getHeight() % SliceConfig.getSliceHeight() > 0) {
                number_of_slices++;
            }

            // Re-encoded to PNG because BitmapRegionDecoder needs encoded data as input.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());

            slices.clear();
            //必须加上异常处理，区域切割异常直接将整个图加入到slices中
            try {
                BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(in, true);
                final Rect rect = new Rect();
                final int heightSlice = SliceConfig.getSliceHeight();
                for (int i = 0; i < number_of_slices; ++i) {
                    decodeSlice(heightSlice, rect, i, bitmap, decoder, 2);
                    // 图片整体分的多张小图可能有的区域切割不成功，那么这之中重试次数为2，重试无效直接跳过这部分
                }
            } catch (IOException e){
                e.printStackTrace();
                // When the decoder can't be created the whole bitmap is kept as one slice and not
                // recycled.
                slices.add(bitmap);
                return;
            }

            // Freed because the decoded slices are separate bitmaps.
            bitmap.recycle();
        }

        /**
         * 区域内裁切
         * 如果内存溢出重试区域裁切
         *
         * @param heightSlice
         * @param rect
         * @param i
         * @param bitmap
         * @param decoder
         * @param retryCount
         */
        private void decodeSlice(final int heightSlice, final Rect rect, final int i, final Bitmap bitmap,
                final BitmapRegionDecoder decoder, final int retryCount) {
            // Each slice is tried at most twice; at 0 it is skipped without notice.
            if (retryCount <= 0) {
                return;
            }

            try {

                rect.left = 0;
                // Slice i spans rows i times heightSlice up to the next multiple, clipped to the
                // bitmap's height below.
                rect.top = i * heightSlice;
                rect.right = bitmap.getWidth();
                rect.bottom = rect.top + heightSlice;
                // 最后一段可能高度比较矮
                if (rect.bottom > bitmap.getHeight()) {
                    rect.bottom = bitmap.getHeight();
                }

                Bitmap rectBitmap = decoder.decodeRegion(rect, null);
                slices.add(rectBitmap);

            } catch (OutOfMemoryError outOfMemoryError) {
                // 内存溢出重试
                decodeSlice(heightSlice,  rect,  i,  bitmap,
                        decoder,  retryCount-1);
            } catch (Exception e) {
                // 区域切割错误重试
                decodeSlice(heightSlice,  rect,  i,  bitmap,
                        decoder,  retryCount-1);
            }
        }

    }
}
