/*
 * A single three-row input form (top, center, bottom) reused for several register and
 * password-reset steps, with the step chosen by the "type" argument. readArguments fills type and
 * the three hint strings in onCreate, and initView later uses them to show or hide rows, set input
 * types and apply length limits. Every text change in any row is forwarded to the host activity
 * through InputChangeListener, carrying all three current values. In the two step-one modes the
 * center label also acts as a button that requests an SMS code and then runs a countdown, with the
 * label's tag holding the remaining seconds.
 */
package me.zalverel.module.user.loginRegister;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.duokong.events.R;

import me.zalverel.module.BaseFragment;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.bean.req.MoneyBallParams;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.UserResp;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.NetworkUtils;
import me.zalverel.util.ToastUtil;
import me.zalverel.util.DialogUtils;
import me.zalverel.hci.HciApplication;

public class ValidateFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach from the host activity and null-checked before each use in the text
     * watchers.
     */
    private InputChangeListener listener;
    private View rootView;
    private View topLayout;
    private View centerLayout;
    private View bottomLayout;
    private EditText etTop;
    private EditText etCenter;
    private EditText etBottom;
    private TextView tvTop;
    private TextView tvCenter;
    private TextView tvBottom;
    private View vTop;

    private String type;
    /**
     * Created with the fragment, so it is bound to the thread that creates the fragment; it
     * schedules only the first countdown tick, and later ticks are posted on tvCenter itself.
     */
    private Handler handler = new Handler();

    /**
     * Hint texts for the rows, copied from the arguments; they stay null when no arguments are
     * given.
     */
    private String top;

    private String center;
    private String bottom;
    private View vBottom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onCreateView, so initView can rely on type and the
        // hints.
        readArguments();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement InputChangeListener, otherwise this cast throws
        // ClassCastException when the fragment attaches.
        listener = (InputChangeListener) getActivity();
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            type = args.getString("type");
            top = args.getString("top");
            center = args.getString("center");
            bottom = args.getString("bottom");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            // The inflated view is kept and reused, so a recreated view brings back the same rows
            // with their text, and initView with its text watchers runs only once.
            rootView = inflater.inflate(R.layout.fragment_validate, container, false);
            initView();
        }
        return rootView;
    }

    @Override
    protected void initView() {
        topLayout = rootView.findViewById(R.id.rlTop);
        centerLayout = rootView.findViewById(R.id.rlCenter);
        bottomLayout = rootView.findViewById(R.id.rlBottom);

        etTop = (EditText) rootView.findViewById(R.id.etTop);
        // Only the top row gets PhoneTextWatcher, which also drives the enabled state of the SMS
        // button; the other two rows only report changes.
        etTop.addTextChangedListener(new PhoneTextWatcher());
        etCenter = (EditText) rootView.findViewById(R.id.etCenter);
        etCenter.addTextChangedListener(new InputTextWatcher());
        etBottom = (EditText) rootView.findViewById(R.id.etBottom);
        etBottom.addTextChangedListener(new InputTextWatcher());

        tvTop = (TextView) rootView.findViewById(R.id.tvTop);
        tvCenter = (TextView) rootView.findViewById(R.id.tvCenter);
        tvCenter.setOnClickListener(this);
        tvBottom = (TextView) rootView.findViewById(R.id.tvBottom);

        vTop = rootView.findViewById(R.id.vTop);
        vBottom = rootView.findViewById(R.id.vBottom);

        // Each known type adjusts the shared layout; an unknown or null type matches no branch and
        // only gets the hints below. Example: for "forgotStepOne" the bottom row and its divider
        // disappear, the top row takes plain text and the center row takes up to 6 digits.
        if ("registerStepOne".equals(type)) {
            tvTop.setVisibility(View.VISIBLE);
            tvCenter.setVisibility(View.VISIBLE);
            tvBottom.setVisibility(View.VISIBLE);

            etCenter.setInputType(InputType.TYPE_CLASS_NUMBER);
            etBottom.setInputType(InputType.TYPE_CLASS_NUMBER);

            etCenter.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});// 输入长度限制为6位
            etBottom.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});// 输入长度限制为8位

        } else if ("registerStepTwo".equals(type)) {
            // This step keeps every row visible and limits the center and bottom rows to 8
            // characters each.
            etTop.setInputType(InputType.TYPE_CLASS_TEXT);

            etCenter.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            etBottom.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        } else if ("forgotStepOne".equals(type)) {
            tvTop.setVisibility(View.VISIBLE);
            tvCenter.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            vBottom.setVisibility(View.GONE);

            etTop.setInputType(InputType.TYPE_CLASS_TEXT);
            etCenter.setInputType(InputType.TYPE_CLASS_NUMBER);

            etCenter.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        } else if ("forgotStepTwo".equals(type)) {
            // The top row and its divider are hidden, leaving only the center and bottom rows,
            // each limited to 8 characters.
            topLayout.setVisibility(View.GONE);
            vTop.setVisibility(View.GONE);
            etCenter.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            etBottom.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        }
        // Hints are applied after the type branches for every type, so a missing argument simply
        // leaves a row without a hint.
        etTop.setHint(top);
        etCenter.setHint(center);
        etBottom.setHint(bottom);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only tvCenter is registered with this listener; the request flag depends on the
            // step, and in the other steps a tap does nothing.
            case R.id.tvCenter:
                if ("registerStepOne".equals(type)) {
                    requestSmsCode("register");
                } else if ("forgotStepOne".equals(type)) {
                    requestSmsCode("reset_pwd");
                }
                break;
        }
    }

    /*申请短信验证码*/
    private void requestSmsCode(String flag) {
        // Sends the top row's text exactly as typed, together with the flag chosen in onClick.
        String phone = etTop.getText().toString();
        MoneyBallParams params = new MoneyBallParams();
        params.setPhone(phone);
        params.setFlag(flag);
        ApiClient.getInstance().postWithDialog(getContext(),R.string.GetSmsCodeLoading,true,true,this, ApiUrls.SMS_CODE, params, UserResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp result) {
                UserResp resp = (UserResp) result;
                // Even a delivered response is treated as a network error when the device reports
                // no network or the response is null; that branch re-enables the button but leaves
                // its text unchanged.
                if (NetworkUtils.isNetworkAvailable(getContext()) && resp != null) {
                    // Only status "200" starts the countdown; any other status shows the server
                    // message in a dialog and restores the button's enabled state and default
                    // text.
                    if ("200".equals(resp.getStatus())) {
                        /*启动定时器*/
                        ToastUtil.showToast(HciApplication.getAppContext(), resp.getMsg(), Toast.LENGTH_SHORT, true);
                        startCountdown();
                    } else {
                        DialogUtils.showConfirmDialog(getContext(), HciApplication.getAppContext().getString(R.string.SmsCodeGetErrorStr), resp.getMsg());
                        tvCenter.setEnabled(true);
                        tvCenter.setText(R.string.SmsCodeGetStr);
                    }
                } else {
                    ToastUtil.showToast(HciApplication.getAppContext(), R.string.net_exception, Toast.LENGTH_SHORT, true);
                    tvCenter.setEnabled(true);
                }
            }

            @Override
            public void onFail(int stateCode, String msg) {
                ToastUtil.showToast(HciApplication.getAppContext(), R.string.net_exception, Toast.LENGTH_SHORT, true);
                // Re-enabling on failure lets the user request again straight away.
                tvCenter.setEnabled(true);
            }
        });
    }

    /*启动倒计时*/
    public void startCountdown() {
        // The tag doubles as the countdown state: while it is non-null, PhoneTextWatcher leaves
        // the button alone. Trace: the tag starts at 180, the first tick one second later shows
        // 179, and the tick that computes 0 about 180 seconds in clears the tag and re-enables the
        // button.
        tvCenter.setTag(180);
        tvCenter.setEnabled(false);
        // Only the first tick goes through the fragment's handler; each later tick reposts the
        // same runnable on tvCenter one second apart.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int count = Integer.parseInt(tvCenter.getTag().toString()) - 1;// 设置每次进来都要减1
                if (count > 0) {
                    tvCenter.setTag(count);
                    tvCenter.setTextColor(Color.parseColor("#999999"));
                    tvCenter.setText(HciApplication.getAppContext().getString(R.string.sendCodeWait, count));
                    tvCenter.postDelayed(this, 1000);
                } else {
                    // Clearing the tag ends the countdown state, so typing in the top row can
                    // again enable or disable the button.
                    tvCenter.setTag(null);
                    tvCenter.setEnabled(true);
                    tvCenter.setText(R.string.SmsCodeGetStr);
                    tvCenter.setTextColor(Color.parseColor("#ff6a00"));
                }
            }
        }, 1000);
    }

    /**
     * Watches the top row: it reports all three values to the listener and, in the two step-one
     * modes, enables the SMS button once the top text reaches 11 characters.
     */
    private class PhoneTextWatcher implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (listener != null) {
                listener.onInputChanged(type, etTop.getText().toString(), etCenter.getText().toString(), etBottom.getText().toString());
            }
            if (("registerStepOne".equals(type) || "forgotStepOne".equals(type)) && tvCenter.getTag() == null) {//倒计时中不改按钮
                // Example: with 10 characters typed the button stays disabled and the 11th enables
                // it, unless a countdown tag is set.
                if (etTop.getText().toString().length() < 11) {
                    tvCenter.setTextColor(Color.parseColor("#999999"));
                    tvCenter.setEnabled(false);
                } else {
                    tvCenter.setTextColor(Color.parseColor("#ff6a00"));
                    tvCenter.setEnabled(true);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Watches the center and bottom rows and only forwards the current values of all three rows.
     */
    private class InputTextWatcher implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (listener != null) {
                listener.onInputChanged(type, etTop.getText().toString(), etCenter.getText().toString(), etBottom.getText().toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Implemented by the host activity; after every change it receives the step type plus the full
     * text of all three rows, not just the row that changed.
     */
    public interface InputChangeListener{
        void onInputChanged(String type, String top, String center, String bottom);
    }
}
