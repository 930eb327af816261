/*
 * A singleton wrapper around Glide that loads an image URI into an ImageView. Overloads take a
 * Context, an Activity or a support Fragment as host, optionally with an error drawable and
 * cross-fade. Each overload first checks that its host can still take a load; if not, it logs at
 * info level and skips the request, since Glide refuses loads for a destroyed activity. Overload
 * choice is made at compile time, so an Activity passed as a Context gets only the null check.
 */
package me.zalverel.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {
    private String tag = "ImageLoader";

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * error is a drawable resource shown if the load fails, and crossFade animates the image in.
     */
    public void loadImageWithError(Context context, String uri, ImageView imageView, int error) {
        if (context != null) {
            Glide.with(context)
                    .load(uri)
                    .error(error)
                    .crossFade()
                    .into(imageView);
        } else {
            Log.i(tag, "Picture loading failed,context is null");
        }
    }


    public void loadImage(Context context, String uri, ImageView imageView) {
        if (context != null) {
            Glide.with(context)
                    .load(uri)
                    .into(imageView);
        } else {
            Log.i(tag, "Picture loading failed,context is null");
        }
    }

    /**
     * Same as the Context loadImageWithError without the cross-fade; note that error comes before
     * imageView here.
     */
    public void loadImageWithErrorId(Context context, String uri, int error, ImageView imageView) {
        if (context != null) {
            Glide.with(context)
                    .load(uri)
                    .error(error)
                    .into(imageView);
        } else {
            Log.i(tag, "Picture loading failed,context is null");
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void loadImageWithError(Activity context, String uri, ImageView imageView, int error) {
        // context must not be null here, because this overload has no null check before
        // isDestroyed.
        if (!context.isDestroyed()) {
            Glide.with(context)
                    .load(uri)
                    .error(error)
                    .crossFade()
                    .into(imageView);
        } else {
            Log.i(tag, "Picture loading failed,activity is Destroyed");
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void loadImage(Activity context, String uri, ImageView imageView) {
        // Finishing activities are skipped too, so no load starts while the activity is being torn
        // down.
        if (context == null || context.isFinishing() || context.isDestroyed()) {
            Log.i(tag, "Picture loading failed,activity is Destroyed");
            return;
        }
        Glide.with(context)
                .load(uri)
                .into(imageView);
    }

    public void loadImageWithError(Fragment context, String uri, ImageView imageView, int error) {
        // getActivity returns null while the fragment is not attached, and Glide.with needs an
        // attached fragment.
        if (context == null || context.getActivity() == null) {
            Log.i(tag, "Picture loading failed,fragment is null");
            return;
        }
        Glide.with(context)
                .load(uri)
                .error(error)
                .crossFade()
                .into(imageView);
    }

    /**
     * The holder class is initialized only on the first getInstance call; JVM class initialization
     * makes that creation happen once across threads.
     */
    private static class SingletonHolder {
        private static final ImageLoader INSTANCE = new ImageLoader();
    }
}
