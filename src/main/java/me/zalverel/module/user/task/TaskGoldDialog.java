/*
 * Shows a frameless dialog on a transparent style with a gold amount and two actions. The amount
 * must be passed to setGoldValue before the dialog creates its view, because onCreateView copies
 * it into the text only once. Taps on the close icon or the backdrop dismiss the dialog. The
 * exchange link runs a login check with an EXCHANGE event and then dismisses.
 */
package me.zalverel.module.user.task;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duokong.events.R;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.util.LoginChecker;

@SuppressLint("ValidFragment")
public class TaskGoldDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;

    private String goldValue;

    private TextView goldText;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.transparentStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.task_gold_bean_receive, container, false);
        initViews();

        return rootView;
    }

    public void initViews() {
        goldText = (TextView) rootView.findViewById(R.id.textGoldValue);
        // A later call to setGoldValue does not reach this text; it is read only here.
        goldText.setText(goldValue);
        rootView.findViewById(R.id.imgClose).setOnClickListener(this);
        rootView.findViewById(R.id.viewRoot).setOnClickListener(this);
        // Giving the inner panel its own listener, which falls to the default case, keeps taps on
        // the panel from reaching viewRoot, which would dismiss the dialog.
        rootView.findViewById(R.id.viewMain).setOnClickListener(this);
        rootView.findViewById(R.id.textGoExchangeMall).setOnClickListener(this);
    }

    public void setGoldValue(String goldValue) {
        this.goldValue = goldValue;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgClose:
            case R.id.viewRoot:
                dismiss();
                break;
            case R.id.textGoExchangeMall:
                // Dismisses right after handing the EXCHANGE event to the login check, whether or
                // not the user is logged in.
                LoginChecker.checkLogin(this, 0, new MessageFragmentEvent(MessageFragmentEvent.EXCHANGE), true);
                dismiss();
                break;
            default:
                break;
        }
    }
}
