/*
 * Drives the order-confirmation screen for a single store item. It reads the item's id, type and
 * display text from the fragment arguments, loads the user's addresses, then asks the server to
 * price the order for the chosen address, quantity and coupon, and shows the returned prices and
 * coupon state. The address picker, the coupon picker and the goods-count widget each update one
 * field and trigger a reload. Tapping pay submits the order, then either opens the order detail
 * directly when nothing is owed or fetches payment methods and shows a payment dialog, whose
 * outcome returns through onPayResult. The addressId, couponId, quantity and orderData fields are
 * written by callbacks and read by the next request, so each request reflects the latest
 * selections.
 */
package me.zalverel.module.store.goodsDetail.goodsConfirm;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import me.zalverel.module.BaseFragment;
import me.zalverel.task.CallbackLoadTask;
import me.zalverel.task.ResultCallback;
import me.zalverel.bean.req.OrderConfirmReq;
import me.zalverel.bean.req.OrderGenerateReq;
import me.zalverel.bean.req.PayWayReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.AddressListResp;
import me.zalverel.bean.resp.OrderConfirmResp;
import me.zalverel.bean.resp.OrderGenerateResp;
import me.zalverel.bean.resp.PayWayResp;
import me.zalverel.util.ToastUtil;
import me.zalverel.util.DensityUtils;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.TextStyleSpan;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.bet.BetResultDialog;
import me.zalverel.module.pay.RechargePayDialog;
import me.zalverel.module.store.task.AddressListTask;
import me.zalverel.module.store.task.OrderConfirmTask;
import me.zalverel.module.store.task.OrderGenerateTask;
import me.zalverel.module.user.coupon.CouponMainActivity;
import me.zalverel.module.user.myorder.orderdetail.StoreOrderDetailActivity;
import me.zalverel.module.user.personalSetting.addressmanage.AddressManageActivity;
import me.zalverel.views.AddGoodsLayout;
import me.zalverel.views.MyAlertDialog;

/**
 * Handles clicks on its own views, and also acts as the payment dialog's result listener and the
 * goods-count widget's listener, so both of those can call back into the same fragment state.
 */
public class GoodsConfirmFragment extends BaseFragment implements View.OnClickListener, RechargePayDialog.PayResultListener, AddGoodsLayout.GoodsCountListener {


    private View addressLayout;
    private TextView titleView;
    private View rootView;
    private TextView payButton;
    private ImageView goodsImage;
    private TextView beansView;
    private TextView goodsNameView;
    private TextView priceView;
    private int goodsId;
    private String price;
    private String beans;
    private String goodsName;
    /**
     * The quantity is kept as text starting at "1" and is parsed with Integer.valueOf on every
     * confirm and generate request, so a non-numeric value from setQuantity would throw at that
     * point.
     */
    private String quantity = "1";
    private AddGoodsLayout addGoodsLayout;
    private OrderConfirmTask confirmTask;
    private TextView consigneeView;
    private TextView phoneView;
    private TextView addressView;
    private int goodsType;
    /**
     * Holds the last successful confirm response and is null until the first one. Coupon clicks,
     * the pay button's re-enable on failure and submitOrder all read it.
     */
    private OrderConfirmResp.DataBean orderData;
    private OrderGenerateTask generateTask;
    /**
     * Holds the time of the last accepted pay tap, or 0 before any tap, and drives the one-second
     * debounce in onClick.
     */
    private long lastClickTime;
    private TextView orderPriceView;
    private TextView payPriceView;
    private TextView shippingPriceView;
    /**
     * A value of -1 means no address is chosen yet. loadAddress then falls back to the default
     * address, and paying for goodsType -1 prompts for one.
     */
    private int addressId = -1;
    private List<AddressListResp.DataBean> addresses = new ArrayList<AddressListResp.DataBean>();
    private AddressListTask addressTask;
    private View noAddressLayout;
    private RechargePayDialog payDialog;
    private TextView couponView;
    private View couponLayout;
    /**
     * A value of -1 means no coupon is chosen. loadOrderConfirm then sends the request without a
     * coupon, while submitOrder passes the value through unchanged.
     */
    private int couponId = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must be present. Missing int keys read as 0, missing beans or price
        // read as null, and goodsName falls back to an empty string.
        Bundle arguments = getArguments();
        goodsId = arguments.getInt("goodsId");
        beans = arguments.getString("beans");
        price = arguments.getString("price");
        goodsName = arguments.getString("goodsName", "");
        goodsType = arguments.getInt("goodsType");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so initViews runs only once per fragment instance.
        // loadAddress still runs on every view creation, which refreshes the address and prices
        // each time the screen comes back.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_goods_confirm, container, false);
            initViews();
        }
        loadAddress(); // 加载收货地址重新计算，加载优惠券
        return rootView;
    }

    /**
     * Builds a new task on every call and passes the live flag straight to OrderConfirmTask. Every
     * caller in this class passes false.
     */
    private void loadOrderConfirm(boolean live) {
        confirmTask = new OrderConfirmTask(getContext(), live);
        confirmTask.setCallback(new ResultCallback() {

            @Override
            public void onSuccess(HashMap<String, Object> data) {
                // Pay is enabled on any success callback, even one that carries no data.
                payButton.setEnabled(true);
                if (data != null) {
                    Gson gson = new Gson();
                    String orderConfirmJson = GsonConverter.getInstance().encode(data);
                    OrderConfirmResp orderConfirmResp = gson.fromJson(orderConfirmJson, OrderConfirmResp.class);
                    // This local variable shadows the field of the same name. The field is only
                    // assigned after the stock limit has been pushed to the quantity widget.
                    OrderConfirmResp.DataBean orderData = orderConfirmResp.getData();
                    // 设置库存
                    addGoodsLayout.setStock(orderData.getStock());
                    // Registers this fragment as the count listener, so each quantity change
                    // reaches setQuantity, which sends a new confirm request.
                    addGoodsLayout.setOnClickListener((AddGoodsLayout.GoodsCountListener) GoodsConfirmFragment.this);
                    GoodsConfirmFragment.this.orderData = orderData;
                    ImageLoader.getInstance().loadImage(getContext(), orderData.getImage(), goodsImage);
                    goodsNameView.setText(orderData.getGoodsName());
                    setPriceText(orderData.getPriceStr(), "#FF6600", priceView);
                    beansView.setText(orderData.getGiftBeans());
                    setPriceText(orderData.getOrderPriceStr(), "#1A1A1A", orderPriceView);
                    setPriceText(orderData.getPayPriceStr(), "#FF6600", payPriceView);
                    setPriceText(orderData.getShippingPriceStr(), "#1A1A1A", shippingPriceView);
                    // 优惠券
                    OrderConfirmResp.DataBean.UserCouponBean userCouponBean = GoodsConfirmFragment.this.orderData.getUserCoupon();
                    boolean haveCoupon = false;
                    if (userCouponBean != null) {
                        List<OrderConfirmResp.DataBean.UserCouponBean.InvalidListBean> invalidList = userCouponBean.getInvalidList();
                        List<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean> usableList = userCouponBean.getUsableList();
                        // Coupons count as present only when both lists are non-null and at least
                        // one of them is non-empty. For example, an empty usable list with two
                        // invalid coupons still enables the picker.
                        if (invalidList != null && usableList != null && (invalidList.size() > 0 || usableList.size() > 0)) {
                            haveCoupon = true;
                        }
                    }
                    if (haveCoupon) {
                        couponLayout.setEnabled(true);
                        couponView.setText("选择优惠券");
                        List<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean> usableList = userCouponBean.getUsableList();
                        // Scans for the first usable coupon whose activity is "1" and stops there.
                        // Types 1 to 4 show the discount amount from the response, and type 5
                        // shows the coupon's product name. Any other type, or no match at all,
                        // leaves the "选择优惠券" prompt in place.
                        for (OrderConfirmResp.DataBean.UserCouponBean.UsableListBean usableListBean : usableList) {
                            if ("1".equals(usableListBean.getActivity())) {
                                switch (usableListBean.getTypeId()) {
                                    case 1:
                                        couponView.setText("- ¥" + GoodsConfirmFragment.this.orderData.getCouponPriceStr());
                                        break;
                                    case 2:
                                        couponView.setText("- ¥" + GoodsConfirmFragment.this.orderData.getCouponPriceStr());
                                        break;
                                    case 3:
                                        couponView.setText("- ¥" + GoodsConfirmFragment.this.orderData.getCouponPriceStr());
                                        break;
                                    case 4:
                                        couponView.setText("- ¥" + GoodsConfirmFragment.this.orderData.getCouponPriceStr());
                                        break;
                                    case 5:
                                        couponView.setText("已选 " + usableListBean.getProductName());
                                        break;
                                }
                                break;
                            }
                        }
                    } else {
                        // Disabling the layout keeps its click listener from firing, so the coupon
                        // picker cannot open while no coupons exist.
                        couponView.setText("无可用优惠券");
                        couponView.setTextColor(getResources().getColor(R.color.color_9a9a9a));
                        couponLayout.setEnabled(false);
                    }
                }
            }

            @Override
            public void onFailure(HashMap<String, Object> data) {
                // On failure, pay is re-enabled only if an earlier confirm succeeded, so
                // submission can still go ahead using the previous response.
                payButton.setEnabled(orderData != null);
            }

        });
        // The choice of OrderConfirmReq constructor depends only on whether a coupon is selected.
        // Goods id, address, parsed quantity and goods type are sent in both cases.
        if (couponId != -1) { // 使用优惠券
            confirmTask.execute(new OrderConfirmReq[]{new OrderConfirmReq(goodsId, addressId, Integer.valueOf(quantity), goodsType, couponId)});
        } else { // 不使用优惠券
            confirmTask.execute(new OrderConfirmReq[]{new OrderConfirmReq(goodsId, addressId, Integer.valueOf(quantity), goodsType)});
        }
    }

    /**
     * Prefixes the currency sign and styles only that first character with an 8dp size, converted
     * to pixels, and the given colour. For example, "12.50" becomes "¥12.50" with only "¥" styled.
     * onClick and submitOrder compare against this exact prefix when they check for "¥0.00".
     */
    private void setPriceText(String priceStr, String color, TextView textView) {
        priceStr = "¥" + priceStr;
        SpannableString spannableString = new SpannableString(priceStr);
        TextStyleSpan textStyleSpan = new TextStyleSpan(DensityUtils.dp2px(getContext(), 8.0F), Color.parseColor(color));
        spannableString.setSpan(textStyleSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    // 加载地址
    private void loadAddress() {
        addressTask = new AddressListTask(getContext());
        addressTask.setCallback(new ResultCallback() {

            @Override
            public void onSuccess(HashMap<String, Object> data) {
                if (data != null) {
                    Gson gson = new Gson();
                    String jsonData = GsonConverter.getInstance().encode(data);
                    AddressListResp addressListResp = gson.fromJson(jsonData, AddressListResp.class);
                    List<AddressListResp.DataBean> addressData = addressListResp.getData();
                    // An empty list shows the no-address prompt in place of the address card. The
                    // response's data list is dereferenced without a null check.
                    if (addressData.size() == 0) {
                        addressLayout.setVisibility(View.GONE);
                        noAddressLayout.setVisibility(View.VISIBLE);
                    } else {
                        addressLayout.setVisibility(View.VISIBLE);
                        noAddressLayout.setVisibility(View.GONE);
                    }
                    addresses = addressData;
                    boolean flag = false;
                    // With no address chosen, the loop takes the first address marked isDefault 1.
                    // Otherwise it looks for the address whose id matches the current addressId.
                    // Either match fills the three address fields and stops the loop.
                    for (int i = 0, j = addressData.size(); i < j; i++) {
                        AddressListResp.DataBean addressBean = addressData.get(i);
                        if (addressId == -1) { // 默认获取默认地址
                            if (addressBean.getIsDefault() == 1) {
                                flag = true;
                                addressId = addressBean.getId();
                                consigneeView.setText(addressBean.getConsignee());
                                phoneView.setText(addressBean.getMobile());
                                addressView.setText(addressBean.getAddress());
                                break;
                            }
                        } else {
                            if (addressId == addressBean.getId()) {
                                flag = true;
                                consigneeView.setText(addressBean.getConsignee());
                                phoneView.setText(addressBean.getMobile());
                                addressView.setText(addressBean.getAddress());
                                break;
                            }
                        }
                    }
                    // 设置选中另外的地址
                    if (!flag) {
                        // When nothing matched, the first address is used instead. For example,
                        // with ids 7 and 9, neither marked default, and addressId -1, the screen
                        // selects 7. With an empty list, addressId keeps its old value.
                        if (addressData.size() > 0) {
                            addressId = addressData.get(0).getId();
                            consigneeView.setText(addressData.get(0).getConsignee());
                            phoneView.setText(addressData.get(0).getMobile());
                            addressView.setText(addressData.get(0).getAddress());
                        }
                    }
                    // 根据地址重新计算优惠券，和快递费
                    loadOrderConfirm(false);
                }
            }

            @Override
            public void onFailure(HashMap<String, Object> data) {
                // When the address list cannot be loaded, the screen shows the no-address prompt
                // but still prices the order using the current addressId.
                addressLayout.setVisibility(View.GONE);
                noAddressLayout.setVisibility(View.VISIBLE);
                // 加载订单确认页
                GoodsConfirmFragment.this.loadOrderConfirm(false);
            }
        });
        UserReq addressReq = new UserReq();
        addressTask.execute(new UserReq[]{addressReq});
    }

    private void initViews() {
        // goodsType -2 hides the whole address section. Only goodsType -1 insists on an address
        // when pay is tapped.
        if (goodsType == -2) {
            rootView.findViewById(R.id.llAddress).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.ivBack).setOnClickListener(this);
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        titleView.setText("填写订单");
        addressLayout = rootView.findViewById(R.id.ll_update_address);
        addressLayout.setOnClickListener(this);
        consigneeView = (TextView) rootView.findViewById(R.id.tv_consignee);
        phoneView = (TextView) rootView.findViewById(R.id.tv_phone);
        addressView = (TextView) rootView.findViewById(R.id.tv_address);
        noAddressLayout = rootView.findViewById(R.id.ll_notAddress);
        noAddressLayout.setOnClickListener(this);
        addGoodsLayout = (AddGoodsLayout) rootView.findViewById(R.id.llAddGoods);
        // 提交订单
        payButton = (TextView) rootView.findViewById(R.id.tvPay);
        // Pay stays disabled until the first confirm callback returns.
        payButton.setEnabled(false);
        payButton.setOnClickListener(this);
        // 商品信息
        goodsImage = (ImageView) rootView.findViewById(R.id.image);
        beansView = (TextView) rootView.findViewById(R.id.tvBeans);
        // The beans, name and price come from the arguments as placeholders and are overwritten
        // when the confirm response arrives. The price is shown here as plain text, without the
        // styled currency sign.
        beansView.setText(beans);
        goodsNameView = (TextView) rootView.findViewById(R.id.tvGoodsName);
        goodsNameView.setText(goodsName);
        priceView = (TextView) rootView.findViewById(R.id.tvPrice);
        priceView.setText(price);
        // 优惠券
        couponLayout = rootView.findViewById(R.id.llCoupons);
        couponLayout.setOnClickListener(this);
        // 费用明细
        orderPriceView = (TextView) rootView.findViewById(R.id.tvOrderPrice);
        payPriceView = (TextView) rootView.findViewById(R.id.tvPayPrice);
        shippingPriceView = (TextView) rootView.findViewById(R.id.tvShippingPrice);
        couponView = (TextView) rootView.findViewById(R.id.tvCoupon);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // For request 4112, the address picker's id is used, or 0 if the extras lack it. A
                // result without extras resets addressId to -1, so loadAddress falls back to the
                // default address again.
                case 4112: // 选择地址
                    if (data != null && data.getExtras() != null) {
                        addressId = data.getIntExtra("id", 0);
                    } else {
                        addressId = -1;
                    }
                    // 加载订单确认页
                    loadAddress();
                    break;
                case 4113:
                    // Unlike the address case, this reads data without a null check. A missing
                    // extra becomes -1, which means no coupon.
                    couponId = data.getIntExtra("couponId", -1);
                    // 加载订单确认页
                    loadOrderConfirm(false);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.llCoupons:
                // Coupon taps are ignored until a confirm response has arrived, because the coupon
                // lists come from that response.
                if (orderData == null) {
                    return;
                }
                OrderConfirmResp.DataBean.UserCouponBean userCouponBean = orderData.getUserCoupon();
                if (userCouponBean != null) {
                    List<OrderConfirmResp.DataBean.UserCouponBean.InvalidListBean> invalidList = userCouponBean.getInvalidList();
                    List<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean> usableList = userCouponBean.getUsableList();
                    if (invalidList != null && usableList != null && (invalidList.size() > 0 || usableList.size() > 0)) {
                        Intent couponIntent = new Intent(getContext(), CouponMainActivity.class);
                        // The lists are passed as Serializable extras, so their runtime list type
                        // has to be serializable for the intent to carry them.
                        couponIntent.putExtra("invalid", (Serializable) invalidList);
                        couponIntent.putExtra("usable", (Serializable) usableList);
                        startActivityForResult(couponIntent, 4113);
                    }
                }
                break;
            case R.id.ll_update_address:
            case R.id.ll_notAddress:
                Intent addressIntent = new Intent(getContext(), AddressManageActivity.class);
                addressIntent.putExtra("flag", true);
                startActivityForResult(addressIntent, 4112);
                break;
            case R.id.tvPay:
                // 屏蔽连点
                long currentTimeMillis = System.currentTimeMillis();
                // Drops taps within 1000 ms of the last accepted one. For example, with a last tap
                // at 10000, a tap at 10800 is ignored because 11000 >= 10800, while a tap at 11001
                // is accepted. The timestamp is updated before the address check, so a tap that
                // only opens the address prompt also counts.
                if (lastClickTime > 0 && lastClickTime + 1000 >= currentTimeMillis) {
                    return;
                }
                lastClickTime = currentTimeMillis;
                // 生成订单
                if (goodsType == -1) {
                    if (addressId == -1) {
                        showAddressDialog();
                        return;
                    }
                }
                payButton.setEnabled(false);
                // The zero-total case is detected from the displayed text, so it depends on
                // setPriceText's "¥" prefix and on the server formatting the amount as "0.00". Pay
                // stays disabled until the dialog or the submit callback re-enables it.
                if ("¥0.00".equals(payPriceView.getText().toString())) { // 支付价格为0，提示确认信息弹框
                    BetResultDialog betResultDialog = new BetResultDialog();
                    betResultDialog.setListener(new BetResultDialog.BetResultListener() {
                        @Override
                        public void onRightClick() {
                            // Confirming submits the order and leaves pay disabled until the
                            // generate callback returns. Cancelling re-enables pay directly.
                            GoodsConfirmFragment.this.submitOrder();
                        }

                        @Override
                        public void onLeftClick() {
                            payButton.setEnabled(true);
                        }
                    });
                    betResultDialog.setData(Gravity.CENTER, "再看看", "确认", "扣除优惠后还需支付0元", "确认下单?", null, "orderDetail", false);
                    betResultDialog.show(getActivity().getSupportFragmentManager(), "orderDetail");
                } else {
                    submitOrder();
                }
                break;
            default:
                break;
        }
    }

    // 提交订单
    private void submitOrder() {
        generateTask = new OrderGenerateTask(getContext());
        generateTask.setCallback(new ResultCallback() {

            @Override
            public void onSuccess(HashMap<String, Object> data) {
                // The generate response is decoded without a null check on data, unlike the other
                // success handlers in this class.
                payButton.setEnabled(true);
                Gson gson = new Gson();
                String orderGenerateJson = GsonConverter.getInstance().encode(data);
                OrderGenerateResp orderGenerateResp = gson.fromJson(orderGenerateJson, OrderGenerateResp.class);
                // The same zero-total text check is repeated here. When it matches, the payment
                // step is skipped and onPayResult is called directly with status 1.
                if ("¥0.00".equals(payPriceView.getText().toString())) { // 支付价格为0
                    onPayResult(orderGenerateResp.getData().getOrderId(), 1);
                } else {
                    // 订单生成后获取支付方式，去支付
                    PayWayTask task = new PayWayTask(getContext(), orderGenerateResp.getData().getPayTotal(),
                            orderGenerateResp.getData().getPayTotalStr(), orderData.getImage(),
                            orderGenerateResp.getData().getPropId(), orderData.getGoodsName(), orderGenerateResp.getData().getOrderSn(),
                            orderGenerateResp.getData().getOrderId());
                    // The order's totals, image, name, serial number and id are carried into the
                    // task so the payment dialog can be built once the payment methods arrive.
                    task.execute(new PayWayReq[]{new PayWayReq(3)});
                }
            }

            @Override
            public void onFailure(HashMap<String, Object> data) {
                payButton.setEnabled(true);
                // A toast with the server's msg appears only when status is false. The value is
                // unboxed directly, so it must be present as a Boolean.
                if (data != null && !(boolean) data.get("status")) {
                    ToastUtil.show(HciApplication.getAppContext(), data.get("msg") + "", Toast.LENGTH_SHORT,
                            true);
                }
            }
        });
        // An empty specification id selects the request without a specification, and any other
        // value, including null, selects the one that carries it.
        if ("".equals(orderData.getSpecificationId())) {
            generateTask.execute(new OrderGenerateReq[]{new OrderGenerateReq(goodsId, couponId, addressId, Integer.valueOf(quantity), goodsType)});
        } else {
            generateTask.execute(new OrderGenerateReq[]{new OrderGenerateReq(goodsId, couponId, addressId, Integer.valueOf(quantity), goodsType, orderData.getSpecificationId())});
        }
    }

    /**
     * Fetches the available payment methods for an already generated order, then opens the payment
     * dialog. As an inner class it keeps a reference to the fragment, which it uses for the
     * activity and the result listener.
     */
    class PayWayTask extends CallbackLoadTask {

        private int payTotal;
        private String payTotalStr;
        private String image;
        private int propId;
        private String payGoodsName;
        private String orderSn;
        private String orderId;

        @Override
        protected Object doInBackground(Object[] params) {
            return requestPayWay((PayWayReq[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            dispatchResult((HashMap) result);
        }

        public PayWayTask(Context context, int payTotal, String payTotalStr, String image, int propId, String goodsName, String orderSn, String orderId) {
            super(context, R.string.load_pay, true, false);
            this.payTotalStr = payTotalStr;
            this.payTotal = payTotal;
            this.image = image;
            this.propId = propId;
            this.payGoodsName = goodsName;
            this.orderSn = orderSn;
            this.orderId = orderId;
        }

        protected HashMap<String, Object> requestPayWay(PayWayReq... payWayReq) {
            try {
                // Waits 200 ms on the background thread before the request. If the sleep is
                // interrupted, the trace is printed and the request still goes ahead.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Only the first request in the array is sent.
            return User.getInstance().paystyle(payWayReq[0]);
        }

        @Override
        protected void dispatchResult(HashMap data) {
            super.dispatchResult(data);
            // A null result means the payment-method call returned nothing, so a network-error
            // toast is shown and no dialog opens.
            if (data != null) {
                Gson gson = new Gson();
                String jsonData = GsonConverter.getInstance().encode(data);
                PayWayResp payWayResp = gson.fromJson(jsonData, PayWayResp.class);
                // The dialog receives the order fields kept by this task and the fragment's
                // activity. Setting this fragment as its listener routes the payment outcome to
                // onPayResult.
                payDialog = new RechargePayDialog(payWayResp, payTotal, payTotalStr, image, 3, propId, payGoodsName, orderSn, orderId, getActivity());
                payDialog.setPayResultListener(GoodsConfirmFragment.this);
                payDialog.show(getActivity().getSupportFragmentManager(), "general");
            } else {
                ToastUtil.show(HciApplication.getAppContext(), R.string.net_exception, Toast.LENGTH_SHORT, true);
            }
        }
    }

    @Override
    public void onPayResult(String orderId, int payStatus) {
        // Only status 1 acts. The host activity is finished before the order detail screen starts,
        // and the same status value is forwarded as orderStatus.
        if (payStatus == 1) { // 支付成功
            getActivity().finish();
            Intent orderDetailIntent = new Intent(getContext(), StoreOrderDetailActivity.class);
            orderDetailIntent.putExtra("orderStatusName", "订单详情");
            orderDetailIntent.putExtra("orderId", orderId);
            orderDetailIntent.putExtra("orderStatus", payStatus);
            getContext().startActivity(orderDetailIntent);
        }
    }

    @Override
    public void setQuantity(String quantity) {
        // Each count change from the widget replaces the stored quantity and reprices the order,
        // which also refreshes the stock and coupon state.
        this.quantity = quantity;
        // 加载订单确认页
        loadOrderConfirm(false);
    }

    // 收货地址提示弹框
    private void showAddressDialog() {
        // The builder is final so both button listeners can dismiss it. Confirming opens the
        // address manager with the same flag and request code 4112 as the address card, so its
        // result goes through the same onActivityResult branch.
        final MyAlertDialog.Builder builder = new MyAlertDialog.Builder(getContext());
        builder.setTitle(getContext().getResources().getString(R.string.hint))
                .setMessage(HciApplication.getAppContext().getString(R.string.select_delivery_address))
                .setPositiveButton(getContext().getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent addressIntent = new Intent(getContext(), AddressManageActivity.class);
                        addressIntent.putExtra("flag", true);
                        startActivityForResult(addressIntent, 4112);
                        builder.dismiss();
                    }
                })
                .setNegativeButton(getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismiss();
                    }
                })
                .show();
    }

}
