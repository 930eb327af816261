/*
 * Screen for changing the login password: submit checks the three fields locally, sends the old
 * and new passwords in a background task with a loading dialog, and onModified handles the reply.
 * On success it clears the stored uid and token, posts a logout event over EventBus and closes
 * itself. It finishes the host activity when that is PersonalSettingActivity, and otherwise pops
 * the back stack. On failure the form stays open and a toast is shown.
 */
package me.zalverel.module.user.personalSetting.password;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.duokong.events.R;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.resp.PasswordModifyReq;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.personalSetting.PersonalSettingActivity;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.util.SpUtils;
import me.zalverel.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改登录密码：原密码、新密码、确认密码；成功后需重新登录
 */
public class ModifyPasswordFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_modify_password, container, false);
        initView();
        return rootView;
    }

    @Override
    protected void initView() {
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(R.string.password_modify_title);
        oldPasswordEdit = (EditText) rootView.findViewById(R.id.etOldPassword);
        newPasswordEdit = (EditText) rootView.findViewById(R.id.etNewPassword);
        confirmPasswordEdit = (EditText) rootView.findViewById(R.id.etConfirmPassword);
        rootView.findViewById(R.id.img_back).setOnClickListener(this);
        rootView.findViewById(R.id.tvSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                getFragmentManager().popBackStack();
                break;
            case R.id.tvSubmit:
                submit();
                break;
        }
    }

    private void submit() {
        // Fields are taken as typed; nothing is trimmed, so spaces count toward the length and
        // must also match in the confirmation.
        String oldPassword = oldPasswordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        if (oldPassword.isEmpty()) {
            tip(getString(R.string.old_password_hint));
            return;
        }
        // Length is the only strength rule: "abc12" (5 characters) is rejected, and "abc123"
        // passes.
        if (newPassword.length() < 6) {
            tip(getString(R.string.new_password_hint));
            return;
        }
        // The confirmation is compared after the length check, so a short password reports the
        // length error first even if the two fields differ.
        if (!newPassword.equals(confirmPasswordEdit.getText().toString())) {
            tip(getString(R.string.password_differ));
            return;
        }
        final PasswordModifyReq req = new PasswordModifyReq();
        req.setOldPassword(oldPassword);
        req.setNewPassword(newPassword);
        new LoadDialogTask(getActivity(), R.string.loading, true) {
            @Override
            protected HashMap<String, Object> doInBackground(Void... params) {
                return User.getInstance().modifyPassword(req);
            }

            @Override
            protected void onPostExecute(HashMap<String, Object> map) {
                super.onPostExecute(map);
                onModified(map);
            }
        }.execute();
    }

    /**
     * A null map means no reply arrived; otherwise only a Boolean TRUE under status counts as
     * success, and any other value shows the server's msg.
     */
    private void onModified(HashMap<String, Object> map) {
        if (map == null) {
            // Uses the application context, so this works even if the fragment was detached before
            // the reply arrived.
            tip(HciApplication.getAppContext().getString(R.string.net_exception));
            return;
        }
        if (!Boolean.TRUE.equals(map.get("status"))) {
            tip(String.valueOf(map.get("msg")));
            return;
        }
        tip(HciApplication.getAppContext().getString(R.string.password_modify_success));
        // Emptying uid and token logs the user out locally; the event lets subscribers react to
        // the logout.
        SpUtils.getInstance().put("uid", "");
        SpUtils.getInstance().put("token", "");
        EventBus.getDefault().post(new MessageUserEvent(MessageUserEvent.USER_PWD_MODIFY_LOGOUT));
        if (getActivity() instanceof PersonalSettingActivity) {
            getActivity().finish();
        } else if (getFragmentManager() != null) {
            // Guarded because getFragmentManager can be null once the fragment is detached.
            getFragmentManager().popBackStack();
        }
    }

    private void tip(String text) {
        ToastUtil.show(HciApplication.getAppContext(), text, Toast.LENGTH_SHORT, true);
    }
}
