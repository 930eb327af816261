package me.zalverel.util;

import android.content.Context;

/**
 * Resource ids looked up by name for the empty-list items of the my-guess and scheme/prop lists:
 * {@link #getString} gives the image (drawable or mipmap), {@link #getInt} the text (string); -1 when there is none,
 * which the adapters skip.
 */
public class SpUtil {

    public static int getString(Context context, String name) {
        int id = getId(context, name, "drawable");
        return id != -1 ? id : getId(context, name, "mipmap");
    }

    public static int getInt(Context context, String name) {
        return getId(context, name, "string");
    }

    private static int getId(Context context, String name, String type) {
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        return id != 0 ? id : -1;
    }
}
