/*
 * Shows a dialog with the price and either a diamond count or a product image, lists payment
 * methods from a prefetched PayWayResp, and starts the purchase the user taps. A diamond choice
 * runs DiamondPayTask; any other choice runs OrderPayTask to create a server order, and
 * handlePayData routes that order by trade type to the Alipay SDK on a worker thread, to the
 * WeChat SDK, or to an EventBus event. Outcomes are posted on EventBus as PAY_STATUS events that
 * carry a JSON object with tradeno and payStatus. The Alipay result returns through
 * PayResultHandler on the thread that created the fragment.
 */
package me.zalverel.module.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.duokong.events.R;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.api.Unifiedorder;
import me.zalverel.api.User;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.OrderPayReq;
import me.zalverel.bean.req.DiamondPayPropReq;
import me.zalverel.bean.resp.OrderPayResp;
import me.zalverel.bean.resp.PayResult;
import me.zalverel.bean.resp.PayWayResp;
import me.zalverel.module.pay.adapter.PayWayAdapter;
import me.zalverel.task.CallbackLoadTask;
import me.zalverel.util.GsonConverter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付选择支付方式对话框
 */
@SuppressLint("ValidFragment")
public class RechargePayFragment extends DialogFragment implements AdapterView.OnItemClickListener {
    private View rootView;
    private ListView lvPay;
    /**
     * Starts empty and is replaced in setupViews by the server list without entries of type
     * "trade.llpay"; onItemClick indexes it by row position, so it must stay the adapter's data.
     */
    private List<PayWayResp.DataBean> payWays = new ArrayList<>();
    private PayWayAdapter payWayAdapter;
    private String logTag = "RechargePayPopWindow";
    private TextView tvMoney;
    private String money;
    private TextView tvDiamond;
    private String diamondCount;
    private ImageView ivImages;
    /**
     * A value of 2 shows the product image instead of the diamond count; the value is also sent in
     * the order request.
     */
    private int payMode;
    /**
     * Time of the last accepted tap; zero means no tap yet, so the first tap always passes the
     * one-second filter.
     */
    private long lastClickTime;
    private int propId;
    /**
     * Set on each accepted tap and cleared when either task dispatches its result, so taps are
     * ignored while a request runs.
     */
    private boolean payInProgress = false;
    private IWXAPI wxApi;
    private String productName;
    /**
     * Used for the Alipay PayTask, the WeChat API's application context and the error toast, in
     * place of getActivity().
     */
    private Activity hostActivity;
    private String imageUrl;
    private PayWayResp payWayResp;
    /**
     * Overwritten with the app id of each order that handlePayData processes; being public and
     * static, the value outlives this dialog.
     */
    public static String appId = "";

    //region 支付回调
    final PayResultHandler handler = new PayResultHandler(this);

    /**
     * Receives the Alipay result map that the payment thread in handlePayData posts and turns it
     * into a PAY_STATUS event; the weak reference lets the fragment be collected while the SDK
     * call is still running.
     */
    static class PayResultHandler extends Handler {
        private final WeakReference<RechargePayFragment> activityRef;

        public PayResultHandler(RechargePayFragment fragment) {
            activityRef = new WeakReference<RechargePayFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            RechargePayFragment activity = activityRef.get();

            try {
                switch (msg.what) {
                /** 支付宝充值回调*/
                    case 4101:
                        // If the fragment is gone, the result is dropped and no event is posted.
                        if (activity == null) {
                            return;
                        }

                        // The dialog closes before the result is reported, whatever the status is.
                        activityRef.get().dismiss();

                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultInfo = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // resultStatus 为“9000”代表支付成功
                        JSONObject jsonObj = new JSONObject();
                        // lastTradeNo is static, so this is the trade number of the most recent
                        // order that handlePayData stored before it started the payment thread.
                        jsonObj.put("tradeno", lastTradeNo);

                        // Status "9000" posts a success event and "8000" posts "处理中"; any other
                        // value, null included, posts a failure, and an exception here is only
                        // printed.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            jsonObj.put("payStatus", "充值成功");
                            EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.PAY_STATUS, jsonObj));
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            jsonObj.put("payStatus", "处理中");
                            EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.PAY_STATUS, jsonObj));
                        } else {
                            jsonObj.put("payStatus", "充值失败");
                            EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.PAY_STATUS, jsonObj));
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    ;

    /**
     * Written by handlePayData and read by the handler; being static, it is shared by every
     * instance of this dialog.
     */
    private static String lastTradeNo;
    //endregion

    /** The system brings the dialog back with this after a restart; without its caller's objects it closes (onCreate). */
    public RechargePayFragment() {
    }

    /**
     * setupViews reads these fields when the view is built, so payWayResp must not be null and
     * money must be an integer string.
     */
    public RechargePayFragment(PayWayResp payWayResp, String money, String imageUrl,
                               String diamondCount, int payMode, int propId, String productName, Activity hostActivity) {
        this.money = money;
        this.imageUrl = imageUrl;
        this.diamondCount = diamondCount;
        this.payMode = payMode;
        this.propId = propId;
        this.productName = productName;
        this.hostActivity = hostActivity;
        this.payWayResp = payWayResp;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(2, R.style.AboutDialog);
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recharge_pay, container, false);
        setupViews();
        return rootView;
    }

    /**
     * Binds the views, shows the amount and either the image or the diamond count, then filters
     * the payment methods into the adapter.
     */
    private void setupViews() {
        lvPay = (ListView) rootView.findViewById(R.id.lv_pay);
        tvMoney = (TextView) rootView.findViewById(R.id.tv_money);
        tvDiamond = (TextView) rootView.findViewById(R.id.tv_diamond);
        // money is divided by 100 in integer arithmetic, so "1500" shows "¥ 15元" and "1550" also
        // shows "¥ 15元".
        tvMoney.setText("¥ " + Integer.valueOf(money) / 100 + "元");

        ivImages = (ImageView) rootView.findViewById(R.id.images);
        payWayAdapter = new PayWayAdapter(getContext(), payWays, R.layout.pay_way_item);
        lvPay.setAdapter(payWayAdapter);

        lvPay.setOnItemClickListener(this);

        // Mode 2 loads imageUrl with Glide and hides the diamond text; every other mode shows
        // diamondCount and hides the image.
        if(payMode == 2){
            Glide.with(getContext()).load(imageUrl).into(ivImages);
            tvDiamond.setVisibility(View.GONE);
            ivImages.setVisibility(View.VISIBLE);
        }else{
            tvDiamond.setText(diamondCount);
            tvDiamond.setVisibility(View.VISIBLE);
            ivImages.setVisibility(View.GONE);
        }

        // The list returned by payWayResp is edited in place, so entries removed here are also
        // gone from the response object.
        List<PayWayResp.DataBean> ls = payWayResp.getData();
        for (int i = 0; i < ls.size(); i++) {
            if (ls.get(i).getType().equals("trade.llpay")) {
                ls.remove(i);
            }
        }
        // payWays now points to the same list the adapter holds, so click positions match the
        // adapter rows.
        payWays = ls;
        payWayAdapter.setData(payWays);
    }


    /**
     * A tap is ignored if it comes within 1000 ms of the last accepted tap or while a request
     * runs; after a tap at t=5000, a tap at 5800 is dropped and a tap at 6001 passes if no request
     * is pending.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        /** 充值接口双击过滤*/
        if ((lastClickTime > 0 && lastClickTime + 1000 >= System.currentTimeMillis()) || payInProgress) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        payInProgress = true;

        // The branch is chosen by the title text, not the type; only the title "钻石支付" leads to
        // diamond payment.
        if (payWays.get(position).getTitle().equals("钻石支付")) {
            DiamondPayTask diamondPayTask = new DiamondPayTask(getContext(), 0, false);
            diamondPayTask.execute(new DiamondPayPropReq[]{new DiamondPayPropReq(propId)});
        } else {
            // The order carries the raw money value, the method type with ".apppay" appended
            // ("trade.alipay" becomes "trade.alipay.apppay", which handlePayData matches) and "购买"
            // followed by the product name.
            OrderPayReq orderPayReq = new OrderPayReq(Integer.valueOf(money), payWays.get(position).getType() + ".apppay", propId, payMode, "购买" + productName);
            OrderPayTask orderPayTask = new OrderPayTask(getContext(), R.string.load_pay, false);
            orderPayTask.execute(new OrderPayReq[]{orderPayReq});
        }
    }

    /**
     * Buys the item with diamonds through User.diamondbuyprop on a background thread and reports
     * the outcome on EventBus.
     */
    class DiamondPayTask extends CallbackLoadTask {
        public DiamondPayTask(Context arg0, int arg1, boolean arg2) {
            super(arg0, arg1, arg2);
        }

        @Override
        protected Object doInBackground(Object... params) {
            return requestDiamondPay((DiamondPayPropReq[]) params);
        }

        protected HashMap<String, Object> requestDiamondPay(DiamondPayPropReq... req) {
            return User.getInstance().diamondbuyprop(req[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The result goes through dispatchResult, so the base class handling runs before this
            // class's own.
            dispatchResult((HashMap) result);
        }

        @Override
        protected void dispatchResult(HashMap maps) {
            super.dispatchResult(maps);
            // Cleared before the null check, so even a failed request allows a new tap.
            payInProgress = false;

            // A null map closes the dialog without posting any event.
            if (maps == null) {
                dismiss();
                return;
            }

            // The map must hold a Boolean under "status"; diamond payments have no order number,
            // so tradeno is sent as an empty string.
            boolean status = (boolean) maps.get("status");
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("tradeno", "");
                if (status) {
                    jsonObj.put("payStatus", "充值成功");
                } else {
                    jsonObj.put("payStatus", "充值失败");
                }
                EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.PAY_STATUS, jsonObj));
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismiss();
        }
    }

    /**
     * Creates a server order through Unifiedorder on a background thread and passes the returned
     * payment data to handlePayData.
     */
    class OrderPayTask extends CallbackLoadTask {
        public OrderPayTask(Context arg0, int arg1, boolean arg2) {
            super(arg0, arg1, arg2);
        }

        @Override
        protected Object doInBackground(Object... params) {
            return requestOrder((OrderPayReq[]) params);
        }

        protected HashMap<String, Object> requestOrder(OrderPayReq... req) {
            return Unifiedorder.getInstance().request(req[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            dispatchResult((HashMap) result);
        }

        @Override
        protected void dispatchResult(HashMap maps) {
            super.dispatchResult(maps);
            payInProgress = false;

            if (maps == null) {
                dismiss();
                return;
            }

            // The same "status" rule applies as in DiamondPayTask.
            boolean status = (boolean) maps.get("status");

            if (status) {
                Gson gson = new Gson();
                // GsonConverter serialises the map back to JSON, and Gson parses it into
                // OrderPayResp to give typed access to the data block.
                OrderPayResp resp = gson.fromJson(GsonConverter.getInstance().encode(maps), OrderPayResp.class);
                handlePayData(resp.getData());
            } else {
                // On failure the server's "msg" text is shown and the dialog closes, with no
                // PAY_STATUS event.
                Toast.makeText(hostActivity, (String) maps.get("msg"), Toast.LENGTH_SHORT).show();
                dismiss();
            }
        }
    }

    /**
     * Stores the order's trade number and app id, then starts payment by trade type. Other types
     * do nothing and leave the dialog open; a JSON error in the WeChat branch is printed and also
     * leaves it open.
     */
    private void handlePayData(OrderPayResp.DataBean data) {
        try {
            lastTradeNo = data.getTradeno();
            String tradetype = data.getTradetype();
            appId = data.getAppid();

            final String payData = data.getData();

            switch (tradetype) {
            /** 支付宝支付*/
                case "trade.alipay.apppay":
                    // payV2 blocks until the Alipay flow ends, so it runs on a new thread and
                    // hands its result map to the handler as code 4101, the only code
                    // handleMessage acts on; the dialog stays open until then.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            com.alipay.sdk.app.PayTask alipay = new com.alipay.sdk.app.PayTask(hostActivity);
                            Map<String, String> result = alipay.payV2(payData, true);

                            Message msg = new Message();
                            msg.what = 4101;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                    break;
            /** 微信支付*/
                case "trade.weixin.apppay":
                    // The API is created and registered with the order's app id, then the request
                    // is filled from the JSON fields in payData.
                    wxApi = WXAPIFactory.createWXAPI(hostActivity.getApplicationContext(), appId, true);
                    wxApi.registerApp(appId);

                    JSONObject jsonObj = new JSONObject(payData);
                    PayReq request = new PayReq();
                    request.appId = appId;
                    request.partnerId = jsonObj.getString("partnerid");
                    request.prepayId = jsonObj.getString("prepayid");
                    request.nonceStr = jsonObj.getString("noncestr");
                    request.timeStamp = jsonObj.getString("timestamp");
                    request.packageValue = jsonObj.getString("package");
                    request.sign = jsonObj.getString("sign");
                    request.extData = "app data";
                    wxApi.sendReq(request);

                    // The WeChat result is not handled here; the dialog closes as soon as the
                    // request is sent.
                    dismiss();
                    break;
                // This type is posted as an H_LLPAY event that carries the raw payData string.
                case "trade.llpay.wappay":
                    EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.H_LLPAY, payData));
                    dismiss();
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
