/*
 * Runs the ticket order form: it reads the goods passed in the Intent, loads the user's visitors,
 * then asks for an order confirmation that fills in stock, prices and coupon text and enables the
 * pay button. Visitor choice lives in three lists that share the same bean objects, plus a map of
 * selected ids. Each reload rebuilds the lists from that map, so the map is what carries choices
 * across reloads. Changes to ticket count, coupon, address or visitors start a new visitor or
 * confirmation request. Paying generates an order, then either finishes at once when the total is
 * zero or fetches payment methods and opens a payment dialog whose result opens the order detail
 * screen.
 */
package me.zalverel.module.store.goodsDetail.goodsConfirm;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.duokong.events.R;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.api.User;
import me.zalverel.bean.req.OrderConfirmReq;
import me.zalverel.bean.req.OrderGenerateReq;
import me.zalverel.bean.req.PayWayReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.OrderConfirmResp;
import me.zalverel.bean.resp.OrderGenerateResp;
import me.zalverel.bean.resp.PayWayResp;
import me.zalverel.bean.resp.VisitorListResp;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.bet.BetResultDialog;
import me.zalverel.module.pay.RechargePayDialog;
import me.zalverel.module.store.goodsDetail.goodsConfirm.visitor.RecyclerVisitorAdapter;
import me.zalverel.module.store.goodsDetail.goodsConfirm.visitor.SelectVisitorAdapter;
import me.zalverel.module.store.task.OrderConfirmTask;
import me.zalverel.module.store.task.OrderGenerateTask;
import me.zalverel.module.store.task.TicketAddressListTask;
import me.zalverel.module.user.coupon.CouponMainActivity;
import me.zalverel.module.user.myorder.orderdetail.TicketsOrderDetailsActivity;
import me.zalverel.task.CallbackLoadTask;
import me.zalverel.task.ResultCallback;
import me.zalverel.util.DateUtils;
import me.zalverel.util.DensityUtils;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.TextStyleSpan;
import me.zalverel.util.ToastUtil;
import me.zalverel.views.AddGoodsLayout;

import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, the payment result, both visitor adapters, both
 * visitor dialogs and the count stepper, so every UI event comes back into the methods below.
 */
public class GoodsTicketConfirmActivity extends HciActivity implements View.OnClickListener, RechargePayDialog
        .PayResultListener, SelectVisitorAdapter.OnSelectListener, RecyclerVisitorAdapter.OnRecyclerVisitorListener,
        SelectVisitorDialog.DismissListener, EditVisitorDialog.SaveListener, AddGoodsLayout.GoodsCountListener {
    /**
     * Read from the Intent with 0 as the default and sent unchanged in both the confirmation
     * request and the order request.
     */
    private int goodsId;
    private TextView titleView;
    private NestedScrollView scrollView;
    private RecyclerView selectVisitorRecycler;
    private RecyclerView visitorRecycler;
    private SelectVisitorAdapter selectVisitorAdapter;
    private RecyclerVisitorAdapter visitorAdapter;
    private View useDateView;
    private ImageView useSelectIcon;
    private View currentDateView;
    private ImageView currentSelectIcon;
    private TextView useDateText;
    private TextView currentDateText;
    private String beans;
    private String price;
    private String goodsName;
    private TextView consigneeView;
    private TextView phoneView;
    private AddGoodsLayout addGoodsLayout;
    private TextView payButton;
    private ImageView goodsImage;
    private TextView dateValidView;
    private TextView beansView;
    private TextView goodsNameView;
    private TextView priceView;
    private OrderConfirmTask orderConfirmTask;
    private TextView orderPriceView;
    private TextView payPriceView;
    private TextView couponView;
    private View couponsLayout;
    private EditText noteView;
    private OrderGenerateTask orderGenerateTask;
    private TicketAddressListTask visitorTask;

    private Calendar calendar;
    private int useYear;
    private int useMonth;
    private int useDay;

    /**
     * Kept in step with the count stepper as text, and parsed with Integer.valueOf or parseInt
     * wherever a number is needed, so it must always hold a numeric string.
     */
    private String ticketCount = "1";
    /**
     * -1 means no address has been chosen; onActivityResult sets it from the address result.
     */
    private int addressId = -1;
    /**
     * -1 means no coupon: loadOrderConfirm then uses the request constructor without a coupon id,
     * while generateOrder sends the -1 as it is.
     */
    private int couponId = -1;

    /**
     * After loadVisitors this holds every visitor, with the selected ones first; the same bean
     * objects also sit in displayVisitors and selectedVisitors, so a check flag set through one
     * list shows in the others.
     */
    private List<VisitorListResp.DataBean> allVisitors = new ArrayList<>();
    /**
     * Holds at most three visitors for the horizontal picker; after loadVisitors its positions 0
     * to 2 hold the same objects as allVisitors, which onSelect relies on when it reads one list
     * and writes the other.
     */
    private List<VisitorListResp.DataBean> displayVisitors = new ArrayList<>();
    /**
     * The visitors that go into the order; their ids are sent in this order, and the list's size
     * is checked against ticketCount before paying.
     */
    private List<VisitorListResp.DataBean> selectedVisitors = new ArrayList<>();
    /**
     * Keys are the ids of selected visitors and survive reloads, because loadVisitors rebuilds the
     * selection from them; values are only written, and only containsKey reads the map here.
     */
    private Map<Integer, Integer> selectedIdMap = new HashMap<>();
    /**
     * Turns true once a date is picked, which switches the validity text from the default
     * two-days-ahead date to the picked one.
     */
    private boolean hasPickedDate = false;

    private OrderConfirmResp.DataBean orderData;
    /**
     * Captured once in initView; every default date and the picker's minimum date are offsets of
     * 86400000 ms (one day) from this moment.
     */
    private long nowMillis;
    /**
     * -1 when the Intent lacks it; -2 hides the address row.
     */
    private int goodsType;
    /**
     * Time of the last pay click that got past the debounce, 0 before any.
     */
    private long lastPayClickTime;
    /**
     * Chooses which date text generateOrder sends: the next-day box when true, the later-use box
     * otherwise.
     */
    private boolean isCurrentDateSelected;
    private RechargePayDialog payManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because it looks up the recyclers the adapters attach to, and
        // both adapters must exist before loadVisitors, whose callback notifies them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_ticket_confirm);
        initView();
        initSelectVisitorAdapter();
        initVisitorAdapter();
        loadVisitors();
    }

    @Override
    protected void initView() {
        super.initView();
        Intent i = getIntent();
        // Missing extras give goodsId 0, goodsType -1 and null strings.
        goodsId = i.getIntExtra("goodsId", 0);
        beans = i.getStringExtra("beans");
        price = i.getStringExtra("price");
        goodsName = i.getStringExtra("goodsName");
        goodsType = i.getIntExtra("goodsType", -1);

        // Orders of type -2 carry no address, so the address row is hidden.
        if (goodsType == -2) {
            findViewById(R.id.llAddress).setVisibility(View.GONE);
        }

        scrollView = (NestedScrollView) findViewById(R.id.nsv);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.llUseTime).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tvTitle);
        useDateText = (TextView) findViewById(R.id.tvUseDate);

        selectVisitorRecycler = (RecyclerView) findViewById(R.id.selectVisitorRecycler);
        selectVisitorRecycler.setLayoutManager(new LinearLayoutManager(GoodsTicketConfirmActivity.this,
                LinearLayoutManager.HORIZONTAL, false));

        visitorRecycler = (RecyclerView) findViewById(R.id.visitorRecycler);
        visitorRecycler.setLayoutManager(new LinearLayoutManager(GoodsTicketConfirmActivity.this));
        // With nested scrolling off, the list moves with the outer NestedScrollView instead of
        // scrolling on its own.
        visitorRecycler.setNestedScrollingEnabled(false);
        visitorRecycler.setHasFixedSize(true);
        visitorRecycler.setFocusable(false);

        useDateView = findViewById(R.id.rlUseDate);
        useDateView.setOnClickListener(this);

        useSelectIcon = (ImageView) findViewById(R.id.ivUseSelect);

        currentDateView = findViewById(R.id.rlCurrentDate);
        currentDateView.setOnClickListener(this);

        findViewById(R.id.rlMore).setOnClickListener(this);
        findViewById(R.id.rlVisitorMore).setOnClickListener(this);
        currentDateText = (TextView) findViewById(R.id.tvCurrentDate);
        currentSelectIcon = (ImageView) findViewById(R.id.ivCurrentSelect);
        titleView.setText("填写订单");
        consigneeView = (TextView) findViewById(R.id.tv_consignee);
        phoneView = (TextView) findViewById(R.id.tv_phone);

        addGoodsLayout = (AddGoodsLayout) findViewById(R.id.llAddGoods);
        addGoodsLayout.setTvContentText("1");
        // The cast picks the overload that takes a count listener, so stepper changes reach
        // onCountChanged.
        addGoodsLayout.setOnClickListener((AddGoodsLayout.GoodsCountListener) this);

        payButton = (TextView) findViewById(R.id.tvPay);
        // Stays disabled until the first confirmation request finishes, whether it succeeds or
        // fails.
        payButton.setEnabled(false);
        payButton.setOnClickListener(this);

        //商品信息
        goodsImage = (ImageView) findViewById(R.id.image);
        dateValidView = (TextView) findViewById(R.id.tvDateValid);
        beansView = (TextView) findViewById(R.id.tvBeans);
        beansView.setText(beans);
        goodsNameView = (TextView) findViewById(R.id.tvGoodsName);
        goodsNameView.setText(goodsName);
        priceView = (TextView) findViewById(R.id.tvPrice);
        //售价
        setPriceText(price, "#FF6600", priceView);
        orderPriceView = (TextView) findViewById(R.id.tvOrderPrice);
        payPriceView = (TextView) findViewById(R.id.tvPayPrice);
        couponView = (TextView) findViewById(R.id.tvCoupon);
        couponsLayout = findViewById(R.id.llCoupons);
        couponsLayout.setOnClickListener(this);
        noteView = (EditText) findViewById(R.id.etNote);

        // The picker starts at today's date until the user picks one.
        calendar = Calendar.getInstance();
        useYear = calendar.get(Calendar.YEAR);
        useMonth = calendar.get(Calendar.MONTH);
        useDay = calendar.get(Calendar.DAY_OF_MONTH);

        nowMillis = System.currentTimeMillis();
        //默认有效期为次日
        currentDateText.setText(DateUtils.formatDate(nowMillis + 86400000));
        //默认滞期使用时间为后天
        useDateText.setText(DateUtils.formatDate(nowMillis + 86400000 * 2));
        // Starts with the next-day box selected, which also fills in the validity line.
        updateDateSelection(true);

        //点击备注输入框时滚动到底部
        setupNoteTouchListener();
    }

    /**
     * Binds the vertical list to the selectedVisitors object itself, so changes to that list show
     * after notifyDataSetChanged; the positions passed to onDelete and onEdit index into it.
     */
    private void initVisitorAdapter() {
        visitorAdapter = new RecyclerVisitorAdapter(GoodsTicketConfirmActivity.this, getLayoutInflater(),
                selectedVisitors, this);
        visitorRecycler.setAdapter(visitorAdapter);
    }

    /**
     * @param isShowDialog 是否显示对话框
     */
    private void loadOrderConfirm(boolean isShowDialog) {
        // Each call builds a new task with a new callback; every call in this class passes false
        // for the dialog flag.
        orderConfirmTask = new OrderConfirmTask(this, isShowDialog);
        orderConfirmTask.setCallback(new ResultCallback() {
            @Override
            public void onSuccess(HashMap<String, Object> resultMap) {
                //可点击支付
                payButton.setEnabled(true);
                // A null map still leaves the button enabled, but it changes no text and leaves
                // orderData as it was.
                if (resultMap != null) {
                    // The map is encoded back to JSON and parsed into the typed response.
                    OrderConfirmResp resp = new Gson().fromJson(
                            GsonConverter.getInstance().encode(resultMap), OrderConfirmResp.class);
                    OrderConfirmResp.DataBean resultData = resp.getData();

                    addGoodsLayout.setStock(resultData.getStock());
                    //商品信息
                    orderData = resultData;
                    // orderData, stored just above, is what the coupon click and the payment step
                    // read later; until the first success it stays null and the coupon row ignores
                    // clicks.
                    ImageLoader.getInstance().loadImage(GoodsTicketConfirmActivity.this, resultData.getImage(),
                            goodsImage);
                    goodsNameView.setText(orderData.getGoodsName());
                    //售价
                    setPriceText(resultData.getPriceStr(), "#FF6600", priceView);
                    //赠送蝌蚪
                    beansView.setText(resultData.getGiftBeans());
                    //订单金额
                    setPriceText(resultData.getOrderPriceStr(), "#1A1A1A", orderPriceView);
                    //支付金额
                    setPriceText(resultData.getPayPriceStr(), "#FF6600", payPriceView);

                    //优惠券
                    OrderConfirmResp.DataBean.UserCouponBean resp_userCoupon = orderData.getUserCoupon();

                    // The coupon row is enabled only when both lists exist and at least one is
                    // non-empty; for example, an empty usable list with two invalid coupons still
                    // enables it so they can be viewed. Otherwise the row shows the no-coupon text
                    // in grey and stays disabled.
                    if (resp_userCoupon != null) {
                        List<OrderConfirmResp.DataBean.UserCouponBean.InvalidListBean> invalidList =
                                resp_userCoupon.getInvalidList();

                        List<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean> usableList =
                                resp_userCoupon.getUsableList();

                        if (invalidList != null && usableList != null && (invalidList.size() > 0 || usableList
                                .size() > 0)) {
                            couponsLayout.setEnabled(true);
                            couponView.setText("选择优惠券");
                            // Only the first usable coupon whose activity is "1" changes the text.
                            // Types 1 to 4 show the discount amount, type 5 shows the product
                            // name, and any other type leaves the choose prompt; the break after
                            // the switch stops the scan.
                            for (OrderConfirmResp.DataBean.UserCouponBean.UsableListBean item : usableList) {
                                if ("1".equals(item.getActivity())) {//有可用
                                    switch (item.getTypeId()) {
                                        case 1:
                                            couponView.setText("- ¥" + orderData.getCouponPriceStr());
                                            break;
                                        case 2:
                                            couponView.setText("- ¥" + orderData.getCouponPriceStr());
                                            break;
                                        case 3:
                                            couponView.setText("- ¥" + orderData.getCouponPriceStr());
                                            break;
                                        case 4:
                                            couponView.setText("- ¥" + orderData.getCouponPriceStr());
                                            break;
                                        case 5:
                                            couponView.setText("已选 " + item.getProductName());
                                            break;
                                    }
                                    break;
                                }
                            }
                        } else {
                            couponView.setText("无可用优惠券");
                            couponView.setTextColor(getResources().getColor(R.color.color_9a9a9a));
                            couponsLayout.setEnabled(false);
                        }
                    } else {
                        couponView.setText("无可用优惠券");
                        couponView.setTextColor(getResources().getColor(R.color.color_9a9a9a));
                        couponsLayout.setEnabled(false);
                    }
                }
            }

            @Override
            public void onFailure(HashMap<String, Object> errorMap) {
                //可点击支付
                payButton.setEnabled(true);
            }
        });
        // With no coupon chosen, the request is built without a coupon id.
        if (couponId != -1) {
            orderConfirmTask.execute(new OrderConfirmReq(goodsId, addressId, Integer.valueOf(ticketCount), goodsType,
                    couponId));
        } else {
            orderConfirmTask.execute(new OrderConfirmReq(goodsId, addressId, Integer.valueOf(ticketCount), goodsType));
        }
    }

    /**
     * Puts a yen sign in front of the content and applies a TextStyleSpan, built from 8 dp in
     * pixels and the parsed colour, to that first character only (span 0 to 1). The pay step
     * compares the whole resulting text with "¥0.00", so this prefix is part of that check.
     */
    private void setPriceText(String content, String hexColor, TextView textView) {
        CharSequence text = "¥" + content;
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new TextStyleSpan(DensityUtils.dpToPx(this, 8), Color.parseColor(hexColor)),
                0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * Binds the horizontal picker to displayVisitors; taps on it come back as positions through
     * onSelect.
     */
    private void initSelectVisitorAdapter() {
        selectVisitorAdapter = new SelectVisitorAdapter(GoodsTicketConfirmActivity.this, getLayoutInflater(),
                displayVisitors, this);
        selectVisitorRecycler.setAdapter(selectVisitorAdapter);
    }

    /**
     * Fetches visitors, rebuilds all three lists from selectedIdMap, refreshes both adapters and
     * then requests the confirmation. On failure it still requests the confirmation, so the pay
     * button gets enabled either way.
     */
    private void loadVisitors() {
        visitorTask = new TicketAddressListTask(this);
        visitorTask.setCallback(new ResultCallback() {
            @Override
            public void onSuccess(HashMap<String, Object> data) {
                // A null map ends the callback here, with no confirmation request.
                if (data != null) {
                    try {
                        VisitorListResp resp = new Gson().fromJson(
                                GsonConverter.getInstance().encode(data),
                                VisitorListResp.class);
                        //原始数据
                        List<VisitorListResp.DataBean> beanList = resp.getData();

                        // The lists are cleared in place rather than replaced, because the
                        // adapters hold these same list objects.
                        allVisitors.clear();
                        displayVisitors.clear();
                        selectedVisitors.clear();

                        //获取被选中的游客添加到List
                        for (int j = 0; j < beanList.size(); j++) {
                            if (selectedIdMap.containsKey(beanList.get(j).getId())) {
                                beanList.get(j).setIsChecked(true);
                                selectedVisitors.add(beanList.get(j));
                            }
                        }
                        // With more than three visitors, the selected ones move to the front of
                        // allVisitors and of the picker. Example: visitors A to E with B and D
                        // selected give allVisitors B, D, A, C, E and displayVisitors B, D, A.
                        if (beanList.size() > 3) {
                            int count = 0;
                            for (int j = 0; j < beanList.size(); j++) {
                                if (selectedIdMap.containsKey(beanList.get(j).getId())) {
                                    allVisitors.add(beanList.get(j));
                                    if (displayVisitors.size() < 3) {
                                        displayVisitors.add(beanList.get(j));
                                    }
                                    //大于三个时 筛选出已选择的游客id与默认显示的合并
                                    beanList.remove(j);
                                    count++;
                                    // Steps back because remove shifted the next entry into index
                                    // j.
                                    j--;
                                }
                            }
                            // Fills the picker up to three with the first unselected visitors;
                            // when three or more are selected, it shows only selected ones.
                            if (count < 3) {
                                displayVisitors.addAll(beanList.subList(0, 3 - count));
                            }
                            allVisitors.addAll(beanList);
                        } else {
                            // With three or fewer visitors, both lists get the server order
                            // unchanged.
                            displayVisitors.addAll(beanList);
                            allVisitors.addAll(beanList);
                        }

                        selectVisitorAdapter.notifyDataSetChanged();
                        visitorAdapter.notifyDataSetChanged();

                        //刷新订单确认信息
                        loadOrderConfirm(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HashMap<String, Object> errorMap) {
                //请求下一项
                loadOrderConfirm(false);
            }
        });
        visitorTask.execute(new UserReq());
    }

    /**
     * On every touch event, the outer scroll view is scrolled to the bottom 300 ms later.
     * Returning false leaves the event to the EditText, so it still gains focus and places the
     * cursor.
     */
    private void setupNoteTouchListener() {
        noteView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                }, 300);
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results count only with RESULT_OK; any other result code keeps the current address and
        // coupon.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // An address result with extras sets addressId, or 0 if the id extra is absent;
                // one without extras resets it to -1. Visitors are then reloaded, which in turn
                // reloads the confirmation.
                case 4112://地址
                    if (data != null && data.getExtras() != null) {
                        addressId = data.getIntExtra("id", 0);
                    } else {
                        addressId = -1;
                    }

                    loadVisitors();

                    break;
                case 4113://优惠券
                    // The new coupon id drives a fresh confirmation, which redraws the prices and
                    // the coupon text.
                    couponId = data.getIntExtra("couponId", -1);
                    loadOrderConfirm(false);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.llCoupons:
                // Before the first successful confirmation there are no coupon lists to show.
                if (orderData == null) {
                    return;
                }
                OrderConfirmResp.DataBean.UserCouponBean userCouponBean = orderData.getUserCoupon();

                //优惠券
                if (userCouponBean != null) {
                    List<OrderConfirmResp.DataBean.UserCouponBean.InvalidListBean> invalidList = userCouponBean
                            .getInvalidList();
                    List<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean> usableList = userCouponBean
                            .getUsableList();
                    // Uses the same condition as loadOrderConfirm; the lists go to the coupon
                    // screen as Serializable extras, and its choice returns under 4113.
                    if (invalidList != null && usableList != null && (invalidList.size() > 0 || usableList
                            .size() > 0)) {
                        Intent intent = new Intent(GoodsTicketConfirmActivity.this, CouponMainActivity.class);
                        intent.putExtra("invalid", (Serializable) invalidList);
                        intent.putExtra("usable", (Serializable) usableList);
                        startActivityForResult(intent, 4113);
                    }
                }

                break;
            case R.id.rlCurrentDate:
                updateDateSelection(true);
                break;
            // Opens the picker at the last picked date (today at first) and blocks dates earlier
            // than two days after nowMillis; the choice goes to dateSetListener.
            case R.id.rlMore:
                //显示日期选择器
                DatePickerDialog datePicker = new DatePickerDialog(GoodsTicketConfirmActivity.this,
                        dateSetListener, useYear, useMonth, useDay);
                //设置最小日期的日
                datePicker.getDatePicker().setMinDate(nowMillis + 86400000 * 2);
                datePicker.show();
                break;
            case R.id.rlUseDate:
                updateDateSelection(false);
                break;
            // The dialog gets allVisitors, the id map and the ticket count; onDismissed then
            // reloads visitors so the lists follow the map.
            case R.id.rlVisitorMore:
                SelectVisitorDialog selectVisitorDialog = new SelectVisitorDialog();
                Bundle bundle = new Bundle();
                bundle.putSerializable("visitorList", (Serializable) allVisitors);
                bundle.putSerializable("visitorMap", (Serializable) selectedIdMap);
                bundle.putInt("count", Integer.parseInt(ticketCount));
                selectVisitorDialog.setArguments(bundle);
                selectVisitorDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.tvPay:
                //防止重复点击出错
                if (lastPayClickTime > 0 && lastPayClickTime + 1000 >= System.currentTimeMillis()) {
                    return;
                }
                // Clicks within 1000 ms of the last accepted one are dropped: accepted at t, a
                // click at t+800 is ignored and one at t+1200 is accepted. Only accepted clicks
                // move this time forward.
                lastPayClickTime = System.currentTimeMillis();


                //选中的游客< 票数
                if (selectedVisitors.size() < Integer.parseInt(ticketCount)) {
                    // Only too few visitors blocks the order here, and the button stays enabled
                    // for another try.
                    ToastUtil.show(HciApplication.getAppContext(), "票数与游客数量不一致", Toast.LENGTH_SHORT, new
                            boolean[]{true});
                    return;
                }

                // Stays disabled until the order request finishes, or until the zero-price
                // dialog's left button re-enables it.
                payButton.setEnabled(false);
                // The check reads the displayed text, so it depends on setPriceText's yen prefix
                // and on the server sending the price as "0.00".
                if ("¥0.00".equals(payPriceView.getText().toString())) {
                    //金额为0时弹框确认下单
                    BetResultDialog betResultDialog = new BetResultDialog();
                    betResultDialog.setListener(new BetResultDialog.BetResultListener() {
                        @Override
                        public void onRightClick() {
                            generateOrder();
                        }

                        @Override
                        public void onLeftClick() {
                            // Backing out of the zero-price confirmation re-enables the button.
                            payButton.setEnabled(true);
                        }
                    });
                    betResultDialog.setData(Gravity.CENTER,
                            "再看看", "确认", "扣除优惠后还需支付0元", "确认下单?", null,
                            "orderDetail", false);
                    betResultDialog.show(getSupportFragmentManager(), "orderDetail");
                } else {
                    generateOrder();
                }

                break;
        }
    }

    /**
     * Highlights one of the two date boxes by swapping border drawables and the tick icon, updates
     * the validity line, and records the choice for generateOrder.
     */
    private void updateDateSelection(boolean isCurrentSelected) {
        if (isCurrentSelected) {
            currentDateView.setBackground(
                    getResources().getDrawable(R.drawable.radius_3_width_2_ff2c9ef7_shape));
            currentSelectIcon.setVisibility(View.VISIBLE);
            useDateView.setBackground(
                    getResources().getDrawable(R.drawable.radius_3_width_2_ffe3e9ef_shape));
            useSelectIcon.setVisibility(View.GONE);
            // formatChineseDate receives the millisecond value as a string.
            dateValidView.setText(DateUtils.formatChineseDate(nowMillis + 86400000 + "", false)
                    + "使用有效");
        } else {
            useDateView.setBackground(
                    getResources().getDrawable(R.drawable.radius_3_width_2_ff2c9ef7_shape));
            useSelectIcon.setVisibility(View.VISIBLE);
            currentDateView.setBackground(
                    getResources().getDrawable(R.drawable.radius_3_width_2_ffe3e9ef_shape));
            currentSelectIcon.setVisibility(View.GONE);
            if (hasPickedDate) {
                // Builds the picked date with zero-padded month and day. useMonth is 0-based, so
                // useMonth 2 and useDay 5 give 03月05日.
                dateValidView.setText(useYear + "年" + (useMonth + 1 < 10 ? "0" + (useMonth +
                        1) : useMonth + 1) + "月" + (useDay < 10 ? "0" +
                        useDay : useDay) + "日使用有效");
            } else {
                dateValidView.setText(DateUtils.formatChineseDate(nowMillis + 86400000 * 2 + "", false)
                        + "使用有效");
            }
        }

        isCurrentDateSelected = isCurrentSelected;
    }

    /**
     * Sends the order, then routes to payment. A "¥0.00" total skips payment and goes straight to
     * onPayResult; any other total starts PayWayTask to fetch payment methods.
     */
    private void generateOrder() {
        orderGenerateTask = new OrderGenerateTask(this);
        orderGenerateTask.setCallback(new ResultCallback() {
            @Override
            public void onSuccess(HashMap<String, Object> resultMap) {
                //可点击支付
                payButton.setEnabled(true);

                Gson gson = new Gson();
                OrderGenerateResp generateResp = gson.fromJson(
                        GsonConverter.getInstance().encode(resultMap),
                        OrderGenerateResp.class);
                //如果金额为0.00,直接不支付
                if ("¥0.00".equals(payPriceView.getText().toString())) {
                    // Takes the same path as a completed payment: the screen finishes and the
                    // order detail opens.
                    onPayResult(generateResp.getData().getOrderId(), 1);
                } else {
                    //支付方式
                    new PayWayTask(GoodsTicketConfirmActivity.this, generateResp.getData().getPayTotal(),
                            generateResp.getData().getPayTotalStr(), orderData.getImage(),
                            generateResp.getData().getPropId(),
                            orderData.getGoodsName(), generateResp.getData().getOrderSn(), generateResp.getData()
                            .getOrderId())
                            .execute(new PayWayReq[]{new PayWayReq(3)});
                }
            }

            @Override
            public void onFailure(HashMap<String, Object> errorMap) {
                //可点击支付
                payButton.setEnabled(true);
                if (errorMap != null) {
                    // The status entry is unboxed to boolean, so the error map has to carry it; a
                    // message is toasted only when status is false.
                    boolean status = (boolean) errorMap.get("status");
                    if (!status) {
                        ToastUtil.show(HciApplication.getAppContext(), errorMap.get("msg") + "",
                                Toast.LENGTH_SHORT, new boolean[]{true});
                    }
                }
            }
        });
        // Visitor ids are sent in selectedVisitors order.
        List<Integer> visitorIdList = new ArrayList<>();
        for (int i = 0; i < selectedVisitors.size(); i++) {
            visitorIdList.add(selectedVisitors.get(i).getId());
        }
        // The date sent is the text of whichever date box is selected, so it follows that box's
        // format.
        orderGenerateTask.execute(new OrderGenerateReq(goodsId, couponId, addressId,
                Integer.valueOf(ticketCount), goodsType, visitorIdList, noteView.getText() + "",
                isCurrentDateSelected ? currentDateText.getText().toString() : useDateText.getText()
                        .toString()));


    }

    /**
     * Acts only on result 1: this screen finishes and the order detail opens with orderStatus 1;
     * other results leave the form open. Both the zero-price path and the payment dialog's
     * listener call this method.
     */
    @Override
    public void onPayResult(String orderId, int result) {
        if (result == 1) {
            finish();
            Intent intent = new Intent(GoodsTicketConfirmActivity.this, TicketsOrderDetailsActivity
                    .class);
            intent.putExtra("orderStatusName", "订单详情");
            intent.putExtra("orderId", orderId);
            intent.putExtra("orderStatus", result);
            startActivity(intent);
        }
    }

    /**
     * Unchecks selected visitors from the front of allVisitors, skipping index exceptId, until no
     * more remain checked than ticketCount, and also drops them from the map and selectedVisitors.
     * exceptId is compared with the list index. Example: count 1, indexes 0, 1 and 2 checked,
     * exceptId 0: index 1 and then index 2 are unchecked, leaving 0.
     */
    private void trimSelectedVisitors(int exceptId) {
        int selectedCount = 0;
        // Counts the check flags on allVisitors, whose objects are shared with the other two
        // lists.
        for (int i = 0; i < allVisitors.size(); i++) {
            if (allVisitors.get(i).getIsChecked()) {
                selectedCount++;
            }
        }

        for (int i = 0; i < allVisitors.size(); i++) {
            if (exceptId != i) {
                if (selectedCount > Integer.parseInt(ticketCount)) {
                    if (allVisitors.get(i).getIsChecked()) {
                        selectedCount--;
                        allVisitors.get(i).setIsChecked(false);
                        selectedIdMap.remove(allVisitors.get(i).getId());
                        selectedVisitors.remove(allVisitors.get(i));
                    }
                }
            }
        }
    }

    @Override
    public void onSelect(int position) {
        if (allVisitors.get(position).getIsChecked()) {
            displayVisitors.get(position).setIsChecked(false);
            selectedIdMap.remove(displayVisitors.get(position).getId());
            selectedVisitors.remove(displayVisitors.get(position));
        } else {
            displayVisitors.get(position).setIsChecked(true);
            selectedVisitors.add(displayVisitors.get(position));
            trimSelectedVisitors(position);
            selectedIdMap.put(selectedVisitors.get(selectedVisitors.size() - 1).getId(),
                    selectedVisitors.size() - 1);
        }

        selectVisitorAdapter.notifyDataSetChanged();
        visitorAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDelete(int position) {
        for (int i = 0; i < displayVisitors.size(); i++) {
            if (displayVisitors.get(i).getId() == selectedVisitors.get(position).getId()) {
                displayVisitors.get(i).setIsChecked(false);
            }
        }
        allVisitors.get(position).setIsChecked(false);
        selectedIdMap.remove(selectedVisitors.get(position).getId());
        selectedVisitors.remove(selectedVisitors.get(position));

        loadVisitors();
    }

    @Override
    public void onEdit(int position) {
        // Hands the chosen entry of selectedVisitors to the edit dialog; onSaved reloads the list
        // once it is saved.
        EditVisitorDialog dialog = new EditVisitorDialog();
        Bundle b = new Bundle();
        b.putSerializable("visitor", selectedVisitors.get(position));
        dialog.setArguments(b);
        dialog.show(getSupportFragmentManager(), "edit");
    }

    @Override
    public void onDismissed() {
        // Reloads so the lists and check flags follow selectedIdMap again.
        loadVisitors();
    }

    @Override
    public void onSaved() {
        // Reloads so edited visitor data and the current selection show.
        loadVisitors();
    }

    @Override
    public void onCountChanged(String count) {
        ticketCount = count;

        trimSelectedVisitors(0);

        selectVisitorAdapter.notifyDataSetChanged();
        visitorAdapter.notifyDataSetChanged();

        loadOrderConfirm(false);
    }

    /**
     * Fetches the payment methods for a generated order and opens the payment dialog with that
     * order's amounts and ids. The activity is set as the dialog's result listener, so a finished
     * payment reaches onPayResult.
     */
    class PayWayTask extends CallbackLoadTask {
        private int payTotal;
        private String payTotalStr;
        private String imageUrl;
        private int propId;
        private String goodsName;
        private String orderSn;
        private String orderId;

        public PayWayTask(Context context, int payTotal, String payTotalStr, String imageUrl, int propId,
                          String goodsName, String orderSn, String orderId) {
            super(context, R.string.load_pay, true, false);
            this.payTotalStr = payTotalStr;
            this.payTotal = payTotal;
            this.imageUrl = imageUrl;
            this.propId = propId;
            this.goodsName = goodsName;
            this.orderSn = orderSn;
            this.orderId = orderId;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The request array is cast back to PayWayReq[], and only its first element is used.
            return requestPayWay((PayWayReq[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            dispatchResult((HashMap<String, Object>) o);
        }

        @Override
        protected void dispatchResult(final HashMap data) {
            super.dispatchResult(data);
            if (data != null) {
                // The result map goes through org.json to a JSON string, and Gson then builds
                // PayWayResp from it.
                JSONObject jsonObj = new JSONObject(data);
                Gson gson = new Gson();
                PayWayResp resp = gson.fromJson(jsonObj.toString(), PayWayResp.class);
                // The dialog is kept in payManager; it gets the same literal 3 as the PayWayReq
                // sent from generateOrder.
                payManager = new RechargePayDialog(resp, payTotal, payTotalStr, imageUrl, 3,
                        propId, goodsName, orderSn, orderId, GoodsTicketConfirmActivity.this);
                payManager.setPayResultListener(GoodsTicketConfirmActivity.this);
                payManager.show(getSupportFragmentManager(), "general");
            } else {
                // A null result shows the network-error toast, and no dialog opens.
                ToastUtil.show(HciApplication.getAppContext(), R.string.net_exception, Toast.LENGTH_SHORT, new
                        boolean[]{true});
            }
        }

        /**
         * Waits 250 ms, then calls paystyle with the first request. An interrupt only prints the
         * trace, and the request still goes out.
         */
        protected HashMap<String, Object> requestPayWay(PayWayReq... payWayReqs) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return User.getInstance().paystyle(payWayReqs[0]);
        }
    }

    /**
     * Stores the picked date and marks that a date was picked. It writes the date to the later-use
     * box and selects that box, so the order sends it.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            useYear = year;
            useMonth = monthOfYear;
            useDay = dayOfMonth;

            hasPickedDate = true;

            useDateText.setText(formatDate(useMonth, useDay));

            updateDateSelection(false);
        }
    };

    /**
     * Builds year-MM-DD with month and day zero-padded. The year comes from the useYear field, not
     * a parameter, and month is 0-based: month 11 and day 25 give useYear-12-25, and month 2 and
     * day 5 give useYear-03-05.
     */
    private String formatDate(int month, int day) {
        return (month + 1 < 10 ? (day < 10 ?
                new StringBuffer().append(useYear).append("-").append("0").append(month + 1).append
                        ("-").append("0").append(day).toString() :
                new StringBuffer().append(useYear).append("-").append("0").append(month + 1).append
                        ("-").append(day).toString()) :
                (day < 10 ? new StringBuffer().append(useYear).append("-").append(month + 1).append
                        ("-").append("0").append(day).toString() :
                        new StringBuffer().append(useYear).append("-").append(month + 1).append
                                ("-").append(day).toString()));
    }
}
