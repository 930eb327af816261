package me.zalverel.views.gif;

import android.content.res.Resources;

import java.io.IOException;

/**
 * 动态 GIF 表情/礼物图片，即 pl.droidsonroids.gif.GifDrawable。
 */
public class GifDrawable extends pl.droidsonroids.gif.GifDrawable {

    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        super(res, id);
    }
}
