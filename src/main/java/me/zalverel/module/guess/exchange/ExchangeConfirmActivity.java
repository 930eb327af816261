/*
 * Lets the user confirm exchanging a goods item, whose id arrives in the "id" intent extra. On
 * creation two background loads start: the goods detail, which fills the image, remark and spec
 * and keeps orderDetail for its spec id, and the address list, which picks an address and shows
 * it. Confirming needs both a chosen address and a loaded detail, then runs a two-step chain:
 * CreateOrderTask creates the order, and on success OrderActionTask performs the action on the new
 * order id and shows a win dialog. Returning from AddressManageActivity updates addressId and
 * reloads the list.
 */
package me.zalverel.module.guess.exchange;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.duokong.events.R;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.Goods;
import me.zalverel.api.OrderDetail;
import me.zalverel.api.User;
import me.zalverel.bean.req.CreateOrderReq;
import me.zalverel.bean.req.CurrentFragmentEvent;
import me.zalverel.bean.OrderDetailReq;
import me.zalverel.bean.req.OrderOperationReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.AddressListResp;
import me.zalverel.bean.resp.CreateOrderErrorResp;
import me.zalverel.bean.resp.CreateOrderResp;
import me.zalverel.bean.resp.OrderDetailResp;
import me.zalverel.util.DialogUtils;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.LogUtil;
import me.zalverel.util.SpUtils;
import me.zalverel.util.StatusBarUtil2;
import me.zalverel.util.ToastUtil;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.MainActivity;
import me.zalverel.module.user.myorder.MyOrderMainActivity;
import me.zalverel.module.user.personalSetting.addressmanage.AddressManageActivity;
import me.zalverel.task.CallbackLoadTask;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.views.MyAlertDialog;

/**
 * 兑换确认界面
 *
 */
public class ExchangeConfirmActivity extends HciActivity implements View.OnClickListener {

    /**
     * Supplies the uid and token, which are read fresh each time a request is built.
     */
    private SpUtils prefs;

    private ImageView goodsImage;//商品图片
    private TextView remarkView;//描述
    private TextView specView;//大小
    private TextView consigneeView;//收货人
    private TextView phoneView;//手机号码
    private TextView addressView;//收货地址

    /**
     * -1 means no address is chosen, and confirm refuses to proceed while the value is negative.
     * AddressListTask replaces -1 with the default address or, failing that, the first one.
     */
    private int addressId = -1;
    /**
     * orderId is converted with Integer.valueOf only at confirm time, so a non-numeric extra
     * throws NumberFormatException there.
     */
    private String orderId, createdOrderId;//商品id，生成订单返回的订单id
    /**
     * Stays null until the detail request succeeds and parses; confirm checks it before building
     * the order request.
     */
    private OrderDetailResp orderDetail;//获取到的详情，里面有商品规格id
    private List<AddressListResp.DataBean> addresses = new ArrayList<>();

    private View updateAddressLayout;//更新地址布局
    private View noAddressLayout;//无地址提示布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_confirm);
        StatusBarUtil2.init(this);//状态栏
        prefs = SpUtils.getInstance();
        orderId = getIntent().getStringExtra("id");
        initView();//初始化控件
        loadData();//数据加载
    }

    @Override
    protected void initView() {
        super.initView();
        //返回
        findViewById(R.id.ivBack).setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.title_exchange_confirm);
        updateAddressLayout = findViewById(R.id.ll_update_address);
        updateAddressLayout.setOnClickListener(this);
        noAddressLayout = findViewById(R.id.ll_notAddress);
        noAddressLayout.setOnClickListener(this);
        consigneeView = (TextView) findViewById(R.id.tv_consignee);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        addressView = (TextView) findViewById(R.id.tv_address);
        goodsImage = (ImageView) findViewById(R.id.img_originalImg);
        remarkView = (TextView) findViewById(R.id.tv_goodsRemark);
        specView = (TextView) findViewById(R.id.tv_specName);
        findViewById(R.id.tv_confirmExchange).setOnClickListener(this);
    }

    /**
     * 数据加载
     */
    private void loadData() {
        // The two tasks run independently and may finish in either order. The null check on
        // orderDetail at confirm covers the case where the detail has not arrived.
        OrderDetailReq orderDetailReq = new OrderDetailReq(orderId);
        new GoodsDetailTask(orderDetailReq).execute();//详情
        loadAddresses();//收货地址数据加载
    }

    private void loadAddresses() {
        new AddressListTask(this).execute(new UserReq());
    }

    /*公共点击事件*/
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ivBack:
                finish();//返回
                break;
            case R.id.ll_update_address:
                intent = new Intent(this, AddressManageActivity.class);
                intent.putExtra("flag", true);
                // Both address layouts open the same screen with flag true and request code 4104,
                // which onActivityResult matches before taking the result.
                startActivityForResult(intent, 4104);
                break;
            case R.id.ll_notAddress:
                intent = new Intent(this, AddressManageActivity.class);
                intent.putExtra("flag", true);
                startActivityForResult(intent, 4104);//添加地址
                break;
            case R.id.tv_confirmExchange:
                //兑换确认
                if (addressId < 0) {//没有选择收货地址
                    ToastUtil.show(HciApplication.getAppContext(), R.string.select_address, Toast.LENGTH_SHORT, new boolean[]{true});
                } else if (orderDetail == null) {
                    ToastUtil.show(HciApplication.getAppContext(), R.string.networkErrorPrompt, Toast.LENGTH_SHORT, new boolean[]{true});
                } else {
                    // Disabled to stop repeated submits. CreateOrderTask re-enables it on failure,
                    // and OrderActionTask re-enables it once the action result arrives.
                    v.setEnabled(false);
                    String uid = (String) prefs.get("uid", "");
                    String token = (String) prefs.get("token", "");
                    // Orders a quantity of 1 of the goods, using the spec id taken from the loaded
                    // detail.
                    new CreateOrderTask().execute(new CreateOrderReq(uid, token, addressId, Integer.valueOf(orderId), 1, orderDetail.getGoodsspecid()));
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned result with extras sets addressId from "id", which falls back to 0 if that
        // key is missing. A result without extras resets it to -1, so the reload picks the default
        // address. A cancelled result changes nothing and triggers no reload.
        if (resultCode == RESULT_OK && requestCode == 4104) {
            if (data != null && data.getExtras() != null) {
                addressId = data.getIntExtra("id", 0);
            } else {
                addressId = -1;
            }
            loadAddresses();
        }
    }

    public void showDialog(String msg) {
        DialogUtils.createBaseDialog(this, 0x11, -1, msg).show();
    }

    /**
     * The positive button opens MainActivity and posts CurrentFragmentEvent(3) on the default
     * EventBus for the main screen to act on, then closes this screen. The negative button only
     * dismisses the dialog.
     */
    private void showRechargeDialog(String msg) {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.hint))
                .setMessage(msg)
                .setPositiveButton(getResources().getString(R.string.go_recharge), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(ExchangeConfirmActivity.this, MainActivity.class));
                        EventBus.getDefault().post(new CurrentFragmentEvent(3));
                        builder.dismiss();
                        finish();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.look_look), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismiss();
                    }
                })
                .show();
    }

    /**
     * The positive button opens the order list without finishing this activity, so going back
     * returns here.
     */
    private void showWinDialog() {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.hint))
                .setMessage("恭喜您中奖了！")
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(ExchangeConfirmActivity.this, MyOrderMainActivity.class));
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
     * Loads the goods detail with a loading dialog. In onPostExecute a null or empty result shows
     * a network toast, status true parses the "data" entry, and status false shows the server's
     * msg in a dialog.
     */
    class GoodsDetailTask extends LoadDialogTask {
        private OrderDetailReq request;

        public GoodsDetailTask(OrderDetailReq request) {
            super(ExchangeConfirmActivity.this, -1, true);
            this.request = request;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return Goods.getInstance().detail(request);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            if (result == null || result.size() == 0) {
                ToastUtil.show(HciApplication.getAppContext(), R.string.networkErrorPrompt, Toast.LENGTH_SHORT, new boolean[]{true});
            } else {
                boolean status = (boolean) result.get("status");
                if (status) {
                    try {
                        // The "data" map is turned back into JSON and then parsed into the typed
                        // bean. Any exception during this step leaves orderDetail and the views as
                        // they were.
                        String obj = GsonConverter.getInstance().encode(result.get("data"));
                        orderDetail = GsonConverter.getInstance().call(obj, OrderDetailResp.class);//实体类
                        if (orderDetail != null) {
                            ImageLoader.getInstance().loadImage(ExchangeConfirmActivity.this, orderDetail.getOriginalImg(), goodsImage);
                            remarkView.setText(orderDetail.getGoodsRemark());
                            specView.setText(orderDetail.getSpecName());
                        }
                    } catch (Exception e) {
                    }
                } else {
                    showDialog((String) result.get("msg"));
                }
            }
        }
    }

    /**
     * 获得收货地址集合
     */
    class AddressListTask extends CallbackLoadTask<UserReq> {

        /**
         * Loads the user's addresses, passing R.string.load_pay and true to CallbackLoadTask.
         */
        public AddressListTask(Context context) {
            super(context, R.string.load_pay, true);
        }

        @Override
        protected HashMap<String, Object> doInBackground(UserReq... params) {
            return User.getInstance().addresslist(params[0]);
        }

        @Override
        protected void onPostExecute(Object map) {
            // Routes the raw result through dispatchResult, so the base class handling runs before
            // the address logic.
            dispatchResult((HashMap<String, Object>) map);
        }

        @Override
        protected void dispatchResult(HashMap map) {
            super.dispatchResult(map);
            if (map != null) {
                AddressListResp addressListResp = new Gson().fromJson(GsonConverter.getInstance().encode(map), AddressListResp.class);
                if (addressListResp != null && addressListResp.getData() != null) {
                    List<AddressListResp.DataBean> list = addressListResp.getData();
                    if (list.size() == 0) {
                        updateAddressLayout.setVisibility(View.GONE);
                        noAddressLayout.setVisibility(View.VISIBLE);
                    } else {
                        updateAddressLayout.setVisibility(View.VISIBLE);
                        noAddressLayout.setVisibility(View.GONE);
                    }
                    addresses = list;
                    boolean find = false;
                    // With addressId at -1, the first entry with isDefault 1 wins; otherwise the
                    // entry with the matching id wins. If nothing matches, the code falls back to
                    // the first entry. For example, if addressId is 7 but the list holds ids 3 and
                    // 5, addressId becomes 3 and that address is shown.
                    for (int i = 0, l = list.size(); i < l; i++) {
                        AddressListResp.DataBean a = list.get(i);
                        if (addressId == -1) {
                            if (a.getIsDefault() == 1) {
                                find = true;
                                addressId = a.getId();
                                consigneeView.setText(a.getConsignee());
                                phoneView.setText(a.getMobile());
                                addressView.setText(a.getAddress());
                                break;
                            }
                        } else {
                            if (addressId == a.getId()) {
                                find = true;
                                consigneeView.setText(a.getConsignee());
                                phoneView.setText(a.getMobile());
                                addressView.setText(a.getAddress());
                                break;
                            }
                        }
                    }
                    if (!find && list.size() > 0) {
                        addressId = list.get(0).getId();
                        consigneeView.setText(list.get(0).getConsignee());
                        phoneView.setText(list.get(0).getMobile());
                        addressView.setText(list.get(0).getAddress());
                    }
                    LogUtil.log("dev", "onPostExecute  " + addressId);
                }
            }
        }
    }

    /**
     * 生成订单
     */
    class CreateOrderTask extends AsyncTask<CreateOrderReq, Void, HashMap<String, Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(CreateOrderReq... params) {
            return createOrder(params);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            handleCreateResult(result);
        }

        protected HashMap<String, Object> createOrder(CreateOrderReq... params) {
            return OrderDetail.getInstance().add2(params[0]);
        }

        /**
         * On status true it parses CreateOrderResp, stores the order id as a string and starts
         * OrderActionTask with the numeric id, leaving the button disabled until that task
         * finishes. On status false, an error of type 1 opens the recharge dialog and any other
         * error shows the server message as a toast. A null result or one without status shows a
         * network-exception toast.
         */
        protected void handleCreateResult(HashMap<String, Object> result) {
            if (result != null && result.containsKey("status")) {
                if ((boolean) result.get("status")) {
                    String uid = (String) prefs.get("uid", "");
                    String token = (String) prefs.get("token", "");
                    CreateOrderResp createOrderResp = new Gson().fromJson(GsonConverter.getInstance().encode(result), CreateOrderResp.class);
                    createdOrderId = createOrderResp.getData().getOrderid() + "";
                    new OrderActionTask().execute(new OrderOperationReq(uid, token, createOrderResp.getData().getOrderid()));
                } else {
                    findViewById(R.id.tv_confirmExchange).setEnabled(true);
                    CreateOrderErrorResp errorResp = new Gson().fromJson(GsonConverter.getInstance().encode(result), CreateOrderErrorResp.class);
                    if (errorResp.getErrorType() == 1) {//充值提示弹出框
                        showRechargeDialog(errorResp.getMsg());
                    } else {
                        ToastUtil.show(HciApplication.getAppContext(), errorResp.getMsg(), Toast.LENGTH_SHORT, new boolean[]{true});
                    }
                }
            } else {
                findViewById(R.id.tv_confirmExchange).setEnabled(true);
                ToastUtil.show(HciApplication.getAppContext(), R.string.net_exception, Toast.LENGTH_SHORT, new boolean[]{true});
            }
        }
    }

    /**
     * 兑换成功
     */
    class OrderActionTask extends AsyncTask<OrderOperationReq, Void, HashMap<String, Object>> {
        @Override
        protected HashMap<String, Object> doInBackground(OrderOperationReq... params) {
            return performAction(params);//订单接口
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            handleActionResult(result);
        }

        protected HashMap<String, Object> performAction(OrderOperationReq... params) {
            return OrderDetail.getInstance().action(params[0]);
        }

        /**
         * The button is re-enabled before the result is examined. A true status shows the win
         * dialog and a false one toasts the server msg. A null result or one without status shows
         * no message.
         */
        protected void handleActionResult(HashMap<String, Object> result) {
            findViewById(R.id.tv_confirmExchange).setEnabled(true);
            if (result != null && result.containsKey("status")) {
                if ((boolean) result.get("status")) {
                    showWinDialog();
                } else {
                    ToastUtil.show(HciApplication.getAppContext(), (String) result.get("msg"), Toast.LENGTH_SHORT, new boolean[]{true});
                }
            }
        }

    }
}
