/*
 * Shows a payment-method picker for a recharge or item purchase and carries out the chosen
 * payment. The constructors store price, product and display data, and initViews fills the list
 * from the PayWayResp. A click either charges diamonds through DiamondPropTask or places an order
 * through UnifiedOrderTask, whose reply goes to startPay. startPay hands the order to Alipay,
 * WeChat pay, a WeChat mini program or WebPayActivity according to the returned trade type, and
 * Alipay results come back through PayHandler. Outcomes go out as PAY_STATUS events on EventBus
 * and, if a PayResultListener is set, as result codes; tradeNo, appId, payType and resultKey are
 * static and shared by all instances.
 */
package me.zalverel.module.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.alipay.sdk.app.PayTask;
import com.duokong.events.R;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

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
import me.zalverel.util.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RechargePayDialog 充值支付方式选择
 */

@SuppressLint("ValidFragment")
public class RechargePayDialog extends DialogFragment implements AdapterView.OnItemClickListener {
    private View rootView;
    private ListView payList;
    private TextView moneyText;
    private TextView diamondText;
    private ImageView imageView;
    private PayWayAdapter payWayAdapter;
    /**
     * Starts empty so the adapter built in initViews has a list, then is replaced by
     * payWayResp.getData(); onItemClick indexes this replaced list by the clicked position.
     */
    private List<PayWayResp.DataBean> payWays = new ArrayList<>();
    private String logTag = "RechargePayPopWindow";

    private int amount;
    /**
     * Static, so every constructor overwrites it and initViews of any instance reads the value
     * from the most recently constructed dialog; 2 shows the image at imageUrl instead of
     * diamondCount.
     */
    private static int payType;
    private String amountText;
    private String diamondCount;
    private String imageUrl;
    private Activity activity;
    private String productName;
    private int productId;
    private IWXAPI wxApi;
    /**
     * Overwritten from each order reply in startPay and used to create and register the WeChat API
     * for that order.
     */
    public static String appId = "";
    private String propCount;
    /**
     * Set from the order reply in startPay; PayHandler puts it in the Alipay status event and
     * getTradeNo returns it.
     */
    private static String tradeNo;
    private String notifyUrl;
    /**
     * Time in milliseconds of the last click that passed the gate in onItemClick; 0 means no click
     * has passed yet.
     */
    private long lastClickTime;
    /**
     * Blocks further clicks in onItemClick; only the two tasks' dispatchResult methods set it back
     * to false.
     */
    private boolean requesting = false;

    /**
     * Echoed back to the listener with each result; only the first constructor sets it, onDismiss
     * sets it to null, and being static a later dialog's key replaces an earlier one's.
     */
    public static String resultKey;
    private PayResultListener resultListener;
    /**
     * When true, onDismiss reports 0 to the listener; the Alipay path sets it false so the
     * listener gets the real outcome instead.
     */
    private boolean notifyOnDismiss = true;

    /**
     * Takes the price text as given and only prefixes it, e.g. "9.90" becomes "¥ 9.90"; only this
     * constructor sets notifyUrl and resultKey, and it sets neither diamondCount nor propCount.
     */
    public RechargePayDialog(PayWayResp payWayResp, int amount, String amountText, String imageUrl, int payType, int productId, String productName, String notifyUrl, String resultKey, Activity activity) {
        this.payWayResp = payWayResp;
        this.amountText = "¥ " + amountText;
        this.amount = amount;
        this.imageUrl = imageUrl;
        this.payType = payType;
        this.productId = productId;
        this.productName = productName;
        this.activity = activity;
        this.notifyUrl = notifyUrl;
        this.resultKey = resultKey;
    }

    /**
     * @param payWayResp    支付方式
     * @param amount        价格
     * @param diamondCount  充值数量
     * @param payType       支付类型，2 时显示图片
     * @param imageUrl      图片
     * @param productId     充值产品 id
     * @param productName   支付名称
     * @param propCount     购买道具个数
     * @param activity      Activity
     */
    public RechargePayDialog(PayWayResp payWayResp, int amount, String imageUrl, String diamondCount, int payType, int productId, String productName, String propCount, Activity activity) {
        this.payWayResp = payWayResp;
        this.amount = amount;
        // amount is in hundredths of the currency unit, e.g. 1999 × 0.01 is formatted as "¥
        // 19.99".
        this.amountText = String.format("¥ %.2f", amount * 0.01);
        this.imageUrl = imageUrl;
        this.diamondCount = diamondCount;
        this.payType = payType;
        this.productId = productId;
        this.productName = productName;
        this.propCount = propCount;
        this.activity = activity;
    }

    /**
     * @param payWayResp    支付方式
     * @param amount        价格
     * @param diamondCount  充值数量
     * @param payType       支付类型，2 时显示图片
     * @param imageUrl      图片
     * @param productId     充值产品 id
     * @param productName   支付名称
     * @param activity      Activity
     */
    public RechargePayDialog(PayWayResp payWayResp, int amount, String imageUrl, String diamondCount, int payType, int productId, String productName, Activity activity) {
        this.payWayResp = payWayResp;
        this.amount = amount;
        this.amountText = String.format("¥ %.2f", amount * 0.01);
        this.imageUrl = imageUrl;
        this.diamondCount = diamondCount;
        this.payType = payType;
        this.productId = productId;
        this.productName = productName;
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a frameless dialog with the app's AboutDialog style.
        setStyle(STYLE_NO_FRAME, R.style.AboutDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recharge_pay, container, false);
        initViews();
        return rootView;
    }

    private void initViews(){
        payList = rootView.findViewById(R.id.lv_pay);
        moneyText = rootView.findViewById(R.id.tv_money);
        diamondText = rootView.findViewById(R.id.tv_diamond);
        moneyText.setText(amountText);
        imageView = rootView.findViewById(R.id.images);

        payWayAdapter = new PayWayAdapter(getContext(), payWays, R.layout.pay_way_item);
        payList.setAdapter(payWayAdapter);
        payList.setOnItemClickListener(this);
        if (payType == 2) {
            ImageLoader.getInstance().loadImage(getContext(), imageUrl, imageView);
            diamondText.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            diamondText.setText(diamondCount);
            diamondText.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }
        // Real pay ways are set after the adapter exists, and the field is reassigned so click
        // positions match what the adapter shows.
        payWays = payWayResp.getData();
        payWayAdapter.setData(payWays);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list is disabled before the gate check, so even a dropped click disables it.
        updateAdapterEnabled(false);
        // A click is dropped if it comes within 1000 ms of the last accepted one, e.g. accepted at
        // 4500 and clicked at 5000 gives 5500 ≥ 5000, or while a request is pending; a dropped
        // click also sets requesting.
        if (lastClickTime > 0 && lastClickTime + 1000 >= System.currentTimeMillis() || requesting) {
            requesting = true;
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // A pay way whose title matches this literal buys the product with diamonds and creates no
        // order.
        if (payWays.get(position).getTitle().equals("钻石支付")) {
            new DiamondPropTask(getContext(), 0, false).execute(new DiamondPayPropReq[]{new DiamondPayPropReq(productId)});
        } else {
            OrderPayReq orderPayReq;
            // The notify URL is sent only when it is non-null and non-empty; "".equals is checked
            // first and is itself null-safe.
            if (!"".equals(notifyUrl) && notifyUrl != null) {
                // The pay way's type gets ".apppay" appended, e.g. type "x" becomes "x.apppay",
                // and the description is "购买" followed by productName.
                orderPayReq = new OrderPayReq(amount, payWays.get(position).getType() + ".apppay", productId, payType, "购买" + productName, notifyUrl);
            } else {
                orderPayReq = new OrderPayReq(amount, payWays.get(position).getType() + ".apppay", productId, payType, "购买" + productName);
            }
            // propCount is set only by the nine-argument constructor and stays null otherwise.
            orderPayReq.setPropcount(propCount);
            new UnifiedOrderTask(getContext(), R.string.load_pay, false).execute(new OrderPayReq[]{orderPayReq});
        }
    }

    /**
     * Requests a server order for the chosen pay way and, on success, passes the reply to
     * startPay.
     */
    class UnifiedOrderTask extends CallbackLoadTask {
        public UnifiedOrderTask(Context context, int hintResId, boolean cancelable) {
            super(context, hintResId, cancelable);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestOrder((OrderPayReq[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            dispatchResult((HashMap) result);
        }

        protected HashMap<String, Object> requestOrder(OrderPayReq... params) {
            return Unifiedorder.getInstance().request(params[0]);
        }

        @Override
        protected void dispatchResult(HashMap result) {
            // The superclass handling runs first, then requesting is cleared so later clicks can
            // pass the gate.
            super.dispatchResult(result);
            requesting = false;
            // A null result means no usable reply, so the dialog just closes and onDismiss reports
            // 0.
            if (result == null) {
                RechargePayDialog.this.dismiss();
                return;
            }
            // The map must hold a Boolean under "status"; unboxing it directly fails if the key is
            // absent.
            boolean status = (Boolean) result.get("status");
            if (status) {
                // Serializes the map back to JSON so Gson can bind it to the typed OrderPayResp.
                OrderPayResp payResp = new Gson().fromJson(GsonConverter.getInstance().encode(result), OrderPayResp.class);
                startPay(payResp.getData());
            } else {
                String message = (String) result.get("msg");
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                RechargePayDialog.this.dismiss();
                return;
            }
        }
    }

    /**
     * Buys the product with diamonds and reports success or failure as a PAY_STATUS event, then
     * closes the dialog.
     */
    class DiamondPropTask extends CallbackLoadTask {
        public DiamondPropTask(Context context, int hintResId, boolean cancelable) {
            super(context, hintResId, cancelable);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestDiamondProp((DiamondPayPropReq[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            dispatchResult((HashMap) result);
        }

        protected HashMap<String, Object> requestDiamondProp(DiamondPayPropReq... params) {
            return User.getInstance().diamondbuyprop(params[0]);
        }

        @Override
        protected void dispatchResult(HashMap result) {
            super.dispatchResult(result);
            requesting = false;
            // A null result posts no event but still falls through to dismiss.
            if (result != null) {
                boolean status = (Boolean) result.get("status");
                try {
                    JSONObject jsonObject = new JSONObject();
                    // A diamond purchase creates no order, so the event carries an empty trade
                    // number.
                    jsonObject.put("tradeno", "");
                    if (status) {
                        jsonObject.put("payStatus", "充值成功");
                    } else {
                        jsonObject.put("payStatus", "充值失败");
                    }
                    EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.PAY_STATUS, jsonObject));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            RechargePayDialog.this.dismiss();
        }
    }

    /**
     * notifyDataSetChanged makes the list redraw its rows with the new enabled state.
     */
    private void updateAdapterEnabled(boolean enabled) {
        payWayAdapter.setEnabled(enabled);
        payWayAdapter.notifyDataSetChanged();
    }

    /**
     * Picks the payment channel from the reply's trade type; the server's data field holds the
     * Alipay order string, WeChat pay JSON, a web URL or mini-program JSON depending on that type.
     */
    private void startPay(OrderPayResp.DataBean data) {
        try {
            tradeNo = data.getTradeno();
            appId = data.getAppid();
            final String datas = data.getData();
            final String tradeType = data.getTradetype();
            switch (tradeType) {
                case "trade.alipay.apppay":
                    // payV2 blocks until the Alipay flow ends, so it runs on a new thread and
                    // hands the result map to handler under code 4101.
                    Runnable aliPayRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(activity);
                            Map<String, String> result = alipay.payV2(datas, true);
                            Message msg = new Message();
                            msg.what = 4101;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(aliPayRunnable);
                    payThread.start();
                    break;
                case "trade.weixin.apppay":
                    // Registers the order's appId with WeChat, then fills PayReq from the JSON
                    // fields the server returned.
                    wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, true);
                    wxApi.registerApp(appId);
                    JSONObject jsonObject = new JSONObject(datas);
                    PayReq req = new PayReq();
                    req.appId = appId;
                    req.partnerId = jsonObject.getString("partnerid");
                    req.prepayId = jsonObject.getString("prepayid");
                    req.nonceStr = jsonObject.getString("noncestr");
                    req.timeStamp = jsonObject.getString("timestamp");
                    req.packageValue = jsonObject.getString("package");
                    req.sign = jsonObject.getString("sign");
                    req.extData = "app data";
                    wxApi.sendReq(req);
                    // Dismissing with notifyOnDismiss still true makes the listener receive 0 now;
                    // this dialog receives no WeChat pay result.
                    dismiss();
                    break;
                case "trade.ulinealipay.wappay":
                case "trade.llpay.wappay":
                    // The dialog closes first and WebPayActivity starts 30 ms later with the URL
                    // and trade type as extras.
                    dismiss();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(activity, WebPayActivity.class);
                            intent.putExtra("url", datas);
                            intent.putExtra("tradeType", tradeType);
                            activity.startActivity(intent);
                        }
                    }, 30);
                    break;
                case "trade.uluopay.apppay":
                    wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, false);
                    wxApi.registerApp(appId);
                    jsonObject = new JSONObject(data.getData());

                    // e.g. app_id "a" and prepay_id "p" give the path
                    // "pages/index/index?appId=a&prepayId=p".
                    String url = "pages/index/index?appId=" + jsonObject.getString("app_id") + "&prepayId=" + jsonObject.getString("prepay_id");

                    WXLaunchMiniProgram.Req req1 = new WXLaunchMiniProgram.Req();
                    req1.userName = jsonObject.getString("original_id");
                    req1.path = url;
                    // miniprogramType is read as an int from the server JSON and passed unchanged
                    // to WeChat.
                    req1.miniprogramType = jsonObject.getInt("miniprogramType");
                    wxApi.sendReq(req1);
                    dismiss();
                    break;
                // An unrecognised trade type starts nothing and leaves the dialog open.
                default:

                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A static class holding only a WeakReference, so a queued Alipay message does not keep the
     * dialog alive; if it has been collected, the message is ignored.
     */
    static class PayHandler extends Handler {
        private final WeakReference<RechargePayDialog> activityRef;

        public PayHandler(RechargePayDialog activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RechargePayDialog rechargePayDialog = activityRef.get();
            try {
                if (msg.what == 4101 && rechargePayDialog != null) {
                    // Cleared before dismiss so onDismiss does not report 0 for an Alipay payment
                    // that has a real outcome.
                    rechargePayDialog.notifyOnDismiss = false;
                    rechargePayDialog.dismiss();
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tradeno", tradeNo);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        jsonObject.put("payStatus", "充值成功");
                        if(rechargePayDialog.resultListener != null) {
                            rechargePayDialog.resultListener.onPayResult(resultKey, 1);
                        }
                        EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.PAY_STATUS, jsonObject));

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        jsonObject.put("payStatus", "处理中");
                        if(rechargePayDialog.resultListener != null) {
                            rechargePayDialog.resultListener.onPayResult(resultKey, 3);
                        }
                        EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.PAY_STATUS, jsonObject));
                    } else {
                        jsonObject.put("payStatus", "充值失败");
                        if(rechargePayDialog.resultListener != null) {
                            rechargePayDialog.resultListener.onPayResult(resultKey, 2);
                        }
                        EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.PAY_STATUS, jsonObject));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Created as each dialog object is constructed; the no-argument Handler constructor binds it
     * to that thread's Looper, which is where handleMessage runs.
     */
    final PayHandler handler = new PayHandler(this);

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dismissal reports 0 (cancel) unless notifyOnDismiss was cleared, including the
        // WeChat, web and diamond paths.
        if(resultListener != null && notifyOnDismiss) {
            resultListener.onPayResult(resultKey, 0);
        }
        // Being static, this clears the key for every instance, not just this dialog.
        resultKey = null;
        super.onDismiss(dialog);
    }

    public void setPayResultListener(PayResultListener listener) {
        resultListener = listener;
    }

    /**
     * Lets the caller learn how a payment ended, keyed by the resultKey it passed in.
     */
    public interface PayResultListener {
        /**
         *
         * @param key           对应key
         * @param result        结果: 0 取消  1 成功  2 失败    3 处理中
         */
        public void onPayResult(String key, int result);
    }

    /**
     * Set by every constructor and read once in initViews to fill the pay-way list.
     */
    private PayWayResp payWayResp;

    /**
     * Returns the trade number of the most recent order started by any instance, or null if none
     * has started yet.
     */
    public static String getTradeNo() {
        return tradeNo;
    }
}
