// Stand-in for the app's copy of MultiImageSelector, me.nereo.multi_image_selector.utils.ScreenUtils (image picker library, not served by any registry):
// screen width and dp conversion.
package me.nereo.multi_image_selector.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
