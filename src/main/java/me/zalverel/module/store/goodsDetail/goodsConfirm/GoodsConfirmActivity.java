/*
 * Runs the checkout screen for one store item. It reads the item from the launching intent, loads
 * the user's addresses, and asks the server to price the order for the current address, quantity
 * and coupon. It then submits the order and either finishes a zero-cost order at once or fetches
 * payment methods and shows a payment dialog. The fields addressId, couponId, quantity and
 * confirmData are shared by every reload. The address and coupon pickers report back through
 * onActivityResult with request codes 4112 and 4113, and each answer triggers a fresh pricing
 * request.
 */
package me.zalverel.module.store.goodsDetail.goodsConfirm;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.duokong.events.R;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.User;
import me.zalverel.bean.req.OrderConfirmReq;
import me.zalverel.bean.req.OrderGenerateReq;
import me.zalverel.bean.req.PayWayReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.AddressListResp;
import me.zalverel.bean.resp.OrderConfirmResp;
import me.zalverel.bean.resp.OrderGenerateResp;
import me.zalverel.bean.resp.PayWayResp;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.bet.BetResultDialog;
import me.zalverel.module.pay.RechargePayDialog;
import me.zalverel.module.store.task.AddressListTask;
import me.zalverel.module.store.task.OrderConfirmTask;
import me.zalverel.module.store.task.OrderGenerateTask;
import me.zalverel.module.user.coupon.CouponMainActivity;
import me.zalverel.module.user.myorder.orderdetail.StoreOrderDetailActivity;
import me.zalverel.module.user.personalSetting.addressmanage.AddressManageActivity;
import me.zalverel.task.CallbackLoadTask;
import me.zalverel.task.ResultCallback;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.ToastUtil;
import me.zalverel.views.AddGoodsLayout;
import me.zalverel.views.MyAlertDialog;

/**
 * 商品确认订单页面
 */
public class GoodsConfirmActivity extends HciActivity implements View.OnClickListener, RechargePayDialog.PayResultListener, AddGoodsLayout.GoodsCountListener {

    /**
     * Each load method builds a new task instance and stores it here, so these fields only ever
     * hold the most recent request of each kind.
     */
    private OrderConfirmTask confirmTask;//确认订单任务
    private OrderGenerateTask generateTask;//提交订单任务
    private AddressListTask addressTask;//地址列表任务

    /**
     * Created in PayTask.dispatchResult once payment methods arrive, and registered with this
     * activity as its PayResultListener.
     */
    private RechargePayDialog payHelper;//支付弹窗

    private TextView titleText;//标题文本框

    private View addressLayout;//地址布局
    private TextView consigneeText;//收货人
    private TextView phoneText;//手机号
    private TextView addressText;//地址

    private View notAddressLayout;//无地址布局

    private AddGoodsLayout addGoodsLayout;//添加商品布局
    private ImageView goodsImage;//商品图片
    private TextView beansText;//赠送金豆
    private TextView goodsNameText;//商品名称
    private TextView priceText;//商品价格

    private View couponsLayout;//优惠券
    private TextView orderPriceText;//订单价格
    private TextView payPriceText;//支付价格
    private TextView shippingPriceText;//配送费
    private TextView couponText;//优惠券
    private TextView payButton;//支付按钮

    private int goodsId;//商品id
    private String beans;//赠送金豆
    private String price;//商品价格
    private String goodsName;//商品名称

    /**
     * Stays -1 unless the intent supplies a type. The value -2 hides the address section, and the
     * pay check demands an address only while this is -1.
     */
    private int goodsType = -1;//商品类型

    /**
     * Kept as text because AddGoodsLayout reports it that way; every pricing and order request
     * parses it with Integer.valueOf.
     */
    private String quantity = "1";//购买数量

    /**
     * The value -1 means no address is chosen yet; loadAddress uses that to pick the default
     * address instead of looking one up by id.
     */
    private int addressId = -1;//收货地址id

    /**
     * Null until the first successful pricing response; submitOrder and the coupon click both
     * return early while it is null.
     */
    private OrderConfirmResp.DataBean confirmData;//返回结果

    private List<AddressListResp.DataBean> addresses = new ArrayList<>();//地址列表

    private long lastClickTime;//上次点击支付的时间，用于防止重复点击
    /**
     * The value -1 means no coupon is chosen. loadOrderConfirm then uses the request overload
     * without a coupon, while submitOrder always passes the value, -1 included.
     */
    private int couponId = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_confirm);
        // initView must run first because the address and pricing callbacks write straight into
        // the views it looks up.
        initView();
        loadAddress();
    }

    /*********************************************initView*****************************************************/
    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        // A missing goodsId falls back to 0; beans, price and name are shown right away and later
        // overwritten by the server's formatted values.
        goodsId = intent.getIntExtra("goodsId", 0);
        beans = intent.getStringExtra("beans");
        price = intent.getStringExtra("price");
        goodsName = intent.getStringExtra("goodsName");
        goodsType = intent.getIntExtra("goodsType", -1);
        // Items of type -2 need no delivery, so the whole address block is hidden.
        if (goodsType == -2) {//该类型商品不需要地址
            findViewById(R.id.llAddress).setVisibility(View.GONE);
        }
        findViewById(R.id.ivBack).setOnClickListener(this);

        titleText = (TextView)findViewById(R.id.tvTitle);
        titleText.setText("填写订单");

        addressLayout = findViewById(R.id.ll_update_address);
        addressLayout.setOnClickListener(this);
        consigneeText = (TextView)findViewById(R.id.tv_consignee);
        phoneText = (TextView)findViewById(R.id.tv_phone);
        addressText = (TextView)findViewById(R.id.tv_address);

        notAddressLayout = findViewById(R.id.ll_notAddress);
        notAddressLayout.setOnClickListener(this);

        addGoodsLayout = (AddGoodsLayout)findViewById(R.id.llAddGoods);
        // The cast picks AddGoodsLayout's listener overload, so count changes reach
        // onQuantityChange instead of the click handler.
        addGoodsLayout.setOnClickListener((AddGoodsLayout.GoodsCountListener) this);
        addGoodsLayout.setTvContentText("1");

        payButton = (TextView)findViewById(R.id.tvPay);
        // Kept disabled until a pricing response arrives, whether it succeeds or fails, so no
        // order can be placed before confirmData exists.
        payButton.setEnabled(false);
        payButton.setOnClickListener(this);

        goodsImage = (ImageView)findViewById(R.id.image);
        beansText = (TextView)findViewById(R.id.tvBeans);
        beansText.setText(beans);

        goodsNameText = (TextView)findViewById(R.id.tvGoodsName);
        goodsNameText.setText(goodsName);

        priceText = (TextView)findViewById(R.id.tvPrice);
        priceText.setText(price);

        couponsLayout = findViewById(R.id.llCoupons);
        couponsLayout.setOnClickListener(this);

        orderPriceText = (TextView)findViewById(R.id.tvOrderPrice);
        payPriceText = (TextView)findViewById(R.id.tvPayPrice);
        shippingPriceText = (TextView)findViewById(R.id.tvShippingPrice);
        couponText = (TextView)findViewById(R.id.tvCoupon);

    }

    /********************************************加载数据*****************************************************/
    /**
     * 加载收获地址列表
     */
    private void loadAddress() {

        addressTask = new AddressListTask(this);
        addressTask.setCallback(new ResultCallback() {
            @Override
            public void onSuccess(HashMap<String, Object> dataMap) {
                // With a null map nothing below runs, not even the pricing request, so the pay
                // button keeps the disabled state set in initView.
                if (dataMap != null) {
                    Gson gson = new Gson();
                    AddressListResp resp = gson.fromJson(GsonConverter.getInstance().encode(dataMap), AddressListResp.class);
                    List<AddressListResp.DataBean> addressList = resp.getData();
                    // An empty list swaps the address card for the add-address prompt; the loop
                    // and fallback below then leave addressId untouched.
                    if (addressList.size() == 0) {
                        addressLayout.setVisibility(View.GONE);
                        notAddressLayout.setVisibility(View.VISIBLE);
                    }else{
                        addressLayout.setVisibility(View.VISIBLE);
                        notAddressLayout.setVisibility(View.GONE);
                    }

                    addresses = addressList;
                    boolean flag = false;//是否已经设置过地址
                    // This loop has two modes. With addressId -1 it takes the entry flagged as
                    // default; otherwise it looks for the id returned by the address manager. For
                    // example, with addressId -1 and entries id 5 (not default) and id 9
                    // (default), it picks 9. With addressId 7 and no entry 7, the flag stays false
                    // and the fallback below picks id 5.
                    for (int i=0; i < addressList.size(); i++) {//将默认地址显示在卡中
                        AddressListResp.DataBean address = addressList.get(i);
                        if (addressId == -1) {//默认第一次不传addressId。其他操作会传addressId
                            if (address.getIsDefault() == 1) {
                                //设置了默认地址
                                flag = true;
                                addressId = address.getId();
                                consigneeText.setText(address.getConsignee());
                                phoneText.setText(address.getMobile());
                                addressText.setText(address.getAddress());
                                break;
                            }
                        }else {
                            //添加了地址和操作了地址列表切换了地址
                            if (addressId == address.getId()) {
                                //找到了选中的地址
                                flag = true;
                                consigneeText.setText(address.getConsignee());
                                phoneText.setText(address.getMobile());
                                addressText.setText(address.getAddress());
                                break;
                            }
                        }

                    }
                    // Covers both a list with no default and a chosen id that is no longer in the
                    // list, by switching to the first entry.
                    if (!flag && addressList.size() > 0) {
                        //没有默认地址，取地址列表中第一个地址
                        addressId = addressList.get(0).getId();
                        consigneeText.setText(addressList.get(0).getConsignee());
                        phoneText.setText(addressList.get(0).getMobile());
                        addressText.setText(addressList.get(0).getAddress());
                    }
                    // Pricing always follows with the addressId just resolved, because the
                    // server's totals and shipping depend on it.
                    loadOrderConfirm(false);
                }
            }

            @Override
            public void onFailure(HashMap<String, Object> dataMap) {
                // On failure the no-address prompt is shown, but pricing still runs with whatever
                // addressId was held before.
                addressLayout.setVisibility(View.GONE);
                notAddressLayout.setVisibility(View.VISIBLE);
                loadOrderConfirm(false);
            }
        });
        addressTask.execute(new UserReq[]{new UserReq()});
    }

    /**
     * 加载确认订单页面信息
     */
    private void loadOrderConfirm(boolean isDialog) {
        // isDialog is handed to the task; every call in this class passes false.
        confirmTask = new OrderConfirmTask(this,isDialog);
        confirmTask.setCallback(new ResultCallback() {
            @Override
            public void onSuccess(HashMap<String, Object> dataMap) {
                // The button comes back on success and on failure, even when the map is null and
                // nothing else is updated.
                payButton.setEnabled(true);
                if (dataMap != null) {
                    Gson gson = new Gson();
                    OrderConfirmResp resp = gson.fromJson(GsonConverter.getInstance().encode(dataMap), OrderConfirmResp.class);
                    OrderConfirmResp.DataBean data = resp.getData();
                    // The server's stock caps how high the quantity control can go.
                    addGoodsLayout.setStock(data.getStock());//最大购买数量
                    confirmData = data;
                    ImageLoader.getInstance().loadImage(GoodsConfirmActivity.this, data.getImage(), goodsImage);
                    goodsNameText.setText(data.getGoodsName());
                    priceText.setText("¥ " + data.getPriceStr());
                    beansText.setText("送 " + data.getGiftBeans() + "金豆");
                    orderPriceText.setText("¥ " + data.getOrderPriceStr());
                    payPriceText.setText("¥ " + data.getPayPriceStr());
                    shippingPriceText.setText("¥ " + data.getShippingPriceStr());

                    OrderConfirmResp.DataBean.UserCouponBean coupon = confirmData.getUserCoupon();
                    if (coupon != null) {
                        List<OrderConfirmResp.DataBean.UserCouponBean.InvalidListBean> invalidList = coupon.getInvalidList();
                        List<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean> usableList = coupon.getUsableList();
                        // Coupons count as unavailable when either list is null or both are empty;
                        // the row is then greyed and made unclickable, matching the check in
                        // onClick.
                        if (invalidList == null || usableList == null || (invalidList.size() <= 0 && usableList.size() <= 0)){
                            //整个list都是空的
                            couponText.setText("无可用优惠券");
                            couponText.setTextColor(getResources().getColor(R.color.color_9a9a9a));
                            couponsLayout.setEnabled(false);
                        } else {
                            couponsLayout.setEnabled(true);
                            couponText.setText("选择优惠券");
                            // The first usable coupon whose activity value is "1" is treated as
                            // applied. Types 1 to 4 show the discount amount from couponPriceStr,
                            // and type 5 shows the coupon's product name. Any other type leaves
                            // the plain prompt text.
                            for (OrderConfirmResp.DataBean.UserCouponBean.UsableListBean usable : usableList) {
                                if( "1".equals(usable.getActivity())  ){//该优惠券已经选
                                    switch (usable.getTypeId()) {
                                        case 1:
                                            couponText.setText("- ¥" + confirmData.getCouponPriceStr());
                                            break;
                                        case 2:
                                            couponText.setText("- ¥" + confirmData.getCouponPriceStr());
                                            break;
                                        case 3:
                                            couponText.setText("- ¥" + confirmData.getCouponPriceStr());
                                            break;
                                        case 4:
                                            couponText.setText("- ¥" + confirmData.getCouponPriceStr());
                                            break;
                                        case 5:
                                            couponText.setText("已选 " + usable.getProductName());
                                            break;
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        //没有优惠券信息
                        couponText.setText("无可用优惠券");
                        couponText.setTextColor(getResources().getColor(R.color.color_9a9a9a));
                        couponsLayout.setEnabled(false);
                    }



                }
            }

            @Override
            public void onFailure(HashMap<String, Object> dataMap) {
                payButton.setEnabled(true);
            }
        });
        // A coupon id is sent only after the user has picked one; before that, the shorter
        // constructor leaves the coupon choice to the server.
        if (couponId != -1) {
            confirmTask.execute(new OrderConfirmReq[]{new OrderConfirmReq(goodsId, addressId, Integer.valueOf(quantity), goodsType,couponId)});
        } else {
            confirmTask.execute(new OrderConfirmReq[]{new OrderConfirmReq(goodsId, addressId, Integer.valueOf(quantity), goodsType)});
        }
    }

    /******************************************点击事件********************************************************/
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ll_update_address://修改收货地址
            case R.id.ll_notAddress://添加收货地址
                intent = new Intent(GoodsConfirmActivity.this, AddressManageActivity.class);
                intent.putExtra("flag", true);
                // Request code 4112 routes the picker's answer to the address branch of
                // onActivityResult.
                startActivityForResult(intent, 4112);
                break;
            case R.id.tvPay://立即支付按钮
                long nowTime = System.currentTimeMillis();
                // Drops taps within one second of the last accepted tap. For example, with
                // lastClickTime 10000, a tap at 10800 is ignored because 11000 >= 10800, while a
                // tap at 11001 goes through. Ignored taps do not move lastClickTime.
                if (lastClickTime > 0 && lastClickTime + 1000 >= nowTime) {
                    return;
                }
                lastClickTime = nowTime;
                // Only items whose type is still -1 require an address; any other type may be
                // ordered with addressId -1.
                if (goodsType == -1 && addressId == -1) {
                    showAddressDialog();
                    return;
                }else {
                    // Disabled before any submit path to block a second order; submitOrder's
                    // callbacks or the dialog's left button turn it back on.
                    payButton.setEnabled(false);
                    if ("¥ 0.00".equals(payPriceText.getText().toString())) {
                        BetResultDialog betDialog = new BetResultDialog();
                        betDialog.setListener(new BetResultDialog.BetResultListener() {
                            @Override
                            public void onRightClick() {
                                submitOrder();
                            }
                            @Override
                            public void onLeftClick() {
                                payButton.setEnabled(true);
                            }
                        });
                        // A zero-cost order gets an extra confirmation: the right button submits
                        // it, and the left button only re-enables the pay button.
                        betDialog.setData(Gravity.CENTER, "再看看", "确认", "扣除优惠后还需支付0元", "确认下单?", null, "orderDetail", false);
                        betDialog.show(getSupportFragmentManager(), "orderDetail");
                    }else {
                        submitOrder();
                    }
                }
                break;
            case R.id.llCoupons:
                if (confirmData == null) {
                    return;
                }
                OrderConfirmResp.DataBean.UserCouponBean coupon = confirmData.getUserCoupon();
                if (coupon != null) {
                    List<OrderConfirmResp.DataBean.UserCouponBean.InvalidListBean> invalidList = coupon.getInvalidList();
                    List<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean> usableList = coupon.getUsableList();
                    // The picker opens only under the same non-empty condition that enabled the
                    // row; both lists travel as Serializable extras under request code 4113.
                    if (invalidList != null && usableList != null && (invalidList.size() > 0 || usableList.size() > 0)) {
                        intent = new Intent(this, CouponMainActivity.class);
                        intent.putExtra("invalid",(Serializable) invalidList);
                        intent.putExtra("usable",(Serializable) usableList);
                        startActivityForResult(intent, 4113);
                    }
                }
                break;

        }
    }

    /**
     * 提交订单数据，下单
     */
    private void submitOrder() {
        // Without a pricing result there is no specification id or image to use, so the order is
        // not sent.
        if (confirmData == null) {
            return;
        }
        generateTask = new OrderGenerateTask(this);
        generateTask.setCallback(new ResultCallback() {
            @Override
            public void onSuccess(HashMap<String, Object> dataMap) {
                // Re-enabled as soon as the order is created, before payment starts.
                payButton.setEnabled(true);
                Gson gson = new Gson();
                OrderGenerateResp generateResp = gson.fromJson(GsonConverter.getInstance().encode(dataMap), OrderGenerateResp.class);
                // A zero total skips payment and reports status 1 with the new order id straight
                // to onPayResult, which opens the order detail page.
                if ("¥ 0.00".equals(payPriceText.getText().toString())) {
                    onPayResult(generateResp.getData().getOrderId(), 1);
                } else {
                    // Otherwise the order data from the response, plus the image and name from the
                    // pricing result, go to PayTask, which requests payment methods with
                    // PayWayReq(3).
                    new PayTask(GoodsConfirmActivity.this, generateResp.getData().getPayTotal()
                            , generateResp.getData().getPayTotalStr(), confirmData.getImage(),
                            generateResp.getData().getPropId(), confirmData.getGoodsName(),
                            generateResp.getData().getOrderSn(), generateResp.getData().getOrderId())
                            .execute(new PayWayReq[]{new PayWayReq(3)});
                }

            }

            @Override
            public void onFailure(HashMap<String, Object> dataMap) {
                payButton.setEnabled(true);
                // A toast with the server message is shown only when the map is present and its
                // status flag is false.
                if ( dataMap != null && !(boolean)dataMap.get("status")) {
                    ToastUtil.show(HciApplication.getAppContext(), dataMap.get("msg") + "", Toast.LENGTH_SHORT, true);
                }
            }
        });
        // An empty specification id means no variant was chosen, so the request overload without a
        // specification is used.
        if ("".equals(confirmData.getSpecificationId())) {
            //未指定商品规格
            generateTask.execute(new OrderGenerateReq[]{new OrderGenerateReq(goodsId, couponId, addressId,
                    Integer.valueOf(quantity), goodsType)});
        } else {
            //已经指定商品规格
            generateTask.execute(new OrderGenerateReq[]{new OrderGenerateReq(goodsId, couponId, addressId,
                    Integer.valueOf(quantity), goodsType, confirmData.getSpecificationId())});
        }


    }

    /**
     * 处理选择收货地址和优惠券的结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing, so the current address and coupon stay in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4112://选择收货地址
                    if (data != null && data.getExtras() != null) {
                        // Extras present means an address was picked or added; its id, 0 if
                        // absent, is then looked up in the reloaded list.
                        addressId = data.getIntExtra("id", 0);//新添加的地址
                    } else {
                        // No extras sets addressId back to -1, so loadAddress falls back to the
                        // default or first address.
                        addressId = -1;//删除了地址
                    }
                    loadAddress();
                    break;
                case 4113://选择优惠券
                    // A missing couponId extra gives -1, which clears the coupon for the next
                    // pricing request.
                    couponId = data.getIntExtra("couponId", -1);
                    loadOrderConfirm(false);
                    break;
            }
        }
    }

    @Override
    public void onPayResult(String orderId, int orderStatus) {
        // Only status 1 leaves the screen and opens the order detail page; any other status keeps
        // checkout open.
        if (orderStatus == 1) {
            finish();
            //跳转到订单详情页面
            Intent intent = new Intent(GoodsConfirmActivity.this, StoreOrderDetailActivity.class);
            intent.putExtra("orderStatusName", "订单详情");
            intent.putExtra("orderId", orderId);
            intent.putExtra("orderStatus", orderStatus);
            startActivity(intent);
        }
    }

    /**
     * 数量改变重新加载订单信息
     *
     * @param count
     */
    @Override
    public void onQuantityChange(String count) {
        // Every count change sends a fresh pricing request, so totals, coupon text and stock
        // follow the new quantity.
        quantity = count;
        loadOrderConfirm(false);
    }

    /**
     * 显示添加地址的提示对话框
     */
    private void showAddressDialog() {
        // Both buttons close the dialog through the builder; confirm also opens the address
        // manager with the same code 4112 used by the address rows.
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.hint)).setMessage(HciApplication.getAppContext().getString(R.string.select_delivery_address))
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(GoodsConfirmActivity.this, AddressManageActivity.class);
                        intent.putExtra("flag", true);
                        startActivityForResult(intent, 4112);
                        builder.dismiss();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
            }
        }).show();
    }

    /**
     * Fetches the available payment methods in the background and then shows RechargePayDialog.
     * Its fields carry the order data from the order response through to that dialog.
     */
    class PayTask extends CallbackLoadTask {
        private int payTotal;//支付价格
        private String payTotalStr;//显示支付价格
        private String image;//商品图片
        private int propId;
        private String goodsName;
        private String orderSn;
        private String orderId;

        @Override
        protected Object doInBackground(Object[] params) {
            // The request array is passed straight to requestPayWay; onPostExecute then hands the
            // resulting map to dispatchResult.
            return requestPayWay((PayWayReq[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            dispatchResult((HashMap) result);
        }

        public PayTask(Context context, int payTotal, String payTotalStr, String image, int propId, String goodsName, String orderSn, String orderId) {
            super(context, R.string.load_pay, true,false);
            this.payTotalStr = payTotalStr;
            this.payTotal = payTotal;
            this.image = image;
            this.propId = propId;
            this.goodsName = goodsName;
            this.orderSn = orderSn;
            this.orderId = orderId;
        }

        protected HashMap<String, Object> requestPayWay(PayWayReq... req) {
            try {
                // Waits 200 ms before the request; if interrupted, it only logs the stack trace
                // and still makes the request.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Only the first request in the array is sent.
            return User.getInstance().paystyle(req[0]);
        }

        @Override
        protected void dispatchResult(HashMap resultMap) {
            super.dispatchResult(resultMap);
            if (resultMap != null) {
                Gson gson = new Gson();
                PayWayResp data = gson.fromJson(GsonConverter.getInstance().encode(resultMap), PayWayResp.class);
                // The 3 passed here matches the PayWayReq(3) used to fetch these methods; this
                // activity receives the dialog's result through onPayResult.
                payHelper = new RechargePayDialog(data, payTotal, payTotalStr, image, 3, propId, goodsName, orderSn, orderId, GoodsConfirmActivity.this);
                payHelper.setPayResultListener(GoodsConfirmActivity.this);
                payHelper.show(getSupportFragmentManager(), "general");
            }else {
                // A null result means no payment methods came back, so only a network error toast
                // is shown and no dialog appears.
                ToastUtil.show(HciApplication.getAppContext(),R.string.net_exception,Toast.LENGTH_SHORT,true);
            }
        }
    }
}
