/*
 * Fragment version of the diamond recharge screen, using the same layout as RechargeActivity and
 * filling DiamondRechargeGlideAdapter from RechargeLoadTask. The inflated view is kept in
 * rootView, so when the view is recreated the same view is returned and neither setup nor the
 * package load runs again. Back is not handled here; it is posted as an H_KEY_BACK event.
 */
package me.zalverel.module.user.recharge;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duokong.events.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.resp.RechargeResp;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.recharge.list.DiamondRechargeGlideAdapter;

/**
 * 钻石充值 (MainActivity 事件 50)，支付方式选择为 RechargePayFragment
 */
public class RechargeFragment extends BaseFragment implements View.OnClickListener, RechargeLoadTask.Listener {
    private View rootView;
    private TextView balanceText;
    private DiamondRechargeGlideAdapter adapter;
    private List<RechargeResp.DataBean.DiamondBean> diamonds = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates, binds and loads; later calls reuse the kept view and its
        // list.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_recharge, container, false);
            initView();
            new RechargeLoadTask(getContext(), this).execute();
        }
        return rootView;
    }

    @Override
    protected void initView() {
        ((TextView) rootView.findViewById(R.id.tvTitle)).setText(R.string.title_recharge);
        rootView.findViewById(R.id.ivBack).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tvBalanceType)).setText(R.string.recharge_diamond_balance);
        balanceText = rootView.findViewById(R.id.tvBalance);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new DiamondRechargeGlideAdapter(getContext(), diamonds, R.layout.diamond_recharge_item, getFragmentManager(), getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The balance for fund type "2" (diamonds) is refreshed each time the fragment resumes,
        // with the fragment as the request tag.
        RechargeLoadTask.loadBalance(this, "2", balanceText);
    }

    @Override
    public void onProducts(RechargeResp.DataBean data) {
        diamonds.clear();
        // Refilled in place because the adapter holds this same list; a null diamond list leaves
        // it empty.
        if (data.getDiamond() != null) {
            diamonds.addAll(data.getDiamond());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.H_KEY_BACK));
        }
    }
}
