/*
 * Shows one store order's details for an order id passed in the launching intent, loading the
 * detail (and, when the intent status is "6", its latest logistics trace) through background tasks
 * and filling the views when each result arrives. The single confirm button follows the loaded
 * status. Status 1 fetches payment methods with PayWayTask and opens a RechargePayDialog, whose
 * result triggers a reload. Status 6 asks for confirmation, runs OrderOperationTask, and on
 * success reloads and posts an EventBus event. orderDetailResp is the shared state, replaced by
 * every detail load and read by the click handlers. readIntentExtras must run before initViews,
 * which reads the extras and the logistics loader.
 */
package me.zalverel.module.user.myorder.orderdetail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.duokong.events.R;
import com.google.gson.Gson;

import java.util.HashMap;

import me.zalverel.api.OrderDetail;
import me.zalverel.task.CallbackLoadTask;
import me.zalverel.task.ResultCallback;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.req.LogisticsInfoReq;
import me.zalverel.bean.req.MyOrderDetailReq;
import me.zalverel.bean.req.OrderOperationReq;
import me.zalverel.bean.req.PayWayReq;
import me.zalverel.bean.resp.LogisticsInfoResp;
import me.zalverel.bean.resp.MyOrderDetailResp;
import me.zalverel.bean.resp.PayWayResp;
import me.zalverel.util.LogUtil;
import me.zalverel.util.StatusBarUtil2;
import me.zalverel.util.ToastUtil;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.GsonConverter;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.pay.RechargePayDialog;
import me.zalverel.module.user.myorder.task.LogisticsInfoTask;
import me.zalverel.module.user.myorder.task.OrderDetailTask;
import me.zalverel.module.x5.X5PopActivity;
import me.zalverel.views.MyAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 商品订单详情
 */

public class StoreOrderDetailActivity extends HciActivity implements View.OnClickListener, RechargePayDialog.PayResultListener{

    /**
     * orderDetailLoader is replaced on every loadOrderDetail call, while logisticsLoader is
     * created once in readIntentExtras and executed at most once.
     */
    private OrderDetailTask orderDetailLoader;
    private LogisticsInfoTask logisticsLoader;

    /**
     * Raw intent extras, used only before the first load; afterwards the integer status from the
     * loaded detail decides the UI.
     */
    private String orderId, orderStatusName, orderStatus; //订单id、订单状态名、订单状态
    /**
     * Null until the first successful load. Every later success overwrites it, even when its data
     * turns out null.
     */
    private MyOrderDetailResp orderDetailResp;

    private MaterialRefreshLayout refreshLayout;
    private TextView confirmButton, titleView;
    private View confirmLayout, beansLayout, expressLayout, updateAddressLayout,
            logisticCodeLayout;
    private TextView acceptStationView, acceptTimeView, consigneeView;
    private TextView phoneView, addressView, goodsNameView, goodsPriceView, beansView,
            goodsNumView, totalAmountView, shippingPriceView, couponView, orderAmountView;
    private TextView orderSnView, payNameView, orderTimeView, shippingNameView,
            logisticCodeView, orderStatusNameView;
    private ImageView goodsImage;

    private RechargePayDialog payDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_order_detail);
        StatusBarUtil2.setStatusBar(this);
        // Must come before initViews, which reads orderStatus and orderStatusName and may call
        // loadLogistics, which needs logisticsLoader.
        readIntentExtras();
        initViews();
    }

    private void initViews(){
        findViewById(R.id.ivBack).setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tvTitle);
        // Provisional title from the extra, replaced by the server's status name once the detail
        // loads.
        titleView.setText(orderStatusName);

        expressLayout = findViewById(R.id.rlExpress);
        expressLayout.setOnClickListener(this);

        acceptStationView = (TextView) findViewById(R.id.tvAcceptStation);
        acceptTimeView = (TextView) findViewById(R.id.tvAcceptTime);

        updateAddressLayout = findViewById(R.id.ll_update_address);
        consigneeView = (TextView) findViewById(R.id.tv_consignee);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        addressView = (TextView) findViewById(R.id.tv_address);
        goodsImage = (ImageView) findViewById(R.id.img_originalImg);
        goodsNameView = (TextView) findViewById(R.id.tvGoodsName);
        goodsPriceView = (TextView) findViewById(R.id.tvGoodsPrice);

        beansLayout = findViewById(R.id.llBeans);
        beansView = (TextView) findViewById(R.id.tvBeans);
        goodsNumView = (TextView) findViewById(R.id.tvGoodsNum);
        totalAmountView = (TextView) findViewById(R.id.tvTotalAmount);
        shippingPriceView = (TextView) findViewById(R.id.tvShippingPrice);
        couponView = (TextView) findViewById(R.id.tvCoupon);
        orderAmountView = (TextView) findViewById(R.id.tvOrderAmount);
        orderSnView = (TextView) findViewById(R.id.tvOrderSn);
        payNameView = (TextView) findViewById(R.id.tvPayName);
        orderTimeView = (TextView) findViewById(R.id.tvOrderTime);
        shippingNameView = (TextView) findViewById(R.id.tvShippingName);

        logisticCodeLayout = findViewById(R.id.llLogisticCode);
        logisticCodeView = (TextView) findViewById(R.id.tvLogisticCode);
        orderStatusNameView = (TextView) findViewById(R.id.tvOrderStatusName);
        confirmLayout = findViewById(R.id.llConfirm);
        confirmButton = (TextView) findViewById(R.id.tvConfirm);
        confirmButton.setOnClickListener(this);

        // Initial guess from the intent status so the button shows before any data arrives; the
        // switch in the detail callback sets the final visibility.
        if ("1".equals(orderStatus) || "6".equals(orderStatus)){
            confirmLayout.setVisibility(View.VISIBLE);
        } else {
            confirmLayout.setVisibility(View.GONE);
        }

        refreshLayout = (MaterialRefreshLayout) findViewById(R.id.viewRefresh);
        // Pull-to-refresh reloads with force false; the initial load, post-payment and
        // post-operation reloads pass true.
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout view) {
                loadOrderDetail(false);
            }
        });

        // Logistics are fetched only when the extra status is "6". Otherwise the express row is
        // hidden, and no later reload shows it again.
        if ("6".equals(orderStatus)){ //待收货
            loadLogistics();
        } else {
            expressLayout.setVisibility(View.GONE);
        }
        loadOrderDetail(true);
    }

    private void readIntentExtras(){
        Intent intent = getIntent();
        // With no intent all fields stay null, so orderStatus matches neither "1" nor "6" and
        // loadLogistics, which would need logisticsLoader, is never reached.
        if (intent != null){
            orderId = intent.getStringExtra("orderId");
            orderStatusName = intent.getStringExtra("orderStatusName");
            orderStatus = intent.getStringExtra("orderStatus");

            logisticsLoader = new LogisticsInfoTask(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                finish();
                break;
            case R.id.rlExpress:
                // 跳转到查看物流的页面
                try {
                    // Payload handed to X5PopActivity as the "json" extra: a location path
                    // carrying the loaded order id, a title and a style. Any exception is printed
                    // and the user stays on this page.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("location", "/order/logisticsinfo?orderid="+orderDetailResp.getData().getOrderId());
                    jsonObject.put("title", HciApplication.getAppContext().getString(R.string.title_look_logistics));
                    jsonObject.put("style", "default");
                    Intent webIntent = new Intent(StoreOrderDetailActivity.this, X5PopActivity.class);
                    webIntent.putExtra("json", jsonObject.toString());
                    startActivity(webIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tvConfirm:
                // Taps are ignored until a detail load has produced data.
                if (orderDetailResp == null || orderDetailResp.getData() == null) return;
                MyOrderDetailResp.DataBean dataBean = orderDetailResp.getData();
                // This local int shadows the string field, so the decision uses the server's
                // status, not the intent extra.
                int orderStatus = orderDetailResp.getData().getOrderStatus();
                switch (orderStatus){
                    case 1://待支付
                        // The button stays disabled with this label until a successful detail load
                        // re-enables it, for example the reload triggered by onPayResult.
                        confirmButton.setEnabled(false);
                        confirmButton.setText("支付中...");
                        // PayWayTask carries the order's amount, amount text, image, prop id, name
                        // and serial number into the pay dialog; the request itself is
                        // PayWayReq(3).
                        new PayWayTask(this, dataBean.getOrderAmount(), dataBean.getOrderAmountStr(), dataBean.getGoodsImgUrl(),
                                Integer.valueOf(dataBean.getPropId()), dataBean.getGoodsName(), dataBean.getOrderSn() ).execute(new PayWayReq[]{new PayWayReq(3)});
                        break;
                    case 6://待收货
                        // Nothing is sent yet; the dialog sends the operation with action 4 only
                        // after the user confirms.
                        showConfirmReceiptDialog(dataBean.getOrderId(), 4);
                        break;
                }

                break;
        }
    }

    private void loadLogistics(){
        // Only the first trace is shown: with three traces, traces[0] fills the station and time
        // views.
        logisticsLoader.setCallback(new ResultCallback() {
            @Override
            public void onSuccess(HashMap<String, Object> result) {
                if (result == null) return ;
                LogUtil.log("zq", GsonConverter.getInstance().encode(result));
                // The result map is re-encoded to JSON and parsed back into a typed response.
                LogisticsInfoResp resp = new Gson().fromJson(GsonConverter.getInstance().encode(result), LogisticsInfoResp.class);
                // The row is hidden if any level is missing or the trace list is empty.
                if (resp == null || resp.getData() == null || resp.getData().getTraces() == null || resp.getData().getTraces().size() <= 0){
                    expressLayout.setVisibility(View.GONE);
                } else {
                    LogisticsInfoResp.DataBean.TracesBean tracesBean = resp.getData().getTraces().get(0);
                    acceptStationView.setText(tracesBean.getAcceptStation());
                    acceptTimeView.setText(tracesBean.getAcceptTime());
                    // The detail load also writes logisticCodeView from the shipping number, so
                    // whichever callback arrives last wins.
                    logisticCodeView.setText(resp.getData().getLogisticCode());
                }
            }
            @Override
            public void onFailure(HashMap<String, Object> result) {
                // Failures are only logged. The express row keeps its layout defaults.
                if (result == null) return;
                LogUtil.log("zq", GsonConverter.getInstance().encode(result));
            }
        });
        logisticsLoader.execute(new LogisticsInfoReq(orderId));
    }

    private void loadOrderDetail(boolean force){
        orderDetailLoader = new OrderDetailTask(this, force);
        orderDetailLoader.setCallback(new ResultCallback() {
            @Override
            public void onSuccess(HashMap<String, Object> result) {
                // Called first on both paths, so the refresh spinner stops even when the result is
                // null.
                refreshLayout.finishRefresh();
                if (result == null) return;
                // Resets the "支付中..." state left by a payment attempt; the status switch below
                // then sets the right label.
                confirmButton.setEnabled(true);
                confirmButton.setText("立即支付");
                String jsonResult = GsonConverter.getInstance().encode(result);
                orderDetailResp = new Gson().fromJson(jsonResult, MyOrderDetailResp.class);
                MyOrderDetailResp.DataBean dataBean = orderDetailResp.getData();

                // With null data the views keep the previous load's content, yet orderDetailResp
                // is already replaced, so confirm taps are ignored.
                if (dataBean == null) return ;

                titleView.setText(dataBean.getOrderStatusName());

                // Virtual goods (isVirtual == 1) hide the address block.
                updateAddressLayout.setVisibility(dataBean.getIsVirtual() == 1 ? View.GONE : View.VISIBLE);
                ImageLoader.getInstance().loadImage(StoreOrderDetailActivity.this, dataBean.getGoodsImgUrl(), goodsImage);

                consigneeView.setText(dataBean.getConsignee());
                phoneView.setText(dataBean.getMobile());
                // The address is hidden when empty, but its text is still set.
                addressView.setVisibility(TextUtils.isEmpty(dataBean.getAddress()) ? View.GONE : View.VISIBLE);
                addressView.setText("地址："+dataBean.getAddress());
                goodsNameView.setText(dataBean.getGoodsName());
                goodsPriceView.setText(dataBean.getGoodsPriceStr());
                // The beans row is hidden when the gift bean count is 0.
                beansLayout.setVisibility(dataBean.getGiftBeans() == 0 ? View.GONE : View.VISIBLE);
                beansView.setText(dataBean.getGiftBeans()+"");
                goodsNumView.setText("数量："+dataBean.getGoodsNum());
                totalAmountView.setText(dataBean.getTotalAmountStr()+"");
                shippingPriceView.setText("¥"+dataBean.getShippingPriceStr());
                couponView.setText("- ¥"+dataBean.getCouponPriceStr());
                orderAmountView.setText(dataBean.getOrderAmountStr());
                orderSnView.setText(dataBean.getOrderSn());
                payNameView.setText(dataBean.getPayName());
                orderTimeView.setText(dataBean.getAddtime());
                shippingNameView.setText(dataBean.getShippingName());
                // Status 5 uses color_E04B1F; every other status uses color_067ee7.
                orderStatusNameView.setTextColor(5 == dataBean.getOrderStatus() ? getResources().getColor(R.color.color_E04B1F) : getResources().getColor(R.color.color_067ee7));
                orderStatusNameView.setText(dataBean.getOrderStatusName());


                // Only an exact empty string hides the row. No branch sets it visible again, so
                // once hidden it stays hidden for this screen.
                if ("".equals(dataBean.getShippingNumber())){
                    logisticCodeLayout.setVisibility(View.GONE);
                } else {
                    logisticCodeView.setText(dataBean.getShippingNumber());
                }

                // The same codes as the onClick switch: 1 shows the pay label, 6 the
                // confirm-receipt label, and any other status hides the button bar.
                int status = dataBean.getOrderStatus();
                switch (status){
                    case 1://待支付
                        confirmLayout.setVisibility(View.VISIBLE);
                        confirmButton.setText("立即支付");
                        break;
                    case 6://待收货
                        confirmLayout.setVisibility(View.VISIBLE);
                        confirmButton.setText("确认收货");
                        break;
                    default:
                        confirmLayout.setVisibility(View.GONE);
                        break;
                }

            }

            @Override
            public void onFailure(HashMap<String, Object> result) {
                refreshLayout.finishRefresh();
                // A null result is treated as a network failure; otherwise the server's "msg" is
                // shown.
                if (result == null){
                    ToastUtil.show(HciApplication.getAppContext(), R.string.net_exception, Toast.LENGTH_SHORT, true);
                } else {
                    ToastUtil.show(HciApplication.getAppContext(), (String) result.get("msg"), Toast.LENGTH_SHORT, true);
                }
            }
        });
        orderDetailLoader.execute(new MyOrderDetailReq(orderId));
    }

    /**
     * An inner class so it can read orderId and assign the activity's payDialog.
     */
    class PayWayTask extends CallbackLoadTask{

        private int amountValue;
        private String amountText, imageUrl, goodsName, orderSn;
        private int propId;

        public PayWayTask(Context context, int amountValue, String amountText, String imageUrl,
                          int propId, String goodsName, String orderSn){
            // Passes the context and the load_pay message to CallbackLoadTask along with two
            // flags.
            super(context, R.string.load_pay, true, false);
            this.amountText = amountText;
            this.amountValue = amountValue;
            this.imageUrl = imageUrl;
            this.propId = propId;
            this.goodsName = goodsName;
            this.orderSn =  orderSn;
        }

        protected HashMap<String, Object> requestPayWay(PayWayReq... payWays){
            try {
                // Waits 250 ms on the background thread before requesting; an interruption is only
                // printed and the request still goes ahead.
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Only the first request is sent.
            return me.zalverel.api.User.getInstance().paystyle(payWays[0]);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestPayWay((PayWayReq[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            dispatchResult((HashMap<String, Object>) o);
        }

        @Override
        protected void dispatchResult(HashMap result) {
            // The base dispatch runs first. Then the dialog is built from the parsed PayWayResp,
            // the stored order fields and the activity's orderId, and the activity is the
            // listener, so any result reloads the order.
            super.dispatchResult(result);
            if (result != null){
                PayWayResp payWay = new Gson().fromJson(GsonConverter.getInstance().encode(result), PayWayResp.class);
                payDialog = new RechargePayDialog(payWay, amountValue, amountText, imageUrl, 3,
                        propId, goodsName, orderSn, orderId, StoreOrderDetailActivity.this);
                payDialog.setPayResultListener(StoreOrderDetailActivity.this);
                // The dialog is built either way but shown only when isStateEnable allows it.
                if (isStateEnable())
                {
                    payDialog.show(getSupportFragmentManager(), "general");
                }
            } else {
                // On a null result the button keeps its disabled "支付中..." state until a later
                // detail load resets it.
                ToastUtil.show(HciApplication.getAppContext(), R.string.net_exception, Toast.LENGTH_SHORT, true);
            }
        }
    }

    @Override
    public void onPayResult(String result, int errCode) {
        // Every pay result reloads the detail, whatever the errCode, which also restores the
        // confirm button.
        loadOrderDetail(true);
        switch (errCode){
            default:
                break;
        }
    }

    /**
     * orderid and action are final because the button listener captures them; both buttons dismiss
     * the builder itself.
     */
    private  void showConfirmReceiptDialog(final int orderid, final int action) {
        final MyAlertDialog.Builder builder = new MyAlertDialog.Builder(StoreOrderDetailActivity.this);
        builder.setTitle(getResources().getString(R.string.hint))
                .setMessage(HciApplication.getAppContext().getString(R.string.confirm_goods))
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Any exception starting the task is printed, and the dialog is
                            // dismissed either way.
                            new OrderOperationTask().execute(new OrderOperationReq[]{new OrderOperationReq(orderid, action)});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        builder.dismiss();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismiss();
                    }
                })
                .show();
    }

    /**
     * A raw AsyncTask. orderIdText is set during the background call and read afterwards in
     * onPostExecute for the event payload.
     */
    class OrderOperationTask extends AsyncTask{

        private String orderIdText;

        @Override
        protected Object doInBackground(Object[] params) {
            return sendOperation((OrderOperationReq[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onOperationResult((HashMap<String, Object>) o);
        }

        protected HashMap<String, Object> sendOperation(OrderOperationReq... params) {
            OrderOperationReq orderOptReq = params[0];
            // The id is kept as text for the event posted on success.
            orderIdText = orderOptReq.getOrderid() + "";
            OrderDetail orderDetail = OrderDetail.getInstance();
            return orderDetail.action(orderOptReq);
        }

        protected void onOperationResult(HashMap<String, Object> result) {
            if (result != null) {
                // A response without a "status" key is ignored silently. With one, msg is toasted
                // whether the operation succeeded or not.
                if (result.containsKey("status")) {
                    // The casts require a boolean "status" and a string "msg" in the map.
                    final boolean status = (boolean) result.get("status");
                    final String msg = (String) result.get("msg");
                    ToastUtil.show(HciApplication.getAppContext(), msg, Toast.LENGTH_SHORT, true);
                    if (status) {
                        loadOrderDetail(true);
                        // On success the order list side is notified: order 42 posts
                        // MY_ORDER_DETAIL with the JSON {"orderId":"42"}.
                        EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.MY_ORDER_DETAIL, new JSONObject(java.util.Collections.singletonMap("orderId", orderIdText))));
                    }
                }
            }
        }
    }
}
