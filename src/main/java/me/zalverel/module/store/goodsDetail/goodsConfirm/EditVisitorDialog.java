package me.zalverel.module.store.goodsDetail.goodsConfirm;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.duokong.events.R;

import java.util.HashMap;

import me.zalverel.bean.req.AddTicketAddressReq;
import me.zalverel.bean.resp.VisitorListResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.store.task.AddTicketAddressTask;
import me.zalverel.module.store.task.EditTicketAddressTask;
import me.zalverel.task.CallbackLoadTask;
import me.zalverel.task.ResultCallback;
import me.zalverel.util.ToastUtil;

/**
 * 新增 (无 visitor 参数) 或编辑游客: 姓名、手机号、身份证.
 */
public class EditVisitorDialog extends DialogFragment implements View.OnClickListener {

    private VisitorListResp.DataBean visitor;
    private EditText nameEdit;
    private EditText telEdit;
    private EditText idCardEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ThemeDialogAlter);
        if (getArguments() != null) {
            visitor = (VisitorListResp.DataBean) getArguments().getSerializable("visitor");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_edit_visitor, container, false);
        nameEdit = (EditText) view.findViewById(R.id.etName);
        telEdit = (EditText) view.findViewById(R.id.etTel);
        idCardEdit = (EditText) view.findViewById(R.id.etIdCard);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(visitor == null ? "新增游客" : "编辑游客");
        if (visitor != null) {
            nameEdit.setText(visitor.getName());
            telEdit.setText(visitor.getTel());
            idCardEdit.setText(visitor.getCodeNumber());
        }
        view.findViewById(R.id.tvCancel).setOnClickListener(this);
        view.findViewById(R.id.tvSave).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                dismiss();
                break;
            case R.id.tvSave:
                save();
                break;
        }
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        String tel = telEdit.getText().toString().trim();
        String idCard = idCardEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(tel) || TextUtils.isEmpty(idCard)) {
            ToastUtil.show(HciApplication.getAppContext(), "请填写完整的游客信息", Toast.LENGTH_SHORT, true);
            return;
        }
        CallbackLoadTask<AddTicketAddressReq> task = visitor == null ? new AddTicketAddressTask(getActivity())
                : new EditTicketAddressTask(getActivity());
        task.setCallback(new ResultCallback() {
            @Override
            public void onSuccess(HashMap<String, Object> data) {
                if (getTargetFragment() instanceof SaveListener) {
                    ((SaveListener) getTargetFragment()).onSaved();
                } else if (getActivity() instanceof SaveListener) {
                    ((SaveListener) getActivity()).onSaved();
                }
                dismissAllowingStateLoss();
            }

            @Override
            public void onFailure(HashMap<String, Object> errorMap) {
                ToastUtil.show(HciApplication.getAppContext(), errorMap == null ? "网络请求失败"
                        : errorMap.get("msg") + "", Toast.LENGTH_SHORT, true);
            }
        });
        task.execute(new AddTicketAddressReq(visitor == null ? 0 : visitor.getId(), name, tel, idCard));
    }

    public interface SaveListener {
        void onSaved();
    }
}
