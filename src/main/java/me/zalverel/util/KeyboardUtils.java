/*
 * Hides the soft keyboard through a view's window token and shows it for an EditText after a
 * posted delay.
 */
package me.zalverel.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard (hideSoftInput and showSoftInput are aliases).
 */
public class KeyboardUtils {

    /**
     * Only the view's window token is used, so any view in the same window works.
     */
    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(final EditText editText) {
        if (editText == null) {
            return;
        }
        // Makes the field focusable first so requestFocus can succeed.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Deferred to the view's message queue so showSoftInput runs after the current layout
        // pass, once the field can hold focus.
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    public static void hideSoftInput(Context context, View view) {
        hideKeyboard(context, view);
    }

    public static void showSoftInput(EditText editText) {
        showKeyboard(editText);
    }
}
