/*
 * show hands the work to display on the main thread, posting through a main-looper Handler when
 * called from any other thread. So the shared toast, lastText and lastTime are read and written
 * only by display, on the main thread.
 */
package me.zalverel.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts from any thread. With the flag true (or no flag) one toast is reused: a new text replaces the one
 * showing, and the same text again while it shows is dropped. With the flag false each call makes its own toast.
 */
public class ToastUtil {

    private static final long REPEAT_INTERVAL = 2000;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Toast toast;
    private static String lastText;
    private static long lastTime;

    public static void show(final Context context, final String text, final int duration, boolean... single) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // A missing or empty flag array means reuse, so show(context, text, duration) behaves like
        // show(context, text, duration, true).
        final boolean reuse = single == null || single.length == 0 || single[0];
        if (Looper.myLooper() == Looper.getMainLooper()) {
            display(context, text, duration, reuse);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    display(context, text, duration, reuse);
                }
            });
        }
    }

    public static void show(Context context, int resId, int duration, boolean... single) {
        if (context == null) {
            return;
        }
        // The string resource is resolved on the calling thread before the hand-off.
        show(context, context.getString(resId), duration, single);
    }

    public static void showToast(Context context, String text, int duration, boolean... single) {
        show(context, text, duration, single);
    }

    public static void showToast(Context context, int resId, int duration, boolean... single) {
        show(context, resId, duration, single);
    }

    public static void showText(Context context, String text, int duration, boolean... single) {
        show(context, text, duration, single);
    }

    private static void display(Context context, String text, int duration, boolean reuse) {
        // Prefers the application context so the toast is not tied to the calling activity.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (!reuse) {
            Toast.makeText(appContext, text, duration).show();
            return;
        }
        long now = SystemClock.uptimeMillis();
        // The same text within 2000 ms of its last display is dropped. "Saved" at 1000 ms and
        // again at 2500 ms shows once, while a third call at 3200 ms cancels the toast and shows
        // it anew. The window counts from the last display, not the last call, and ignores
        // duration.
        if (toast != null && text.equals(lastText) && now - lastTime < REPEAT_INTERVAL) {
            return;
        }
        // Cancelling the old toast lets a new text replace it at once instead of queueing behind
        // it.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(appContext, text, duration);
        toast.show();
        lastText = text;
        lastTime = now;
    }
}
