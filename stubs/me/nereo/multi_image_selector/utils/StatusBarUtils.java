// Stand-in for the app's copy of MultiImageSelector, me.nereo.multi_image_selector.utils.StatusBarUtils (image picker library, not served by any registry):
// turns the translucent status bar on or off.
package me.nereo.multi_image_selector.utils;

import android.app.Activity;
import android.view.WindowManager;

public class StatusBarUtils {

    public static void setTranslucentStatus(Activity activity, boolean on) {
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
