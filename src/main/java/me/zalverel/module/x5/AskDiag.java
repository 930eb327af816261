/*
 * A dialog whose layout (title, content, OK button and a cancel button) is inflated once in the
 * constructor. The setters change the texts and click listeners of those inflated views. The
 * cancel button starts hidden. All three setContentView overloads are emptied, so the layout
 * cannot be replaced after construction.
 */
package me.zalverel.module.x5;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.duokong.events.R;

public class AskDiag extends Dialog {

    private TextView title, content;
    private Button positiveButton, negetiveButton;

    public AskDiag(Context context) {
        super(context, R.style.AboutDialog);
        // Must run in the constructor, because every setter dereferences the views found here.
        setCustomDialog();
    }

    @SuppressLint("InflateParams")
    private void setCustomDialog() {
        // Inflated with a null root because the dialog has no parent view yet, which is why the
        // lint check is suppressed.
        View mView = LayoutInflater.from(getContext()).inflate(
                R.layout.ask_diag, null);

        title = mView.findViewById(R.id.ask_title);
        content = mView.findViewById(R.id.ask_content);
        positiveButton = mView.findViewById(R.id.ask_ok);
        negetiveButton = mView.findViewById(R.id.ask_cancel);
        // Cancel starts hidden, so the dialog shows only the OK button unless the cancel button is
        // made visible again.
        negetiveButton.setVisibility(View.GONE);
        // Calls super directly because this class's own setContentView overrides do nothing.
        super.setContentView(mView);

    }

    /**
     * Overloads Dialog.setTitle(CharSequence) rather than overriding it, so only calls with a
     * String argument reach this TextView.
     */
    public void setTitle(String title){
        this.title.setText(title);
    }

    public void setContent(String content){
        this.content.setText(content);
    }

    public void setPositiveButtonText(String positiveButtonText) {
        this.positiveButton.setText(positiveButtonText);
    }

    public void setNegetiveButtonText(String negetiveButtonText) {
        this.negetiveButton.setText(negetiveButtonText);
    }

    public void setOnPositiveListener(View.OnClickListener onClickListener) {
        positiveButton.setOnClickListener(onClickListener);
    }

    public void setOnNegetivListener(View.OnClickListener onClickListener){
        negetiveButton.setOnClickListener(onClickListener);
    }

    // 内容视图在构造时已固定，外部设置无效
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
    }

    @Override
    public void setContentView(View view) {
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
    }
}
