/*
 * Adapts the banner library's image loader to Glide, so each slide's path object is loaded into
 * its ImageView.
 */
package me.zalverel.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideBannerLoader extends com.youth.banner.loader.ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
