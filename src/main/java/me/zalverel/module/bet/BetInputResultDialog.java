/*
 * Shows the outcome of a bet submission in a dialog fragment: onCreateView inflates the layout,
 * binds its views and then fills them from the fragment arguments, so the arguments must be set
 * before the dialog is shown. A success flag picks the icon and title, and whether the error
 * reason or the details link is visible. Clicks are debounced. The details link opens an order
 * detail screen chosen by the fragment tag and then closes the dialog.
 */
package me.zalverel.module.bet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;

import me.zalverel.module.user.myguess.guessDetail.MyGuessDetailActivity;
import me.zalverel.module.user.myguess.guessDetail.MyGuessRollDetailActivity;
import me.zalverel.module.user.myguess.guessDetail.MyGuessSeriesDetailActivity;

/**
 * 投注结果弹出框
 */
public class BetInputResultDialog extends DialogFragment implements View.OnClickListener {
    private View rootView;
    private boolean success;
    private ImageView resultIcon;
    private TextView resultText;
    private TextView matchNameText;
    private TextView betGoldText;
    private TextView multiText;
    private TextView guessText;
    private TextView guessTypeText;
    private TextView errorReasonText;
    private View errorReasonLayout;
    private View seeDetailsView;
    private View goOnBetView;
    private String orderId;
    /**
     * Time of the last handled click in milliseconds; -1 means none yet, so the first click always
     * passes the debounce check.
     */
    private long lastClickTime = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(2, R.style.ThemeDialogAlter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bet_input_result_pop, container, false);
        // Views must be bound before showResult writes into them, otherwise its setters would work
        // on null fields.
        bindViews();
        showResult();
        return rootView;
    }

    private void bindViews() {
        resultIcon = (ImageView) rootView.findViewById(R.id.imgBetInputResult);
        resultText = (TextView) rootView.findViewById(R.id.textBetInputResult);
        matchNameText = (TextView) rootView.findViewById(R.id.textMatchName);
        betGoldText = (TextView) rootView.findViewById(R.id.textBetInputGold);

        //绑定投注结果View
        multiText = (TextView) rootView.findViewById(R.id.textMulti);
        guessText = (TextView) rootView.findViewById(R.id.textGuess);
        guessTypeText = (TextView) rootView.findViewById(R.id.textGuessType);
        errorReasonLayout = rootView.findViewById(R.id.viewErrorReason);
        errorReasonText = (TextView) rootView.findViewById(R.id.textErrorReason);
        seeDetailsView = rootView.findViewById(R.id.textSeeDetails);
        goOnBetView = rootView.findViewById(R.id.textGoOnBetInput);
        seeDetailsView.setOnClickListener(this);
        goOnBetView.setOnClickListener(this);
        // viewRoot and imgClose close the dialog; viewMain is registered too but lands in the
        // default branch of onClick, so a click on it only resets the debounce time.
        rootView.findViewById(R.id.viewRoot).setOnClickListener(this);
        rootView.findViewById(R.id.viewMain).setOnClickListener(this);
        rootView.findViewById(R.id.imgClose).setOnClickListener(this);
    }

    public void showResult() {
        Bundle bundle = getArguments();
        // A missing flag counts as failure, which shows the failed icon and the error reason row
        // and hides the details link.
        success = bundle.getBoolean("isSuccess", false);
        if (!success) {
            resultIcon.setImageResource(R.drawable.ico_bet_input_failed);
            resultText.setText(R.string.betInputFailed);
            errorReasonLayout.setVisibility(View.VISIBLE);
            errorReasonText.setText(bundle.getString("errorReason"));
            // Without a successful order there is nothing to open, so the details link is hidden.
            seeDetailsView.setVisibility(View.GONE);
        } else {
            resultIcon.setImageResource(R.drawable.ico_bet_input_success);
            resultText.setText(R.string.betInputSuccess);
            errorReasonLayout.setVisibility(View.GONE);
            seeDetailsView.setVisibility(View.VISIBLE);
        }
        // These fields are filled in both cases; each value is read as a string argument and shown
        // as-is.
        matchNameText.setText(bundle.getString("matchName"));
        betGoldText.setText(bundle.getString("betValue"));
        multiText.setText(bundle.getString("multi"));
        guessText.setText(bundle.getString("label"));
        guessTypeText.setText(bundle.getString("multiType"));
        orderId = bundle.getString("id"); //跳转订单详情 根据ID查询订单
    }

    @Override
    public void onClick(View v) {
        // Ignores a click within 500 ms of the last handled one: a click at t=1000 sets the time,
        // one at t=1300 returns here, and one at t=1600 goes through.
        if (lastClickTime > 0 && lastClickTime + 500 >= System.currentTimeMillis()) {
            return;
        }
        // The time is stamped before dispatch, so even clicks that fall to the default branch
        // start a new 500 ms window.
        lastClickTime = System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.textSeeDetails:
                openOrderDetail();
                dismiss(); //取消弹窗
                break;
            case R.id.textGoOnBetInput:
            case R.id.viewRoot:
            case R.id.imgClose:
                dismiss(); //取消弹窗
                break;
            default:
                break;
        }
    }

    private void openOrderDetail() {
        Intent intent;
        // The tag given when the dialog was shown picks the screen: "series" and "roll" have their
        // own activities, while "pre" and any other tag use the general detail activity.
        switch (getTag()) {
            case "series":
                intent = new Intent(getContext(), MyGuessSeriesDetailActivity.class);
                break;
            case "roll":
                intent = new Intent(getContext(), MyGuessRollDetailActivity.class);
                break;
            case "pre":
            default:
                intent = new Intent(getContext(), MyGuessDetailActivity.class);
                break;
        }
        // The detail screen gets the order number read from the "id" argument and a flag marking
        // that it was opened from this bet result.
        intent.putExtra("orderSn", orderId);
        intent.putExtra("isBetInput", true);
        startActivity(intent);
    }
}
