/*
 * Puts text on the clipboard under the label "text" and toasts a confirmation; a null context,
 * null text or no clipboard service returns quietly with no toast.
 */
package me.zalverel.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

/**
 * Copies text to the clipboard and says so.
 */
public class ClipboardUtils {

    public static void copyToClipboard(Context context, String text) {
        if (context == null || text == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        ToastUtil.show(context, "已复制到剪贴板", Toast.LENGTH_SHORT);
    }
}
