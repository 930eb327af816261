/*
 * Dialog with a fixed layout whose submit button closes it. The constructor is private, so dialogs
 * come only from Builder, which creates the dialog at once and shows it on show().
 */
package me.zalverel.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.duokong.events.R;

/**
 * 只带一个确定按钮的简单对话框（dialog_base_alert 布局）。
 */
public class SimpleDialog extends Dialog {

    private SimpleDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        setContentView(R.layout.dialog_base_alert);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static final class Builder {
        private SimpleDialog dialog;

        public Builder(Context context) {
            dialog = new SimpleDialog(context);
        }

        public Builder show() {
            dialog.show();
            return this;
        }
    }
}
