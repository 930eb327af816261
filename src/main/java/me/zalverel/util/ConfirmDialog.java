/*
 * Shows an AlertDialog with a title, a message, a confirm button and a cancel button. The caller
 * must set the texts with setDialogContent and the listener with setCallback before the dialog is
 * shown, because onCreateDialog reads those fields when it builds the dialog. Button clicks are
 * passed to the callback when one is set; the buttons' own closing behaviour is left to
 * AlertDialog.
 */
package me.zalverel.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A title, a message and confirm/cancel buttons; the choice goes to the {@link Callback}.
 */
public class ConfirmDialog extends DialogFragment {

    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    /**
     * All four texts stay null until setDialogContent runs and are passed to the builder
     * unchanged.
     */
    private String title;
    private String content;
    private String confirmText;
    private String cancelText;
    /**
     * May stay null; each button checks for it before calling.
     */
    private Callback callback;

    public void setDialogContent(String title, String content, String confirmText, String cancelText) {
        this.title = title;
        this.content = content;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** The texts and the callback are the caller's and are not kept: brought back by the system, the dialog closes. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no callback, the button only closes the dialog, as AlertDialog
                        // buttons do by default.
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel reaches the callback only through this button; the dialog's own
                        // cancel listener is not set.
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .create();
    }
}
