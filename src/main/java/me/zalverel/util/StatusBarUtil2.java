/*
 * The styling methods return early on a null activity, and most need Lollipop. The transparent,
 * colour and flag paths all clear FLAG_TRANSLUCENT_STATUS and add
 * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which Window.setStatusBarColor needs before it takes effect.
 * The calls overwrite each other's flags, so the last style applied wins.
 */
package me.zalverel.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status-bar styling of an activity: a transparent bar over the content ({@link #setTransparent}), a solid colour
 * ({@link #setStatusBarColor}, dark icons on light colours), the light style (white bar, dark icons:
 * {@link #setStatusBar}), raw system-UI flags over a transparent bar ({@link #setSystemUiVisibility}) and
 * hiding/showing the bar. The other names are aliases callers use.
 */
public class StatusBarUtil2 {

    public static void setTransparent(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = activity.getWindow();
        // KitKat only gets a translucent bar. From Lollipop the bar is made fully transparent,
        // with the layout drawn under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From Marshmallow the icons turn dark so they stay visible over light content.
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Replaces all system-UI flags rather than adding to them.
            window.getDecorView().setSystemUiVisibility(flags);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // colorRes is a colour resource id, not a colour value.
        int color = activity.getResources().getColor(colorRes);
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // Keeps the existing flags and toggles only the light-status-bar bit, so a layout set
            // earlier by setTransparent remains.
            int flags = decor.getSystemUiVisibility();
            if (isLight(color)) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    public static void setStatusBar(Activity activity) {
        // isLight counts white as light, so this also gives dark icons from Marshmallow.
        setStatusBarColor(activity, android.R.color.white);
    }

    public static void setSystemUiVisibility(Activity activity, int flag) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // Replaces every system-UI flag, so flag must carry all the extra bits wanted, e.g.
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR for dark icons.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | flag);
    }

    public static void hideStatusBar(Activity activity) {
        if (activity != null) {
            // FLAG_FULLSCREEN hides the bar, and FLAG_LAYOUT_NO_LIMITS lets the window extend into
            // its area. showStatusBar clears the same pair.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public static void showStatusBar(Activity activity) {
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public static void detach(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // Undoes only the translucent flag and the system-UI flags. A colour set by
        // setStatusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS stay in place.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public static int getStatusBarHeight(Context context) {
        // Reads the platform's status_bar_height dimension; getIdentifier returns 0 when it is
        // absent.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        // The fallback is 24dp rounded to pixels. At density 3 this is 72 + 0.5, truncated to 72;
        // at 2.625 it is 63.5, truncated to 63.
        return (int) (24 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void setTranslucent(Activity activity) {
        setTransparent(activity);
    }

    public static void setTranslucentStatus(Activity activity) {
        setTransparent(activity);
    }

    public static void setTransparentStatusBar(Activity activity) {
        setTransparent(activity);
    }

    public static void setStatusBarTransparent(Activity activity) {
        setTransparent(activity);
    }

    public static void attach(Activity activity) {
        setTransparent(activity);
    }

    public static void setColor(Activity activity, int colorRes) {
        setStatusBarColor(activity, colorRes);
    }

    public static void setStatusBarStyle(Activity activity) {
        setStatusBar(activity);
    }

    public static void initStatusBar(Activity activity) {
        setStatusBar(activity);
    }

    public static void init(Activity activity) {
        setStatusBar(activity);
    }

    public static void setup(Activity activity) {
        setStatusBar(activity);
    }

    public static void apply(Activity activity) {
        setStatusBar(activity);
    }

    public static void setStatusBarFlag(Activity activity, int flag) {
        setSystemUiVisibility(activity, flag);
    }

    public static void setStatusBarMode(Activity activity, int flag) {
        setSystemUiVisibility(activity, flag);
    }

    public static void setWindowFlag(Activity activity, int flag) {
        setSystemUiVisibility(activity, flag);
    }

    private static boolean isLight(int color) {
        // Weighted brightness using the 0.299/0.587/0.114 luma weights, scaled to 0..1. White
        // gives 1.0 and counts as light. Pure red gives about 0.30 and a mid grey of 128 gives
        // about 0.50, so both count as dark.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.7;
    }
}
