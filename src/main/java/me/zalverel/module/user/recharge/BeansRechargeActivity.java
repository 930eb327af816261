/*
 * Gold-bean recharge screen: on create it loads recharge packages through RechargeLoadTask, and
 * onProducts rebuilds the items shown in a three-column grid from the prop list, preselecting the
 * first. items and products stay index-aligned, so the grid position held in selected also picks
 * the product to buy. The recharge button fetches payment methods with PayWayTask, which opens a
 * RechargePayDialog for that product. The bean balance (fund type "1") is reloaded on every resume
 * and on every MessageUserEvent.
 */
package me.zalverel.module.user.recharge;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.duokong.events.R;
import com.google.gson.Gson;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.User;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.req.PayWayReq;
import me.zalverel.bean.resp.BeansRechargeListResp;
import me.zalverel.bean.resp.PayWayResp;
import me.zalverel.bean.resp.RechargeResp;
import me.zalverel.hci.HciActivity;
import me.zalverel.module.pay.RechargePayDialog;
import me.zalverel.module.user.recharge.list.RechargeBeansAdapter;
import me.zalverel.task.CallbackLoadTask;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.ToastUtil;

/**
 * 金豆充值: 金豆余额与充值套餐 (套餐赠送金豆)，选中后立即充值
 */
public class BeansRechargeActivity extends HciActivity implements View.OnClickListener,
        RechargeLoadTask.Listener, RechargeBeansAdapter.ItemClickListener {
    private TextView balanceText;
    private RechargeBeansAdapter adapter;
    /**
     * Display rows built from products, one per product in the same order.
     */
    private List<BeansRechargeListResp.DataBean.RechargeListBean> items = new ArrayList<>();
    private List<RechargeResp.DataBean.PropBean> products = new ArrayList<>();
    /**
     * Index into both items and products; it stays 0 until the user picks a package.
     */
    private int selected = 0;
    /**
     * Time in milliseconds of the last accepted recharge tap; 0 means none yet.
     */
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beans_recharge);
        initView();
        new RechargeLoadTask(this, this).execute();
    }

    @Override
    protected void initView() {
        super.initView();
        // A caller-supplied title extra overrides the default title.
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.tvTitle)).setText(title == null ? getString(R.string.title_beans_recharge) : title);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.tvRecharge).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvBalanceType)).setText(R.string.recharge_beans_balance);
        balanceText = findViewById(R.id.tvBalance);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new RechargeBeansAdapter(getLayoutInflater(), this, items, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RechargeLoadTask.loadBalance(this, "1", balanceText);
    }

    @Override
    public void onProducts(RechargeResp.DataBean data) {
        products.clear();
        items.clear();
        // A null prop list leaves both lists empty, so the recharge button ignores taps.
        if (data.getProp() != null) {
            products.addAll(data.getProp());
        }
        for (RechargeResp.DataBean.PropBean product : products) {
            BeansRechargeListResp.DataBean.RechargeListBean item = new BeansRechargeListResp.DataBean.RechargeListBean();
            item.setIcon(product.getImages());
            item.setGift_str(getString(R.string.orderGoldBeanCount, "" + product.getGoldBeans()));
            // The price is stored in hundredths: a shopPrice of 1200 times 0.01 formats as ¥12.00.
            item.setPrice_str(String.format("¥%.2f", product.getShopPrice() * 0.01));
            items.add(item);
        }
        // Marks the first package checked; with no packages the loop in onItemClick does nothing
        // and selected stays 0.
        onItemClick(0);
    }

    @Override
    public void onItemClick(int position) {
        selected = position;
        for (int i = 0; i < items.size(); i++) {
            // Exactly one item ends up checked, the one at position.
            items.get(i).setCheck(i == position);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvRecharge:
                // Taps within one second of the last accepted tap are dropped: after a tap at time
                // t, another at t+800 ms is ignored, and one at t+1001 ms goes through.
                if (products.isEmpty() || lastClickTime > 0 && lastClickTime + 1000 >= System.currentTimeMillis()) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                // The product is captured now, so changing the selection later does not affect
                // this payment.
                new PayWayTask(products.get(selected)).execute(new PayWayReq(1));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(MessageUserEvent event) {
        RechargeLoadTask.loadBalance(this, "1", balanceText);
    }

    class PayWayTask extends CallbackLoadTask<PayWayReq> {
        private RechargeResp.DataBean.PropBean product;

        PayWayTask(RechargeResp.DataBean.PropBean product) {
            super(BeansRechargeActivity.this, R.string.load_pay, false);
            this.product = product;
        }

        @Override
        protected Object doInBackground(PayWayReq... params) {
            return User.getInstance().paystyle(params[0]);
        }

        @Override
        protected void dispatchResult(HashMap<String, Object> result) {
            super.dispatchResult(result);
            // No result means the request failed; a toast is shown and no dialog opens.
            if (result == null) {
                ToastUtil.show(BeansRechargeActivity.this, R.string.net_exception, 0, new boolean[]{true});
                return;
            }
            // The result map is turned back into JSON and parsed into PayWayResp.
            PayWayResp payWayResp = new Gson().fromJson(GsonConverter.getInstance().encode(result), PayWayResp.class);
            new RechargePayDialog(payWayResp, product.getShopPrice(), product.getImages(), product.getName(), 2, product.getId(),
                    product.getName(), BeansRechargeActivity.this).show(getSupportFragmentManager(), "beans");
        }
    }
}
