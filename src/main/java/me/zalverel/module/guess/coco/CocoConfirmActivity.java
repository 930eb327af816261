/*
 * Confirms the exchange of one goods item for a delivery address, then places the order and runs a
 * follow-up action on it. On start two requests run side by side: DetailTask parses the goods
 * detail into orderDetail and fills the image, remark and spec views, while AddressListTask picks
 * an address into addressId and shows it. The confirm button needs a non-negative addressId and a
 * loaded orderDetail. When both hold, CreateOrderTask creates the order, and on success ActionTask
 * sends an operation for the returned order id before the win dialog appears. Choosing an address
 * in AddressManageActivity comes back through onActivityResult, which reloads the list so the new
 * choice is shown.
 */
package me.zalverel.module.guess.coco;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;
import com.google.gson.Gson;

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
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.MainActivity;
import me.zalverel.module.user.myorder.MyOrderMainActivity;
import me.zalverel.module.user.personalSetting.addressmanage.AddressManageActivity;
import me.zalverel.task.CallbackLoadTask;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.util.DialogUtils;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.LogUtil;
import me.zalverel.util.SpUtils;
import me.zalverel.util.StatusBarUtil2;
import me.zalverel.util.ToastUtil;
import me.zalverel.views.MyAlertDialog;

import org.greenrobot.eventbus.EventBus;

public class CocoConfirmActivity extends HciActivity implements View.OnClickListener {

    private SpUtils prefs;
    private TextView consigneeText, phoneText, addressText, goodsRemarkText, specNameText;
    private ImageView goodsImage;
    private View updateAddressLayout, noAddressLayout;
    private String goodsId, orderId;
    /**
     * -1 means no address is chosen yet. AddressListTask reads -1 as a request for the default
     * address, and confirm is refused while the value is negative.
     */
    private int addressId = -1;
    private List<AddressListResp.DataBean> addressList = new ArrayList<>();
    /**
     * Null until DetailTask parses a successful response. While it is null a confirm click does
     * nothing, and once set, its goods spec id goes into the create-order request.
     */
    private OrderDetailResp orderDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_confirm);
        StatusBarUtil2.setStatusBar(this);
        prefs = SpUtils.getInstance();
        // This one extra serves as the key of the detail request and, through Integer.valueOf, as
        // the goods id in the create-order request, so it has to be a decimal integer string.
        goodsId = this.getIntent().getStringExtra("id");
        initView();
        // Runs after initView because both task callbacks write into the views found there.
        loadDetail();
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.img_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_exchange_confirm);
        updateAddressLayout = findViewById(R.id.ll_update_address);
        updateAddressLayout.setOnClickListener(this);
        noAddressLayout = findViewById(R.id.ll_notAddress);
        noAddressLayout.setOnClickListener(this);
        consigneeText = (TextView) findViewById(R.id.tv_consignee);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        addressText = (TextView) findViewById(R.id.tv_address);
        goodsImage = (ImageView) findViewById(R.id.img_originalImg);
        goodsRemarkText = (TextView) findViewById(R.id.tv_goodsRemark);
        specNameText = (TextView) findViewById(R.id.tv_specName);
        findViewById(R.id.tv_confirmExchange).setOnClickListener(this);
    }

    private void loadDetail() {
        // The two requests do not wait on each other, and their UI callbacks run in whichever
        // order the responses arrive.
        new DetailTask(new OrderDetailReq(goodsId)).execute();
        loadAddresses();
    }

    private void loadAddresses() {
        new AddressListTask(this).execute(new UserReq());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_confirmExchange:
                // A missing address gives a prompt, while a detail that has not loaded yet leaves
                // the click with no visible effect.
                if (addressId < 0) {
                    ToastUtil.show(HciApplication.getAppContext(), R.string.select_address, 0, true);
                } else if (orderDetail != null) {
                    final String uid = (String) prefs.get("uid", "");
                    final String token = (String) prefs.get("token", "");
                    // Quantity is fixed at 1, and uid and token fall back to empty strings when
                    // they are not stored.
                    new CreateOrderTask().execute(new CreateOrderReq(uid, token, addressId, Integer.valueOf(goodsId), 1, orderDetail.getGoodsspecid()));
                }
                break;
            case R.id.ll_update_address:
            case R.id.ll_notAddress:// 修改收货地址
                Intent intent = new Intent(CocoConfirmActivity.this, AddressManageActivity.class);
                // The result comes back to onActivityResult under request code 0x1008, the only
                // code handled there.
                intent.putExtra("flag", true);
                startActivityForResult(intent, 0x1008);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result leaves the current selection and the shown address as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0x1008:
                    if (data != null && data.getExtras() != null) {
                        // A result that has extras but no "id" gives 0. The reload then looks for
                        // id 0 and falls back to the first entry if no entry has that id.
                        addressId = data.getIntExtra("id", 0);
                    } else {
                        // Resetting to -1 makes the reload pick the default address again.
                        addressId = -1;
                    }
                    // The reload is what copies the chosen address into the text views, so it runs
                    // even when addressId did not change.
                    loadAddresses();
                    break;
            }
        }
    }

    public void showMessageDialog(String msg) {
        DialogUtils.createBaseDialog(this, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, msg).show();
    }

    /**
     * Shown when order creation fails with error type 1. The positive button opens MainActivity,
     * posts CurrentFragmentEvent(3) through EventBus and finishes this screen, while the negative
     * button only closes the dialog.
     */
    private void showRechargeDialog(String msg) {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.hint))
                .setMessage(msg)
                .setPositiveButton(getResources().getString(R.string.go_recharge), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(CocoConfirmActivity.this, MainActivity.class));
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
     * Shown after ActionTask succeeds. Confirm opens MyOrderMainActivity without finishing this
     * screen.
     */
    private void showWinDialog() {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.hint))
                .setMessage("恭喜您中奖了！")
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(CocoConfirmActivity.this, MyOrderMainActivity.class));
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

    class DetailTask extends LoadDialogTask {
        private OrderDetailReq request;

        public DetailTask(OrderDetailReq request) {
            super(CocoConfirmActivity.this, -1, true);
            this.request = request;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return Goods.getInstance().detail(request);
        }

        @Override
        protected void onPostExecute(final HashMap<String, Object> result) {
            super.onPostExecute(result);
            // A null or empty map is reported as a network error. Otherwise status picks between
            // parsing data and showing the server's msg in a dialog.
            if (result != null && result.size() != 0) {
                if ((boolean) result.get("status")) {
                    // Any exception during parsing is swallowed, so orderDetail can stay null and
                    // confirm stays inert.
                    try {
                        // The data value is a generic map, so it is encoded back to JSON and
                        // decoded into OrderDetailResp.
                        String str1 = GsonConverter.getInstance().encode(result.get("data"));
                        orderDetail = GsonConverter.getInstance().call(str1, OrderDetailResp.class);
                        if (orderDetail != null) {
                            ImageLoader.getInstance().loadImage(CocoConfirmActivity.this, orderDetail.getOriginalImg(), goodsImage);
                            goodsRemarkText.setText(orderDetail.getGoodsRemark());
                            specNameText.setText(orderDetail.getSpecName());
                        }
                    } catch (Exception e) {

                    }
                } else {
                    showMessageDialog((String) result.get("msg"));
                }
            } else {
                ToastUtil.show(HciApplication.getAppContext(), R.string.networkErrorPrompt, 0, true);
            }
        }
    }

    class AddressListTask extends CallbackLoadTask<UserReq> {

        public AddressListTask(Context context) {
            super(context, R.string.load_pay, true);
        }

        @Override
        protected HashMap<String, Object> doInBackground(UserReq... params) {
            return requestAddressList(params);
        }

        protected HashMap<String, Object> requestAddressList(UserReq... params) {
            return User.getInstance().addresslist(params[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Routes through dispatchResult so the base-class handling in super.dispatchResult
            // runs before the views are updated.
            dispatchResult((HashMap<String, Object>) result);
        }

        @Override
        protected void dispatchResult(HashMap result) {
            super.dispatchResult(result);
            if (result != null) {
                // The whole result map is converted, not just its data entry, so AddressListResp
                // maps the full response with its data list.
                String str1 = GsonConverter.getInstance().encode(result);
                AddressListResp addressListResp = new Gson().fromJson(str1, AddressListResp.class);
                if (addressListResp != null && addressListResp.getData() != null) {
                    List<AddressListResp.DataBean> list = addressListResp.getData();
                    // An empty list swaps in the no-address layout. Both layouts open the address
                    // screen, so the user can add one.
                    if (list.size() == 0) {
                        updateAddressLayout.setVisibility(View.GONE);
                        noAddressLayout.setVisibility(View.VISIBLE);
                    } else {
                        updateAddressLayout.setVisibility(View.VISIBLE);
                        noAddressLayout.setVisibility(View.GONE);
                    }
                    addressList = list;
                    boolean hasSelectder = false;
                    // With addressId -1 the loop takes the entry whose isDefault is 1; otherwise
                    // it takes the entry whose id equals addressId. For example, with ids 5 and 7
                    // where 7 is the default, -1 selects 7 and 5 selects 5.
                    for (int i = 0; i < list.size(); i++) {
                        AddressListResp.DataBean dataBean = list.get(i);
                        if (addressId == -1) {
                            if (dataBean.getIsDefault() == 1) {
                                addressId = dataBean.getId();
                                consigneeText.setText(dataBean.getConsignee());
                                phoneText.setText(dataBean.getMobile());
                                addressText.setText(dataBean.getAddress());
                                hasSelectder = true;
                                break;
                            }
                        } else {
                            if (addressId == dataBean.getId()) {
                                consigneeText.setText(dataBean.getConsignee());
                                phoneText.setText(dataBean.getMobile());
                                addressText.setText(dataBean.getAddress());
                                hasSelectder = true;
                                break;
                            }
                        }
                    }
                    // If the list is empty, addressId keeps its value, so -1 stays -1 and confirm
                    // keeps asking for an address.
                    if (!hasSelectder) {// 未选中,且有地址列表,选中第一个
                        if (list.size() > 0) {
                            addressId = list.get(0).getId();
                            consigneeText.setText(list.get(0).getConsignee());
                            phoneText.setText(list.get(0).getMobile());
                            addressText.setText(list.get(0).getAddress());
                        }
                    }
                    LogUtil.log("zq", "onPostExecute  " + addressId);
                }
            }
        }
    }

    /**
     * Creates the order on a background thread and hands the response map to handleCreateResult on
     * the UI thread.
     */
    class CreateOrderTask extends AsyncTask<CreateOrderReq, String, HashMap<String, Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(CreateOrderReq... params) {
            return requestCreateOrder(params);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            handleCreateResult(result);
        }

        protected HashMap<String, Object> requestCreateOrder(CreateOrderReq... params) {
            HashMap<String, Object> result = OrderDetail.getInstance().add2(params[0]);
            return result;
        }

        protected void handleCreateResult(HashMap<String, Object> result) {
            // A null map or a missing status key is reported as a network exception.
            if (result != null && result.containsKey("status")) {
                if ((boolean) result.get("status")) {
                    final String uid = (String) prefs.get("uid", "");
                    final String token = (String) prefs.get("token", "");
                    CreateOrderResp data = new Gson().fromJson(GsonConverter.getInstance().encode(result), CreateOrderResp.class);
                    // The numeric order id is kept as a string in orderId and passed unchanged to
                    // ActionTask, together with the same uid and token.
                    orderId = data.getData().getOrderid() + "";
                    new ActionTask().execute(new OrderOperationReq(uid, token, data.getData().getOrderid()));
                } else {
                    CreateOrderErrorResp loginResp = new Gson().fromJson(GsonConverter.getInstance().encode(result), CreateOrderErrorResp.class);
                    // Error type 1 leads to the recharge dialog; any other type shows the server
                    // msg as a toast.
                    if (loginResp.getErrorType() == 1) {
                        showRechargeDialog(loginResp.getMsg());
                    } else {
                        ToastUtil.showText(HciApplication.getAppContext(), loginResp.getMsg(), 0, true);
                    }
                }
            } else {
                ToastUtil.show(HciApplication.getAppContext(), R.string.net_exception, 0, true);
            }
        }
    }

    class ActionTask extends AsyncTask<OrderOperationReq, String, HashMap<String, Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(OrderOperationReq... params) {
            return requestAction(params);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            handleActionResult(result);
        }

        protected HashMap<String, Object> requestAction(OrderOperationReq... params) {
            return OrderDetail.getInstance().action(params[0]);
        }

        protected void handleActionResult(HashMap<String, Object> result) {
            // A result without a status key shows nothing at all.
            if (result != null && result.containsKey("status")) {
                if ((boolean) result.get("status")) {
                    showWinDialog();
                } else {
                    ToastUtil.showText(HciApplication.getAppContext(), (String) result.get("msg"), 0, true);
                }
            }
        }
    }

}
