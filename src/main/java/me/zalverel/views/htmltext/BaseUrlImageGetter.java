/*
 * Supplies images for HTML rendered into a TextView, resolving relative sources by prefixing a
 * base URL, then serving each image either from the on-disk cache, scaled to the view's width, or
 * through a Glide download delivered as PNG bytes. While downloading, the returned drawable shows
 * one shared placeholder square; once bytes arrive they are cached, decoded, scaled and cut into
 * horizontal slices that the same drawable stacks top to bottom. A Handler bound to this getter
 * then invalidates the TextView and re-sets its text so layout uses the drawable's new bounds.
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
import com.duokong.events.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BaseUrlImageGetter implements Handler.Callback, Html.ImageGetter {

    private Context context;
    private TextView textView;
    private String baseUrl;

    /**
     * Built on the Looper of the thread that constructs the getter, so handleMessage runs there,
     * not on Glide's callback path.
     */
    private Handler handler = new Handler(this);

    /**
     * Static, so it is built once and shared by every instance; its size comes from whichever text
     * view first needs it.
     */
    private static Bitmap placeholder;

    public BaseUrlImageGetter(TextView textView, Context context, String baseUrl) {
        this.context = context;
        this.textView = textView;
        this.baseUrl = baseUrl;
    }

    @Override
    public Drawable getDrawable(String url) {

        // Resolve relative sources against the base URL
        if (!url.startsWith("http") && !url.startsWith("https")) {
            // Plain concatenation with no separator added, so baseUrl must already end with
            // whatever separator the relative paths expect.
            url = baseUrl + url;
        }

        // Only remote sources are loaded
        if (!url.startsWith("http") && !url.startsWith("https")) {
            // A source that still doesn't start with "http" after prefixing yields null, and the
            // HTML shows no image for it.
            return null;
        }

        if (ImageCacheUtil.isCached(context, url)) {
            Bitmap b = loadCachedBitmap(url);
            if (b == null) return null;
            BitmapDrawable bd = new BitmapDrawable(b);
            // Bounds follow the scaled bitmap, so a cached image takes the text view's width and a
            // proportional height.
            bd.setBounds(0, 0, b.getWidth(), b.getHeight());
            return bd;
        }

        // Copy needed because url was reassigned above and the anonymous target can only capture
        // an effectively final variable.
        final String urlF = url;
        // Constructing this builds or reuses the placeholder, so the text reserves a square of
        // that size before any bytes arrive.
        final PlaceholderSlicedDrawable result = new PlaceholderSlicedDrawable();
        // With no context no load starts, and the placeholder stays in place.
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
                            ImageCacheUtil.save(context, urlF, data);
                            // Decoded from the same bytes just written to the cache, so later
                            // calls take the cached branch.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                            if (bitmap == null) {
                                return;
                            }

                            // Scale bitmap to the text view's width
                            bitmap = scaleToWidth(bitmap);
                            if (bitmap == null) {
                                return;
                            }
                            // Replaces the placeholder slice with slices of the scaled image; the
                            // bitmap is recycled inside unless region decoding could not start.
                            result.splitIntoSlices(bitmap);
                            result.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());

                            // Reflow is left to the handler rather than done here, so it runs on
                            // the handler's thread.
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
        // Example: a 720-pixel-wide view and a 360x200 image give factor 2.0 and a 720x400 result;
        // a view not yet laid out has width 0, createBitmap rejects the zero size and the unscaled
        // original is returned, as it also is on OutOfMemoryError.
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

    // Light gray square as wide as the text view, with the logo centered
    private Bitmap createPlaceholder() {
        if (placeholder == null) {
            int width = this.textView.getWidth();
            // Before layout the view reports width 0, so the screen width in pixels is used
            // instead.
            if (width <= 0) {
                width = this.context.getResources().getDisplayMetrics().widthPixels;
            }
            int color = 0xfff0f0f0;
            // A full square of ints, e.g. 1080 wide gives 1,166,400 entries, all filled with the
            // same opaque color.
            int[] pix = new int[width * width];
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < width; j++) {
                    pix[i * width + j] = color;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pix, width, width, Bitmap.Config.ARGB_8888);
            Bitmap logo = BitmapFactory.decodeResource(this.context.getResources(),
                    R.drawable.logo3);

            int left = 0;
            int top = 0;

            // Centers the logo; on an axis where the logo is not smaller than the square the
            // offset stays 0, so it is drawn from the edge and clipped.
            if (bitmap.getWidth() > logo.getWidth()) {
                left = (bitmap.getWidth() - logo.getWidth()) / 2;
            }

            if (bitmap.getHeight() > logo.getHeight()) {
                top = (bitmap.getHeight() - logo.getHeight()) / 2;
            }

            // A bitmap created from an int array is immutable, so a mutable copy is made before a
            // Canvas draws the logo onto it.
            placeholder = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(placeholder);
            canvas.drawBitmap(logo, left, top, null);
        }

        return placeholder;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Invalidate alone keeps the old line heights; re-setting the text below makes the layout
        // read the drawable's updated bounds.
        this.textView.invalidate();

        // Re-set the text to force the TextView to reflow
        this.textView.setText(this.textView.getText());

        // Returning false lets the Handler's own handleMessage run too.
        return false;
    }

    /**
     * Inner, not static, so its constructor can reach the enclosing getter's placeholder; it draws
     * a list of bitmaps stacked vertically from the top.
     */
    public class PlaceholderSlicedDrawable extends BitmapDrawable {

        /**
         * Kept in top-to-bottom order; holds the placeholder until splitIntoSlices replaces it.
         */
        private List<Bitmap> slices = new ArrayList<>();

        PlaceholderSlicedDrawable() {
            Bitmap ph = createPlaceholder();
            slices.add(ph);
            setBounds(0, 0, ph.getWidth(), ph.getHeight());
        }

        @Override
        public void draw(Canvas canvas) {
            int number_of_slices = slices.size();
            // Reached only when every region decode failed, falling back to BitmapDrawable's own
            // drawing.
            if (number_of_slices <= 0) {
                super.draw(canvas);
                return;
            }

            // Each slice is drawn at x 0, directly under the previous one, with y summing the
            // heights drawn so far.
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
            // Ceiling division: for example, a 2500-pixel-high bitmap with a slice height of 1000
            // gives 2, then 3 after the remainder check.
            int number_of_slices = bitmap.getHeight() / SliceConfig.getSliceHeight();
            if (bitmap.getHeight() % SliceConfig.getSliceHeight() > 0) {
                number_of_slices++;
            }

            // BitmapRegionDecoder reads encoded image data, not a Bitmap, so the bitmap is
            // re-encoded as PNG in memory first.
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
                    // Each slice gets two attempts; a slice that fails both is left out and not
                    // drawn.
                    decodeSlice(heightSlice, rect, i, bitmap, decoder, 2);
                }
            } catch (IOException e){
                e.printStackTrace();
                // If the decoder can't be created the whole bitmap becomes the single slice, and
                // it is not recycled because it is still drawn.
                slices.add(bitmap);
                return;
            }

            // Safe to free here because decodeRegion returns new bitmaps independent of this one.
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
            // With the initial count of 2 a slice is tried at 2 and 1; reaching 0 gives up
            // silently.
            if (retryCount <= 0) {
                return;
            }

            try {

                // The Rect is shared by every slice and retry, so all four edges are set on each
                // attempt.
                rect.left = 0;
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
