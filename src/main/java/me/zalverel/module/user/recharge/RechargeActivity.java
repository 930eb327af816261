/*
 * Diamond recharge screen: packages come from RechargeLoadTask into onProducts, which refills the
 * list shared with DiamondRechargeAdapter in a three-column grid. The diamond balance, fund type
 * "2", is reloaded on every resume and on any MessageUserEvent delivered to this activity.
 */
package me.zalverel.module.user.recharge;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.duokong.events.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.resp.RechargeResp;
import me.zalverel.hci.HciActivity;
import me.zalverel.module.user.recharge.list.DiamondRechargeAdapter;

/**
 * 钻石充值: 钻石余额与充值套餐，点击套餐选择支付方式 (RechargePayDialog)
 */
public class RechargeActivity extends HciActivity implements View.OnClickListener, RechargeLoadTask.Listener {
    private TextView balanceText;
    private DiamondRechargeAdapter adapter;
    /**
     * Owned by this activity and shared with the adapter, so it is refilled in place rather than
     * replaced.
     */
    private List<RechargeResp.DataBean.DiamondBean> diamonds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        initView();
        new RechargeLoadTask(this, this).execute();
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.title_recharge);
        findViewById(R.id.ivBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvBalanceType)).setText(R.string.recharge_diamond_balance);
        balanceText = findViewById(R.id.tvBalance);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new DiamondRechargeAdapter(this, diamonds, R.layout.diamond_recharge_item, getSupportFragmentManager(), this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each resume, so returning from another screen shows a fresh balance.
        RechargeLoadTask.loadBalance(this, "2", balanceText);
    }

    @Override
    public void onProducts(RechargeResp.DataBean data) {
        diamonds.clear();
        // A null diamond list leaves the grid empty.
        if (data.getDiamond() != null) {
            diamonds.addAll(data.getDiamond());
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(MessageUserEvent event) {
        RechargeLoadTask.loadBalance(this, "2", balanceText);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; it closes the activity.
        if (v.getId() == R.id.ivBack) {
            finish();
        }
    }
}
