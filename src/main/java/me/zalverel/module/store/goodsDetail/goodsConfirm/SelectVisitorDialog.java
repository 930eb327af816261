package me.zalverel.module.store.goodsDetail.goodsConfirm;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.duokong.events.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.VisitorListResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.store.goodsDetail.goodsConfirm.visitor.VisitorAdapter;
import me.zalverel.module.store.task.TicketAddressListTask;
import me.zalverel.task.ResultCallback;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.ToastUtil;

/**
 * 选择游客: 勾选的游客写入调用方传来的 visitorMap (游客 id), 最多选 count 位; 可新增、编辑游客.
 */
public class SelectVisitorDialog extends DialogFragment implements View.OnClickListener,
        VisitorAdapter.OnVisitorActionListener, EditVisitorDialog.SaveListener {

    private List<VisitorListResp.DataBean> visitors = new ArrayList<>();
    private Map<Integer, Integer> visitorMap;
    private int count;
    private VisitorAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ThemeDialogAlter);
        Bundle args = getArguments();
        List<VisitorListResp.DataBean> list = (List<VisitorListResp.DataBean>) args.getSerializable("visitorList");
        if (list != null) {
            visitors.addAll(list);
        }
        visitorMap = (Map<Integer, Integer>) args.getSerializable("visitorMap");
        if (visitorMap == null) {
            visitorMap = new HashMap<>();
        }
        count = args.getInt("count", 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_visitor, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvVisitor);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new VisitorAdapter(getActivity(), inflater, visitors, this);
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.tvAddVisitor).setOnClickListener(this);
        view.findViewById(R.id.tvConfirm).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAddVisitor:
                openEditDialog(null);
                break;
            case R.id.tvConfirm:
                dismiss();
                break;
        }
    }

    @Override
    public void onCheck(int position) {
        VisitorListResp.DataBean visitor = visitors.get(position);
        if (visitor.getIsChecked()) {
            visitor.setIsChecked(false);
            visitorMap.remove(visitor.getId());
        } else if (visitorMap.size() >= count) {
            ToastUtil.show(HciApplication.getAppContext(), "最多选择" + count + "位游客", Toast.LENGTH_SHORT, true);
        } else {
            visitor.setIsChecked(true);
            visitorMap.put(visitor.getId(), visitorMap.size());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onEdit(int position) {
        openEditDialog(visitors.get(position));
    }

    private void openEditDialog(VisitorListResp.DataBean visitor) {
        EditVisitorDialog dialog = new EditVisitorDialog();
        Bundle b = new Bundle();
        b.putSerializable("visitor", visitor);
        dialog.setArguments(b);
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "edit");
    }

    @Override
    public void onSaved() {
        TicketAddressListTask task = new TicketAddressListTask(getActivity());
        task.setCallback(new ResultCallback() {
            @Override
            public void onSuccess(HashMap<String, Object> data) {
                VisitorListResp resp = new Gson().fromJson(GsonConverter.getInstance().encode(data),
                        VisitorListResp.class);
                visitors.clear();
                if (resp.getData() != null) {
                    for (VisitorListResp.DataBean visitor : resp.getData()) {
                        visitor.setIsChecked(visitorMap.containsKey(visitor.getId()));
                        visitors.add(visitor);
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HashMap<String, Object> errorMap) {
            }
        });
        task.execute(new UserReq());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof DismissListener) {
            ((DismissListener) getActivity()).onDismissed();
        }
    }

    public interface DismissListener {
        void onDismissed();
    }
}
