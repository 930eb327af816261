/*
 * Singleton front that forwards each image request to ImageLoader's shared instance;
 * loadImageWithPlaceholder passes its placeholder on as the error image of loadImageWithError.
 */
package me.zalverel.utils;

import android.app.Activity;
import android.widget.ImageView;

import me.zalverel.util.ImageLoader;

/**
 * The image loader under another name (see util.ImageLoader).
 */
public class ImageLoadUtil {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final ImageLoadUtil INSTANCE = new ImageLoadUtil();

    public static ImageLoadUtil getInstance() {
        return INSTANCE;
    }

    public void loadImage(Activity activity, String url, ImageView imageView) {
        ImageLoader.getInstance().loadImage(activity, url, imageView);
    }

    public void loadImageWithPlaceholder(Activity activity, String url, ImageView imageView, int placeholder) {
        ImageLoader.getInstance().loadImageWithError(activity, url, imageView, placeholder);
    }
}
