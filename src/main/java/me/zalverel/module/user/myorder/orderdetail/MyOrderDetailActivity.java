/*
 * Shows the details of one order and lets the user act on it: reveal or copy a virtual card,
 * confirm receipt, or open a logistics page. onCreate reads the order id and status from the
 * launching Intent, then loadOrderDetail starts OrderInfoTask, and on status "6" also
 * LogisticsInfoTask. Each task's result is parsed with Gson into a response bean and written into
 * the views on completion. The detailResp field, set by OrderInfoTask, is shared state: the click
 * handlers and CardTask read it and update its isView flag. Confirming receipt runs
 * OrderActionTask, which reloads the whole detail on success.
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

import com.duokong.events.R;
import com.google.gson.Gson;

import java.util.HashMap;

import me.zalverel.api.OrderDetail;
import me.zalverel.task.CallbackLoadTask;
import me.zalverel.task.ResultCallback;
import me.zalverel.bean.req.LogisticsInfoReq;
import me.zalverel.bean.req.MyOrderDetailReq;
import me.zalverel.bean.req.OrderOperationReq;
import me.zalverel.bean.resp.GetCardResp;
import me.zalverel.bean.resp.LogisticsInfoResp;
import me.zalverel.bean.resp.MyOrderDetailResp;
import me.zalverel.module.user.myorder.task.LogisticsInfoTask;
import me.zalverel.util.LogUtil;
import me.zalverel.util.ToastUtil;
import me.zalverel.util.ClipboardUtils;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.GsonConverter;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.x5.X5PopActivity;
import me.zalverel.views.MyAlertDialog;

import org.json.JSONObject;

public class MyOrderDetailActivity extends HciActivity implements View.OnClickListener {
    private View expressLayout;
    private TextView acceptStationView;
    private TextView acceptTimeView;

    private TextView logisticCodeView;

    private ImageView goodsImage;
    private TextView goodsNameView;
    private TextView goodsNumView;
    private TextView totalBeansView;
    private TextView orderSnView;
    private TextView orderStatusView;
    private TextView addTimeView;

    private View shippingNameLayout;
    private TextView shippingNameView;
    private View shippingNumberLayout;
    private TextView shippingNumberView;

    private View addressUpdateLayout;
    private TextView consigneeView;
    private TextView phoneView;
    private TextView addressView;

    private View virtualLayout;
    private TextView checkCardView;
    private TextView cardView;

    private View orderStatusLayout;

    private TextView lookLogisticsView;

    /**
     * Order id from the Intent extra "orderId"; it is sent to the detail, logistics and
     * confirm-receipt requests.
     */
    private String orderId;
    /**
     * Parsed detail response, null until OrderInfoTask delivers a result; the card and logistics
     * click branches read it.
     */
    private MyOrderDetailResp detailResp;
    /**
     * Status string from the Intent, not from the server, so a reload after confirming receipt
     * still decides on logistics using this first value.
     */
    private String orderStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_detail);

        // Both extras come from whoever started this activity; missing extras leave the fields
        // null, and "6".equals(null) simply skips logistics.
        orderId = getIntent().getStringExtra("orderId");
        orderStatus = getIntent().getStringExtra("orderStatus");
        initView();
        // initView must run first because the loaders write into the views it looks up.
        loadOrderDetail();
    }

    /**
     * 加载订单详情数据
     */
    private void loadOrderDetail() {
        // The logistics block is only filled for status "6"; for any other value it is hidden and
        // no logistics request is made.
        if ("6".equals(orderStatus)) {
            //订单状态为6时获取物流信息
            loadLogistics();
        } else {
            expressLayout.setVisibility(View.GONE);
        }
        // A fresh task is created on each call because an AsyncTask instance can execute only
        // once.
        OrderInfoTask task = new OrderInfoTask(this);
        MyOrderDetailReq req = new MyOrderDetailReq(orderId);
        task.execute(new MyOrderDetailReq[]{req});
    }

    @Override
    protected void initView() {
        super.initView();
        expressLayout = findViewById(R.id.rlExpress);
        expressLayout.setOnClickListener(this);
        acceptStationView = (TextView) findViewById(R.id.tvAcceptStation);
        acceptTimeView = (TextView) findViewById(R.id.tvAcceptTime);
        logisticCodeView = (TextView) findViewById(R.id.tvLogisticCode);

        TextView titleTv = (TextView) findViewById(R.id.tvTitle);
        titleTv.setText(R.string.order_detail);
        View backBtn = findViewById(R.id.ivBack);
        backBtn.setOnClickListener(this);

        goodsImage = (ImageView) findViewById(R.id.img_originalImg);
        goodsNameView = (TextView) findViewById(R.id.tvGoodsName);
        goodsNumView = (TextView) findViewById(R.id.tvGoodsNum);
        totalBeansView = (TextView) findViewById(R.id.tvTotalGoldBeans);
        orderSnView = (TextView) findViewById(R.id.tvOrderSn);
        orderStatusView = (TextView) findViewById(R.id.tvOrderStatusName);
        addTimeView = (TextView) findViewById(R.id.tvAddTime);

        shippingNameLayout = findViewById(R.id.llShippingName);
        shippingNameView = (TextView) findViewById(R.id.tvShippingName);
        shippingNumberLayout = findViewById(R.id.llShippingNumber);
        shippingNumberView = (TextView) findViewById(R.id.tvShippingNumber);

        addressUpdateLayout = findViewById(R.id.ll_update_address);
        consigneeView = (TextView) findViewById(R.id.tv_consignee);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        addressView = (TextView) findViewById(R.id.tv_address);

        virtualLayout = findViewById(R.id.llVirtual);
        checkCardView = (TextView) findViewById(R.id.tvCheckCard);
        checkCardView.setOnClickListener(this);
        cardView = (TextView) findViewById(R.id.tvCard);

        orderStatusLayout = findViewById(R.id.llOrderStatus);

        // The confirm-goods view is found under the name bottomLayout but is only given the click
        // listener here.
        View bottomLayout = findViewById(R.id.tvConfirmGoods);
        bottomLayout.setOnClickListener(this);

        lookLogisticsView = (TextView) findViewById(R.id.tvLookLogistics);
        lookLogisticsView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvCheckCard:
                // isView 0 means the card has not been revealed yet, so the first tap fetches it;
                // once CardTask sets isView to 1, later taps copy the shown text instead.
                if (detailResp.getData().getIsView() == 0) {
                    loadCard(detailResp.getData().getOrderId() + "");
                } else {
                    ClipboardUtils.copyToClipboard(this, cardView.getText().toString());
                }
                break;
            case R.id.tvConfirmGoods:
                // Status code 4 is passed through confirmReceipt into the OrderOperationReq sent
                // by OrderActionTask.
                confirmReceipt(orderId, 4);
                break;
            case R.id.tvLookLogistics:
                try {
                    JSONObject json = new JSONObject();
                    // The logistics page is opened in X5PopActivity by passing a JSON string with
                    // location, title and style; the order id is taken from the loaded detail, not
                    // from the orderId field.
                    json.put("location", "/order/logisticsinfo?orderid=" + detailResp.getData().getOrderId());
                    json.put("title", HciApplication.getAppContext().getString(R.string.title_look_logistics));
                    json.put("style", "default");
                    Intent intent = new Intent(this, X5PopActivity.class);
                    intent.putExtra("json", json.toString());
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * 查询物流信息
     */
    private void loadLogistics() {
        // The callback below runs with the task's result map and fills or hides the express block.
        LogisticsInfoTask task = new LogisticsInfoTask(this);
        task.setCallback(new ResultCallback() {
            @Override
            public void onSuccess(HashMap<String, Object> data) {
                // A null map leaves the block as laid out, neither filled nor hidden.
                if (data == null) {
                    return;
                }
                LogUtil.log("http", GsonConverter.getInstance().encode(data));
                Gson gson = new Gson();
                // The map is serialised back to JSON and read into LogisticsInfoResp, so field
                // names in the map must match the bean.
                LogisticsInfoResp resp = gson.fromJson(GsonConverter.getInstance().encode(data), LogisticsInfoResp.class);

                // Every link in the chain is checked before use; a missing data object or an empty
                // traces list hides the block instead.
                if (resp != null && resp.getData() != null && resp.getData().getTraces() != null && resp.getData().getTraces().size() > 0) {
                    // Only the first trace is shown, so its station and time are what the user
                    // sees.
                    LogisticsInfoResp.DataBean.TracesBean bean = resp.getData().getTraces().get(0);
                    acceptStationView.setText(bean.getAcceptStation());
                    acceptTimeView.setText(bean.getAcceptTime());
                    logisticCodeView.setText(resp.getData().getLogisticCode());
                } else {
                    expressLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(HashMap<String, Object> data) {
                if (data == null) {
                    return;
                }
                LogUtil.log("http", GsonConverter.getInstance().encode(data));
                // On failure the block is hidden, but only when a non-null map was delivered.
                expressLayout.setVisibility(View.GONE);
            }
        });
        task.execute(new LogisticsInfoReq[]{new LogisticsInfoReq(orderId)});
    }

    /**
     * The parameter shadows the orderId field; callers pass the id from the loaded detail as a
     * string.
     */
    private void loadCard(String orderId) {
        CardTask task = new CardTask(this);
        MyOrderDetailReq req = new MyOrderDetailReq(orderId);
        task.execute(new MyOrderDetailReq[]{req});
    }


    /**
     * 加载订单详情的异步任务
     */
    class OrderInfoTask extends CallbackLoadTask {

        public OrderInfoTask(Context context) {
            // Same message resource as CardTask but with true as the third argument, where
            // CardTask passes false.
            super(context, R.string.load_pay, true);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return this.fetchInfo((MyOrderDetailReq[]) params);
        }

        protected HashMap<String, Object> fetchInfo(MyOrderDetailReq... reqs) {
            OrderDetail server = OrderDetail.getInstance();
            // Only the first request is used; extra requests are ignored.
            return server.info(reqs[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.dispatchResult((HashMap<String, Object>) result);
        }

        @Override
        protected void dispatchResult(HashMap result) {
            // The base handler runs before parsing, so it sees null results too.
            super.dispatchResult(result);
            if (result == null) {
                return;
            }
            // Replaces detailResp on every load, so a reload also resets the isView flag to the
            // server's value.
            detailResp = new Gson().fromJson(GsonConverter.getInstance().encode(result), MyOrderDetailResp.class);
            MyOrderDetailResp.DataBean data = detailResp.getData();
            if (data == null) {
                return;
            }
            bindData(data);
        }

        private void bindData(MyOrderDetailResp.DataBean data) {
            // Every view is rewritten on each load, so a reload after confirming receipt refreshes
            // the page in place.
            ImageLoader.getInstance().loadImage(MyOrderDetailActivity.this, data.getGoodsImgUrl(), goodsImage);
            goodsNameView.setText(data.getGoodsName());
            goodsNumView.setText("数量：" + data.getGoodsNum());
            totalBeansView.setText(data.getTotalGoldBeans() + "");
            orderSnView.setText(data.getOrderSn());
            // Status 5 is drawn in the colour E04B1F, every other status in 067ee7.
            orderStatusView.setTextColor(5 == data.getOrderStatus() ? getResources().getColor(R.color.color_E04B1F) : getResources().getColor(R.color.color_067ee7));
            orderStatusView.setText(data.getOrderStatusName());
            addTimeView.setText(data.getAddtime());

            // Each shipping row is hidden when its text is null or empty, and shown otherwise.
            shippingNameLayout.setVisibility(TextUtils.isEmpty(data.getShippingName()) ? View.GONE : View.VISIBLE);
            shippingNameView.setText(data.getShippingName());
            shippingNumberLayout.setVisibility(TextUtils.isEmpty(data.getShippingNumber()) ? View.GONE : View.VISIBLE);
            shippingNumberView.setText(data.getShippingNumber());

            // Virtual goods (isVirtual 1) hide the logistics link and address and may show the
            // card area; all others show the address and logistics link and hide the card area.
            if (data.getIsVirtual() == 1) {
                lookLogisticsView.setVisibility(View.GONE);
                addressUpdateLayout.setVisibility(View.GONE);
                if (data.getOrderStatus() == 6 || data.getOrderStatus() == 14) {
                    //订单状态为6或14时，虚拟商品显示卡密区域
                    virtualLayout.setVisibility(View.VISIBLE);

                    // With isView 0 a placeholder text is shown and the user must tap to fetch;
                    // otherwise the card is fetched at once and the button offers copying.
                    if (data.getIsView() == 0) {
                        checkCardView.setText(R.string.check_card);
                        cardView.setText(R.string.no_see_card);
                    } else {
                        checkCardView.setText(R.string.copy_card);
                        loadCard(data.getOrderId() + "");
                    }
                } else {
                    virtualLayout.setVisibility(View.GONE);
                }
            } else {
                lookLogisticsView.setVisibility(View.VISIBLE);
                virtualLayout.setVisibility(View.GONE);
                addressUpdateLayout.setVisibility(View.VISIBLE);
                consigneeView.setText(data.getConsignee());
                phoneView.setText(data.getMobile());
                addressView.setText("地址：" + data.getAddress());
            }

            // The status panel with the confirm-goods button shows when the status name is "待收货"
            // or the status code is 6, and is hidden otherwise.
            if ("待收货".equals(data.getOrderStatusName()) || data.getOrderStatus() == 6) {
                orderStatusLayout.setVisibility(View.VISIBLE);
            } else {
                orderStatusLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示卡密异步请求
     */
    class CardTask extends CallbackLoadTask {
        public CardTask(Context context) {
            // False here, where OrderInfoTask passes true.
            super(context, R.string.load_pay, false);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return this.fetchProduct((MyOrderDetailReq[]) params);
        }

        protected HashMap<String, Object> fetchProduct(MyOrderDetailReq... reqs) {
            OrderDetail server = OrderDetail.getInstance();
            // Calls the showproduct endpoint with the same request type as the detail load.
            return server.showproduct(reqs[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.dispatchResult((HashMap<String, Object>) result);
        }

        @Override
        protected void dispatchResult(HashMap result) {
            super.dispatchResult(result);
            if (result == null) {
                return;
            }
            // The map is turned into JSON via JSONObject here, unlike the GsonConverter path used
            // by the other tasks.
            JSONObject jsonObject = new JSONObject(result);
            Gson gson = new Gson();
            GetCardResp resp = gson.fromJson(jsonObject.toString(), GetCardResp.class);
            // Only a response whose status is true updates the views; a false status leaves the
            // placeholder text in place.
            if (resp.isStatus()) {
                checkCardView.setText(R.string.copy_card);
                cardView.setText(resp.getData());
                // Marking the cached detail as viewed makes the next tap on the check-card view
                // copy instead of fetching again.
                detailResp.getData().setIsView(1);
            }
        }
    }

    /**
     * 确认收货异步请求
     */
    class OrderActionTask extends AsyncTask {
        /**
         * Set from the request in the background thread.
         */
        private String orderIdText;

        @Override
        protected Object doInBackground(Object[] params) {
            return this.performAction((OrderOperationReq[]) params);
        }

        protected HashMap<String, Object> performAction(OrderOperationReq... reqs) {
            OrderDetail server = OrderDetail.getInstance();
            OrderOperationReq req = reqs[0];
            // Concatenating with "" turns the request's order id into its text form.
            orderIdText = req.getOrderid() + "";
            return server.action(req);
        }


        @Override
        protected void onPostExecute(Object result) {
            this.onActionResult((HashMap<String, Object>) result);
        }

        protected void onActionResult(HashMap<String, Object> result) {
            // A result without a "status" key is ignored with no toast.
            if (result != null && result.containsKey("status")) {
                // The value is unboxed to a boolean, so it must be a Boolean in the map.
                boolean status = (boolean) result.get("status");
                String msg = (String) result.get("msg");
                // The server's message is shown whether the action succeeded or not.
                ToastUtil.show(HciApplication.getAppContext(), msg, 0, new boolean[]{true});
                if (status) {
                    // On success the whole detail is reloaded to show the new state.
                    loadOrderDetail();
                }
            }
        }
    }

    /**
     * The request is sent only after the user confirms in the dialog; cancelling just closes it.
     */
    private void confirmReceipt(final String orderId, final int status) {
        final MyAlertDialog.Builder dialog = new MyAlertDialog.Builder(this);
        dialog.setTitle(getResources().getString(R.string.hint)).setMessage(HciApplication.getAppContext().getString(R.string.confirm_goods)).setPositiveButton
                (getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int which) {
                try {
                    OrderActionTask orderActionTask = new OrderActionTask();
                    // Integer.valueOf throws on a null or non-numeric order id; the catch below
                    // then prints it and no request is sent.
                    orderActionTask.execute(new OrderOperationReq[]{new OrderOperationReq(Integer.valueOf(orderId), status)});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog is dismissed whether or not the task was started.
                dialog.dismiss();
            }
        }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.dismiss();
            }
        }).show();
    }
}
