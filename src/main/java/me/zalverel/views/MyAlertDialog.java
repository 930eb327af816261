/*
 * A two-button alert dialog created only through its nested Builder, which constructs the dialog
 * with its layout already set. The Builder finds the title, message, confirm and cancel views and
 * lets callers fill them through chained setters. The buttons are looked up as TextViews, so the
 * layout may use any TextView subclass for them. show and dismiss act on the one dialog the
 * Builder owns.
 */
package me.zalverel.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.duokong.events.R;

public class MyAlertDialog extends Dialog {
    private MyAlertDialog(Context context) {
        super(context, R.style.ShareDialog);
        setContentView(R.layout.dialog_alert);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static final class Builder {
        private MyAlertDialog dialog;
        private TextView titleView;
        private TextView contentView;
        private TextView confirmButton;
        private TextView cancelButton;

        public Builder(Context context) {
            dialog = new MyAlertDialog(context);
            titleView = (TextView) dialog.findViewById(R.id.tvTitle);
            contentView = (TextView) dialog.findViewById(R.id.tvContent);
            confirmButton = (TextView) dialog.findViewById(R.id.btnConfirm);
            cancelButton = (TextView) dialog.findViewById(R.id.btnCancel);
        }

        public Builder setTitle(String title) {
            if (title != null) {
                titleView.setText(title);
            }
            return this;
        }

        public Builder setMessage(String msg) {
            if (msg != null) {
                contentView.setText(msg);
            }
            return this;
        }

        /**
         * Null text keeps the layout's label, and a null listener leaves the view's click handling
         * untouched. The callback gets this dialog and the clicked view's id as which. The dialog
         * is not dismissed here, so the listener has to call dismiss.
         */
        public Builder setPositiveButton(String confirmText, final DialogInterface.OnClickListener listener) {
            if (confirmText != null) {
                confirmButton.setText(confirmText);
            }
            if (listener != null) {
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(dialog, v.getId());
                    }
                });
            }
            return this;
        }

        /**
         * Mirrors setPositiveButton for the cancel view. Both callbacks receive a view id, so one
         * listener shared by both buttons can tell them apart by comparing which against
         * R.id.btnConfirm and R.id.btnCancel.
         */
        public Builder setNegativeButton(String cancelText, final DialogInterface.OnClickListener listener) {
            if (cancelText != null) {
                cancelButton.setText(cancelText);
            }
            if (listener != null) {
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(dialog, v.getId());
                    }
                });
            }
            return this;
        }

        public Builder show() {
            dialog.show();
            return this;
        }

        public Builder dismiss() {
            dialog.dismiss();
            return this;
        }
    }
}
