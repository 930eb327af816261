/*
 * A single-button alert dialog built through its nested Builder. The Builder constructs the
 * dialog, which sets its content layout at once, then looks up the title, message and confirm
 * views so the setters can fill them before or after show. Each Builder wraps exactly one dialog
 * instance, so show and dismiss act on that same dialog.
 */
package me.zalverel.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.duokong.events.R;

public class MatchAlertDialog extends Dialog{
    /**
     * Private, so only Builder creates instances; setContentView runs here rather than in onCreate
     * so the views exist as soon as the constructor returns.
     */
    private MatchAlertDialog(Context context) {
        super(context, R.style.ShareDialog);
        setContentView(R.layout.dialog_alert_match);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static final class Builder {
        private MatchAlertDialog dialog;
        private TextView titleView;
        private TextView contentView;
        private Button confirmButton;

        public Builder(Context context) {
            dialog = new MatchAlertDialog(context);
            titleView = (TextView) dialog.findViewById(R.id.tvTitle);
            contentView = (TextView) dialog.findViewById(R.id.tvContent);
            confirmButton = (Button) dialog.findViewById(R.id.btnConfirm);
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
         * The listener gets this dialog and the button's view id as its which argument, not a
         * DialogInterface button constant. Nothing here dismisses the dialog, so the listener must
         * call dismiss itself. Null text keeps the layout's label.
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
