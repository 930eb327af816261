/*
 * Shows a frameless dialog reporting the gold earned by a sign-in. onCreate reads the amount from
 * the "taskSignGold" argument, then onCreateView inflates the layout and writes the amount into
 * the beans label. The confirm button dismisses the dialog.
 */
package me.zalverel.module.signin;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duokong.events.R;

//签到成功弹框
public class SignSuccessFragment extends DialogFragment implements View.OnClickListener {

    private String goldAmount;

    private TextView beansText;
    private View rootView;

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置弹窗样式
        setStyle(STYLE_NO_FRAME, R.style.AboutDialog);
        // Arguments must be set before the fragment is created; with no bundle, getArguments
        // returns null and this call throws.
        loadArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_task_new_sign_success,
                container, false);
        // Both flags stop back presses and outside taps from closing the dialog, leaving the
        // confirm button to close it.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        // bindViews relies on rootView being assigned just above and on goldAmount being loaded
        // earlier in onCreate.
        bindViews();
        return rootView;
    }

    public void loadArguments() {
        goldAmount = getArguments().getString("taskSignGold");
    }

    private void bindViews() {
        beansText = (TextView) rootView.findViewById(R.id.tvBeans);
        rootView.findViewById(R.id.tvConfirm).setOnClickListener(this);

        // If the key was absent, goldAmount is null and the label reads "× null".
        beansText.setText("× " + goldAmount);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvConfirm:
                dismiss();
                break;
            default:
                break;
        }
    }
}
