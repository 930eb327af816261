/*
 * Shows the outcome of a recharge: the status text from the launching intent sets the title, the
 * status label and a success or failure icon, and a trade number from the same intent starts a
 * background query. onCreate reads both intent extras, then initView finds the views, then
 * queryPayStatus runs, and the inner task later writes the queried order details into those views.
 * When there is no trade number, the details block is hidden and no query is made. The buttons
 * either just close the screen or also post a user event before closing.
 */
package me.zalverel.module.pay;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

import me.zalverel.api.Unifiedorder;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.req.PayStatusReq;
import me.zalverel.bean.resp.PayStatusResp;
import me.zalverel.hci.HciActivity;
import me.zalverel.task.CallbackLoadTask;
import me.zalverel.util.GsonConverter;

/**
 * 充值结果显示界面
 */
public class PayStatusActivity extends HciActivity implements View.OnClickListener {
    private TextView tvPayStatus, tvPropName, tvFee, tvGoldBeans, tvPayStyle, tvDiamond;
    private ImageView payImage;
    /**
     * payStatus is the display text that picks the title and icon; tradeNo decides whether the
     * order details are queried.
     */
    private String payStatus, tradeNo;
    private TextView tvTradeno, tvCreateTime;
    private String logTag = "PayStatusActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_status);

        // Both extras are read before initView, because initView sets the title and picks the icon
        // from payStatus.
        payStatus = getIntent().getStringExtra("payStatus");
        tradeNo = getIntent().getStringExtra("tradeno");

        initView();
        // Must follow initView, because the task's dispatchResult writes into the text views that
        // initView looks up.
        queryPayStatus();
    }

    @Override
    protected void initView() {
        super.initView();

        findViewById(R.id.img_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(payStatus);
        tvPayStatus = (TextView) findViewById(R.id.tv_payStatus);
        tvPayStatus.setText(payStatus);

        findViewById(R.id.tv_pay_continue).setOnClickListener(this);
        findViewById(R.id.tv_back_home).setOnClickListener(this);

        payImage = (ImageView) findViewById(R.id.img_pay);
        // payStatus must be non-null here; only the failure string resource or the cancel text get
        // the failure icon, and any other status, including a processing one, gets the success
        // icon.
        if (payStatus.equals(getResources().getString(R.string.pay_fail)) || payStatus.equals("充值取消")) {
            payImage.setImageResource(R.drawable.pay_fail);
        } else {
            payImage.setImageResource(R.drawable.pay_success);
        }

        tvTradeno = (TextView) findViewById(R.id.tv_tradeno);
        tvCreateTime = (TextView) findViewById(R.id.tv_createtime);
        tvPropName = (TextView) findViewById(R.id.tv_propname);
        tvFee = (TextView) findViewById(R.id.tv_fee);
        tvPayStyle = (TextView) findViewById(R.id.tv_paystyle);
        tvGoldBeans = (TextView) findViewById(R.id.tv_goldbeans);
        tvDiamond = (TextView) findViewById(R.id.tv_diamond);
    }

    /** 充值请求交易状态*/
    private void queryPayStatus() {
        // A missing or empty trade number means there is no order to look up, so the whole details
        // block is hidden instead of left blank.
        if(tradeNo == null || tradeNo.equals("")) {
            findViewById(R.id.ll_payInfo).setVisibility(View.GONE);
            return;
        }
        PayStatusQueryTask requestDataTask = new PayStatusQueryTask(this, -1, true, false);
        requestDataTask.execute(new PayStatusReq[]{new PayStatusReq(tradeNo)});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and continue both just close this screen; only the home button also posts a
            // GETDATA user event first.
            case R.id.img_back:
            case R.id.tv_pay_continue:
                finish();
                break;
            case R.id.tv_back_home:
                EventBus.getDefault().post(new MessageUserEvent(MessageUserEvent.GETDATA));
                finish();
                break;
        }
    }

    class PayStatusQueryTask extends CallbackLoadTask {
        public PayStatusQueryTask(Context arg0, int arg1, boolean arg2, boolean arg3) {
            super(arg0, arg1, arg2, arg3);
        }

        @Override
        protected Object doInBackground(Object... params) {
            return queryStatus((PayStatusReq[]) params);
        }

        protected HashMap<String, Object> queryStatus(PayStatusReq... req) {
            // 查询前短暂等待
            try {
                // A 250 ms pause runs before the query; an interruption is only printed and the
                // query still runs.
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return Unifiedorder.getInstance().query(req[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            // onPostExecute runs on the UI thread, which is why dispatchResult can update views
            // directly.
            dispatchResult((HashMap) result);
        }

        @Override
        protected void dispatchResult(HashMap maps) {
            super.dispatchResult(maps);
            // A null map or a false status leaves the details empty; a non-null map must hold
            // "status" as a Boolean or the cast fails.
            if (maps == null || !(boolean) maps.get("status"))
                return;

            Gson gson = new Gson();
            // The loose result map is re-encoded to JSON and then parsed by Gson, turning it into
            // the typed PayStatusResp bean.
            PayStatusResp resp = gson.fromJson(GsonConverter.getInstance().encode(maps), PayStatusResp.class);
            PayStatusResp.DataBean data = resp.getData();

            // The trade number shown is the one from the intent, not one from the response.
            tvTradeno.setText(tradeNo);
            tvCreateTime.setText(data.getCreatetime());
            tvPropName.setText(data.getPropname());
            tvFee.setText(data.getFee());
            tvPayStyle.setText(data.getPaystyle());
            // Appending "" turns the value into a String, so setText shows it as text rather than
            // treating it as a resource id.
            tvGoldBeans.setText(data.getGoldbeans() + "");
            tvDiamond.setText(data.getDiamond() + "");
        }
    }


}
