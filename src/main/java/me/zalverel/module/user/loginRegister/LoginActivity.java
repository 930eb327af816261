package me.zalverel.module.user.loginRegister;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.duokong.events.R;

import java.util.HashMap;
import java.util.Map;

import me.zalverel.api.User;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.PasswordResetReq;
import me.zalverel.bean.RegisterReq;
import me.zalverel.bean.SmsGetReq;
import me.zalverel.bean.req.SMSLoginReq;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.util.AppUtil;
import me.zalverel.util.SpUtils;
import me.zalverel.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录界面：密码登录、验证码登录，注册和找回密码（ValidateFragment 两步）。登录成功后保存会话并以 RESULT_OK 返回。
 */
public class LoginActivity extends HciActivity implements View.OnClickListener, ValidateFragment.InputChangeListener {

    private static final int SOURCE_ANDROID = 1;

    private View loginLayout;
    private View validateLayout;
    private TextView titleText;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private View passwordRow;
    private View codeRow;
    private TextView getCodeText;
    private TextView switchText;
    private TextView nextText;

    private boolean smsMode = false;
    private String step;
    private Map<String, String[]> inputs = new HashMap<>();
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    @Override
    protected void initView() {
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(R.string.login_title);
        loginLayout = findViewById(R.id.llLogin);
        validateLayout = findViewById(R.id.llValidate);
        phoneEdit = (EditText) findViewById(R.id.etPhone);
        passwordEdit = (EditText) findViewById(R.id.etPassword);
        codeEdit = (EditText) findViewById(R.id.etCode);
        passwordRow = findViewById(R.id.rlPassword);
        codeRow = findViewById(R.id.rlCode);
        getCodeText = (TextView) findViewById(R.id.tvGetCode);
        switchText = (TextView) findViewById(R.id.tvSwitchLogin);
        nextText = (TextView) findViewById(R.id.tvNext);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.tvLogin).setOnClickListener(this);
        findViewById(R.id.tvForget).setOnClickListener(this);
        findViewById(R.id.tvRegister).setOnClickListener(this);
        switchText.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        nextText.setOnClickListener(this);
        getCodeText.setEnabled(false);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (getCodeText.getTag() == null) {
                    getCodeText.setEnabled(s.length() >= 11);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        showLoginForm();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.tvSwitchLogin:
                smsMode = !smsMode;
                showLoginForm();
                break;
            case R.id.tvGetCode:
                requestLoginCode();
                break;
            case R.id.tvLogin:
                login();
                break;
            case R.id.tvRegister:
                showStep("registerStepOne");
                break;
            case R.id.tvForget:
                showStep("forgotStepOne");
                break;
            case R.id.tvNext:
                next();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (step == null) {
            super.onBackPressed();
        } else if (step.endsWith("Two")) {
            getSupportFragmentManager().popBackStackImmediate();
            step = step.replace("Two", "One");
            updateStepViews();
        } else {
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            step = null;
            showLoginForm();
        }
    }

    @Override
    public void onInputChanged(String type, String top, String center, String bottom) {
        inputs.put(type, new String[]{top, center, bottom});
    }

    private void showLoginForm() {
        loginLayout.setVisibility(View.VISIBLE);
        validateLayout.setVisibility(View.GONE);
        titleText.setText(R.string.login_title);
        passwordRow.setVisibility(smsMode ? View.GONE : View.VISIBLE);
        codeRow.setVisibility(smsMode ? View.VISIBLE : View.GONE);
        switchText.setText(smsMode ? R.string.login_by_password : R.string.login_by_sms);
    }

    private void showStep(String type) {
        int[] hints;
        if ("registerStepOne".equals(type)) {
            hints = new int[]{R.string.phone_hint, R.string.code_hint, R.string.invite_code_hint};
        } else if ("registerStepTwo".equals(type)) {
            hints = new int[]{R.string.nickname_hint, R.string.new_password_hint, R.string.confirm_password_hint};
        } else if ("forgotStepOne".equals(type)) {
            hints = new int[]{R.string.phone_hint, R.string.code_hint, R.string.code_hint};
        } else {
            hints = new int[]{R.string.phone_hint, R.string.new_password_hint, R.string.confirm_password_hint};
        }
        ValidateFragment fragment = new ValidateFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("top", getString(hints[0]));
        args.putString("center", getString(hints[1]));
        args.putString("bottom", getString(hints[2]));
        fragment.setArguments(args);
        inputs.remove(type);
        step = type;
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.flValidate, fragment);
        transaction.addToBackStack(type);
        transaction.commit();
        getSupportFragmentManager().executePendingTransactions();
        loginLayout.setVisibility(View.GONE);
        validateLayout.setVisibility(View.VISIBLE);
        updateStepViews();
    }

    private void updateStepViews() {
        titleText.setText(step.startsWith("register") ? R.string.register_title : R.string.forgot_title);
        if ("registerStepTwo".equals(step)) {
            nextText.setText(R.string.register_title);
        } else if ("forgotStepTwo".equals(step)) {
            nextText.setText(R.string.confirm);
        } else {
            nextText.setText(R.string.next_step);
        }
    }

    private String[] input(String type) {
        String[] values = inputs.get(type);
        return values == null ? new String[]{"", "", ""} : values;
    }

    private void next() {
        String[] values = input(step);
        if (step.endsWith("One")) {
            if (values[0].length() < 11) {
                tip(R.string.phone_hint2);
            } else if (values[1].length() < 6) {
                tip(R.string.code_hint);
            } else {
                showStep(step.replace("One", "Two"));
            }
            return;
        }
        String password = values[1];
        if (password.length() < 6) {
            tip(R.string.new_password_hint);
            return;
        }
        if (!password.equals(values[2])) {
            tip(R.string.password_differ);
            return;
        }
        if ("registerStepTwo".equals(step)) {
            register(values[0], password);
        } else {
            resetPassword(password);
        }
    }

    private void login() {
        final String phone = phoneEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString();
        final String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            tip(R.string.phone_hint);
            return;
        }
        if (!smsMode && TextUtils.isEmpty(password)) {
            tip(R.string.password_hint);
            return;
        }
        if (smsMode && TextUtils.isEmpty(code)) {
            tip(R.string.code_hint);
            return;
        }
        new UserTask() {
            @Override
            protected HashMap<String, Object> doInBackground(Void... params) {
                if (!smsMode) {
                    return User.getInstance().Login(phone, password, "", appVersion(), Build.MODEL, SOURCE_ANDROID);
                }
                SMSLoginReq req = new SMSLoginReq();
                req.setPhone(phone);
                req.setVerificationCode(code);
                req.setImei("");
                req.setAppVersion(appVersion());
                req.setDevice(Build.MODEL);
                req.setSource(SOURCE_ANDROID);
                return User.getInstance().smslogin(req);
            }

            @Override
            void onResult(HashMap<String, Object> map) {
                onLoggedIn(map);
            }
        }.execute();
    }

    private void requestLoginCode() {
        final String phone = phoneEdit.getText().toString().trim();
        getCodeText.setEnabled(false);
        new UserTask() {
            @Override
            protected HashMap<String, Object> doInBackground(Void... params) {
                return User.getInstance().GetSms(new SmsGetReq(phone, "login"));
            }

            @Override
            void onResult(HashMap<String, Object> map) {
                if (isOk(map)) {
                    tip(String.valueOf(map.get("msg")));
                    startCountdown(60);
                } else {
                    getCodeText.setEnabled(true);
                    toastFailure(map);
                }
            }
        }.execute();
    }

    private void startCountdown(final int seconds) {
        getCodeText.setTag(seconds);
        getCodeText.setEnabled(false);
        getCodeText.setText(getString(R.string.sendCodeWait, seconds));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int count = (Integer) getCodeText.getTag() - 1;
                if (count > 0) {
                    getCodeText.setTag(count);
                    getCodeText.setText(getString(R.string.sendCodeWait, count));
                    handler.postDelayed(this, 1000);
                } else {
                    getCodeText.setTag(null);
                    getCodeText.setEnabled(phoneEdit.length() >= 11);
                    getCodeText.setText(R.string.SmsCodeGetStr);
                }
            }
        }, 1000);
    }

    private void register(final String nickname, final String password) {
        final String[] first = input("registerStepOne");
        new UserTask() {
            @Override
            protected HashMap<String, Object> doInBackground(Void... params) {
                RegisterReq req = new RegisterReq();
                req.setPhone(first[0]);
                req.setVerificationCode(first[1]);
                req.setInviteCode(first[2]);
                req.setNickname(nickname);
                req.setPassword(password);
                return User.getInstance().register(req);
            }

            @Override
            void onResult(HashMap<String, Object> map) {
                onLoggedIn(map);
            }
        }.execute();
    }

    private void resetPassword(final String password) {
        final String[] first = input("forgotStepOne");
        new UserTask() {
            @Override
            protected HashMap<String, Object> doInBackground(Void... params) {
                return User.getInstance().resetPassword(
                        new PasswordResetReq("", "", first[0], first[1], "loginpwd", 2, password, password));
            }

            @Override
            void onResult(HashMap<String, Object> map) {
                if (!isOk(map)) {
                    toastFailure(map);
                    return;
                }
                tip(R.string.password_reset_success);
                getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                step = null;
                smsMode = false;
                phoneEdit.setText(first[0]);
                passwordEdit.setText("");
                showLoginForm();
            }
        }.execute();
    }

    @SuppressWarnings("unchecked")
    private void onLoggedIn(HashMap<String, Object> map) {
        if (!isOk(map) || !(map.get("data") instanceof Map)) {
            toastFailure(map);
            return;
        }
        Map<String, Object> data = (Map<String, Object>) map.get("data");
        SpUtils prefs = SpUtils.getInstance();
        String[][] keys = {{"uid", "uid"}, {"token", "token"}, {"nickname", "nickname"}, {"phone", "phone"},
                {"headPic", "headPic"}, {"level", "level"}, {"nicknameStatus", "nicknameStatus"},
                {"avatarStatus", "avatarStatus"}, {"email", "email"}, {"birthday", "birthday"}, {"gender", "gender"}};
        for (String[] key : keys) {
            Object value = data.get(key[1]);
            prefs.put(key[0], value == null ? "" : String.valueOf(value));
        }
        EventBus.getDefault().post(new MessageUserEvent(MessageUserEvent.GETDATA));
        EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.LOGIN_SUCCESS));
        setResult(RESULT_OK);
        finish();
    }

    private static boolean isOk(HashMap<String, Object> map) {
        return map != null && Boolean.TRUE.equals(map.get("status"));
    }

    private void toastFailure(HashMap<String, Object> map) {
        if (map == null || map.get("msg") == null || "".equals(map.get("msg"))) {
            tip(R.string.net_exception);
        } else {
            tip(String.valueOf(map.get("msg")));
        }
    }

    private void tip(int resId) {
        ToastUtil.show(HciApplication.getAppContext(), resId, Toast.LENGTH_SHORT, true);
    }

    private void tip(String text) {
        ToastUtil.show(HciApplication.getAppContext(), text, Toast.LENGTH_SHORT, true);
    }

    private String appVersion() {
        return AppUtil.getAppVersion(HciApplication.getAppContext());
    }

    private abstract class UserTask extends LoadDialogTask {

        UserTask() {
            super(LoginActivity.this, R.string.loading, true);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            super.onPostExecute(map);
            if (!isFinishing()) {
                onResult(map);
            }
        }

        abstract void onResult(HashMap<String, Object> map);
    }
}
