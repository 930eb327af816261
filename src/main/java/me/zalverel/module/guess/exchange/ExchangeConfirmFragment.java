/*
 * Lets the user confirm redeeming one goods item. When the view is created it starts two requests,
 * one for the goods detail and one for the user's address list, and each request fills its own
 * views when it finishes. On confirm it sends a create-order request and, if that succeeds, an
 * order action request for the new order id. addressId is shared state: the address list task sets
 * it to the default or first address, the address picker result overwrites it, and order creation
 * reads it. Confirm goes ahead only after the detail has loaded and an address is chosen, and
 * isCreatingOrder blocks a second create until the first returns.
 */
package me.zalverel.module.guess.exchange;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.req.CreateOrderReq;
import me.zalverel.bean.OrderDetailReq;
import me.zalverel.bean.req.OrderOperationReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.AddressListResp;
import me.zalverel.bean.resp.CreateOrderErrorResp;
import me.zalverel.bean.resp.CreateOrderResp;
import me.zalverel.bean.resp.OrderDetailResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.myorder.MyOrderMainActivity;
import me.zalverel.module.user.personalSetting.addressmanage.AddressManageActivity;
import me.zalverel.task.CallbackLoadTask;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.util.DialogUtils;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.LogUtil;
import me.zalverel.util.LoginChecker;
import me.zalverel.util.SpUtils;
import me.zalverel.util.ToastUtil;
import me.zalverel.views.MyAlertDialog;

public class ExchangeConfirmFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private TextView consigneeView;
    private TextView phoneView;
    private TextView addressView;
    private View noAddressLayout;
    private View updateAddressLayout;
    private ImageView goodsImage;
    private TextView goodsRemarkView;
    private TextView specNameView;
    private SpUtils prefs;

    /**
     * Selected address id. 0 means nothing is chosen yet, so the address list task picks the
     * default or first address. Confirm refuses any value below 1.
     */
    private int addressId;
    private String goodsId;
    /**
     * Set by OrderDetailTask after a successful parse and null until then. Confirm refuses to
     * order while it is null because the spec id is read from it.
     */
    private OrderDetailResp orderDetail;
    /**
     * Id of the created order, stored as text after a successful create.
     */
    private String orderId;
    /**
     * Set just before CreateOrderTask starts and cleared in its onPostExecute, so confirm taps
     * during the request are ignored.
     */
    private boolean isCreatingOrder;

    /**
     * Replaced with the newest list on each address load.
     */
    private List<AddressListResp.DataBean> addressList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = SpUtils.getInstance();
        // Goods id from the "id" argument. Confirm parses it with Integer.valueOf, so it must be
        // numeric text.
        goodsId = getArguments().getString("id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once and then reused when the fragment is shown
        // again. Data is still reloaded on every onCreateView.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_exchange_confirm, container, false);
            initView();
        }
        loadData();
        return rootView;
    }

    private void loadData(){
        // Starts the goods detail and address list requests one after the other. Each updates its
        // own views on completion, in whichever order they finish.
        OrderDetailTask orderDetailTask = new OrderDetailTask(new OrderDetailReq(goodsId));
        orderDetailTask.execute();
        loadAddress();
    }

    private void loadAddress(){
        AddressListTask task = new AddressListTask(getContext());
        task.execute(new UserReq());
    }

    @Override
    protected void initView() {
        rootView.findViewById(R.id.img_back).setOnClickListener(this);
        TextView title = rootView.findViewById(R.id.tv_title);
        title.setText(R.string.title_exchange_confirm);
        //address
        updateAddressLayout = rootView.findViewById(R.id.ll_update_address);
        updateAddressLayout.setOnClickListener(this);
        noAddressLayout = rootView.findViewById(R.id.ll_notAddress);
        noAddressLayout.setOnClickListener(this);
        consigneeView = rootView.findViewById(R.id.tv_consignee);
        phoneView = rootView.findViewById(R.id.tv_phone);
        addressView = rootView.findViewById(R.id.tv_address);

        //goods
        goodsImage = rootView.findViewById(R.id.img_originalImg);
        goodsRemarkView = rootView.findViewById(R.id.tv_goodsRemark);
        specNameView = rootView.findViewById(R.id.tv_specName);

        rootView.findViewById(R.id.tv_confirmExchange).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            // Both address rows open the address manager with flag true. The chosen address comes
            // back through onActivityResult under request code 4104.
            case R.id.ll_update_address://update default address
            case R.id.ll_notAddress://choose address from list
                Intent intent = new Intent(getContext(), AddressManageActivity.class);
                intent.putExtra("flag", true);
                startActivityForResult(intent, 4104);
                break;
            case R.id.tv_confirmExchange:
                // Checks run in order: an address must be chosen, the goods detail must be loaded,
                // and no create request may be in flight.
                if(addressId < 1){
                    ToastUtil.show(HciApplication.getAppContext(), R.string.select_address, 0,
                            new boolean[]{true});
                    return;
                }
                if(orderDetail == null){
                    ToastUtil.show(HciApplication.getAppContext(), R.string.networkErrorPrompt, 0,
                            new boolean[]{true});
                    return;
                }
                if(isCreatingOrder){
                    return;
                }
                String uid = (String) prefs.get("uid", "");
                String token = (String) prefs.get("token", "");
                // Orders quantity 1 of this goods with the spec id from the loaded detail. uid and
                // token come from stored preferences, with empty text as the fallback.
                CreateOrderReq param = new CreateOrderReq(uid, token, addressId,
                        Integer.valueOf(goodsId), 1, orderDetail.getGoodsspecid());
                // The flag is set before execute, so a fast second tap returns at the check above.
                isCreatingOrder = true;
                new CreateOrderTask().execute(param);
                LogUtil.debug("zq","CreateOrderTask  "+ addressId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result counts. A cancelled picker keeps the current address.
        if(resultCode != Activity.RESULT_OK){
            return;
        }
        switch (requestCode){
            case 4104:
                if(data != null && data.getExtras() != null){
                    // A returned id replaces the selection, and the list is then reloaded so the
                    // views show it. If extras exist but hold no "id", getIntExtra gives 0, so the
                    // reload falls back to the default address.
                    addressId = data.getIntExtra("id", 0);
                }
                loadAddress();
                break;
            default:
                break;
        }
    }

    /*****************************************************************************
     * 模块功能方法区
     *****************************************************************************/
    public void showError(String msg){
        // Shows msg in a centred dialog built by DialogUtils, passing -1 as the title resource id.
        int gravity = Gravity.CENTER;
        int titleResId = -1;
        DialogUtils.createBaseDialog(getContext(), gravity, titleResId, msg).show();
    }

    /**
     * @description  提示充值
     */
    private void showRechargeDialog(String msg) {
        // The positive button hands a RECHARGE event to LoginChecker. Both buttons dismiss through
        // the builder.
        final MyAlertDialog.Builder builder = new MyAlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.hint))
                .setMessage(msg)
                .setPositiveButton(getResources().getString(R.string.go_recharge), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginChecker.checkLoginAndPost(ExchangeConfirmFragment.this, 0, new MessageFragmentEvent(MessageFragmentEvent.RECHARGE), true);
                        builder.dismiss();
                    }
                }).setNegativeButton(getResources().getString(R.string.look_look), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
            }
        }).show();
    }

    /**
     * Shown after the order action succeeds. Confirm opens the order list screen; cancel only
     * closes the dialog.
     */
    private void showWinDialog(){
        final MyAlertDialog.Builder builder = new MyAlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.hint))
                .setMessage("恭喜您中奖了！")
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(getContext(), MyOrderMainActivity.class));
                        builder.dismiss();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
            }
        }).show();
    }

    /*****************************************************************************
     * 业务接口请求区
     *****************************************************************************/

    class AddressListTask extends CallbackLoadTask<UserReq> {
        /**
         * doInBackground returns the map from User.addresslist, and onPostExecute passes it to
         * dispatchResult, which updates the address views.
         */
        public AddressListTask(Context context) {
            super(context, R.string.load_pay, true);
        }

        @Override
        protected HashMap<String, Object> doInBackground(UserReq... params) {
            return requestAddresses(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            dispatchResult((HashMap<String, Object>) result);
        }

        protected HashMap<String, Object> requestAddresses(UserReq... params){
            // Only the first request in params is sent.
            return User.getInstance().addresslist(params[0]);
        }

        @Override
        protected void dispatchResult(HashMap map) {
            // The base dispatchResult runs first. The map is then encoded back to JSON and parsed
            // into AddressListResp with Gson.
            super.dispatchResult(map);
            if(map != null) {
                Gson gson = new Gson();
                AddressListResp resp = gson.fromJson(GsonConverter.getInstance().encode(map), AddressListResp.class);
                if(resp != null && resp.getData() != null){
                    List<AddressListResp.DataBean> datas = resp.getData();
                    // An empty list shows the no-address row, which also opens the picker. A
                    // non-empty list shows the address row instead.
                    if(datas.size() == 0){// no address
                        updateAddressLayout.setVisibility(View.GONE);
                        noAddressLayout.setVisibility(View.VISIBLE);
                    } else {//has address
                        updateAddressLayout.setVisibility(View.VISIBLE);
                        noAddressLayout.setVisibility(View.GONE);
                    }
                    addressList = datas;
                    // With addressId 0, the first entry whose isDefault is 1 is taken and its id
                    // stored. Otherwise the entry with the same id is shown. If neither matches,
                    // the first entry is used below. Example: entries [id 5, isDefault 0] and [id
                    // 9, isDefault 1] select 9 when addressId is 0; with addressId 7 nothing
                    // matches, so 5 is chosen.
                    boolean selected = false;//未有选择则显示默认
                    for(int i = 0; i < datas.size(); i++){
                        AddressListResp.DataBean addressBean = datas.get(i);
                        if(addressId == 0){
                            if(addressBean.getIsDefault() == 1){
                                addressId = addressBean.getId();
                                selected = true;
                                consigneeView.setText(addressBean.getConsignee());
                                phoneView.setText(addressBean.getMobile());
                                addressView.setText(addressBean.getAddress());
                                break;
                            }
                        } else {
                            if (addressId == addressBean.getId()) {//查找选择地址进行显示
                                consigneeView.setText(addressBean.getConsignee());
                                phoneView.setText(addressBean.getMobile());
                                addressView.setText(addressBean.getAddress());
                                selected = true;
                                break;
                            }
                        }
                    }
                    // The size check skips the fallback for an empty list, leaving addressId and
                    // the text views unchanged.
                    if(!selected && datas.size() > 0){
                        addressId = datas.get(0).getId();
                        consigneeView.setText(datas.get(0).getConsignee());
                        phoneView.setText(datas.get(0).getMobile());
                        addressView.setText(datas.get(0).getAddress());
                    }
                    LogUtil.debug("zq","onPostExecute  "+addressId);
                }


            }
        }
    }

    /**
     * @description  商品详情
     */
    class OrderDetailTask extends LoadDialogTask {
        private OrderDetailReq request;
        /**
         * Keeps the request so requestDetail can pass it to Goods.detail. The context, -1 and true
         * go to LoadDialogTask.
         */
        public OrderDetailTask(OrderDetailReq request){
            super(getContext(), -1, true);
            this.request = request;
        }
        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return requestDetail(params);
        }
        protected HashMap<String, Object> requestDetail(Void... params){
            return Goods.getInstance().detail(request);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            // A null or empty map is treated as a network error and shown as a toast.
            super.onPostExecute(result);
            if (result == null || result.size() == 0) {
                ToastUtil.show(HciApplication.getAppContext(), R.string.networkErrorPrompt, 0,
                        new boolean[]{true});
                return;
            } else {
                // status is cast straight to boolean, so any non-empty reply must carry it.
                boolean status = (boolean) result.get("status");
                if (status) {
                    try {
                        // The data entry is re-encoded and parsed into OrderDetailResp, then the
                        // image, remark and spec name are shown. Any exception here ends the
                        // update without a message.
                        String encodeData = GsonConverter.getInstance().encode(result.get("data"));
                        OrderDetailResp data = GsonConverter.getInstance().call(encodeData, OrderDetailResp.class);
                        orderDetail = data;
                        if(orderDetail != null){
                            ImageLoader.getInstance().loadImage(getContext(), orderDetail.getOriginalImg(), goodsImage);
                            goodsRemarkView.setText(orderDetail.getGoodsRemark());
                            specNameView.setText(orderDetail.getSpecName());
                        }
                    } catch (Exception ex) {
                    }
                } else {
                    // A false status shows the server's msg in the error dialog.
                    String msgStr = (String) result.get("msg");
                    showError(msgStr);
                    return;
                }
            }
        }
    }

    /**
     * @description  兑换订单
     */
    class CreateOrderTask extends AsyncTask<CreateOrderReq, Object, HashMap<String, Object>> {
        /**
         * Sends the first parameter through OrderDetail.add2.
         */
        @Override
        protected HashMap<String, Object> doInBackground(CreateOrderReq... params) {
            return requestOrder(params);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            // Cleared before handling on both success and failure, so the user can tap confirm
            // again after an error.
            isCreatingOrder = false;
            handleResult(result);
        }

        protected HashMap<String, Object> requestOrder(CreateOrderReq... params){
            return OrderDetail.getInstance().add2(params[0]);
        }

        protected void handleResult(HashMap<String, Object> map){
            // A null map, or one without status, is shown as a network exception.
            if (map != null && map.containsKey("status")) {
                boolean status = (boolean) map.get("status");
                if (status) {
                    //兑换成功
                    String uid = (String) prefs.get("uid", "");
                    String token = (String) prefs.get("token", "");
                    Gson gson = new Gson();
                    // On success the whole map is parsed into CreateOrderResp. The new order id is
                    // stored and sent in an order operation request with the same uid and token.
                    CreateOrderResp createOrderResp = gson.fromJson(GsonConverter.getInstance().encode(map), CreateOrderResp.class);
                    orderId = createOrderResp.getData().getOrderid() + "";
                    new OrderActionTask().execute(new OrderOperationReq(uid, token,
                            createOrderResp.getData().getOrderid()));

                } else {
                    Gson gson = new Gson();
                    // On failure, errorType 1 opens the recharge dialog with the server message.
                    // Any other type shows that message as a toast.
                    CreateOrderErrorResp resp = gson.fromJson(GsonConverter.getInstance().encode(map), CreateOrderErrorResp.class);
                    if(resp.getErrorType() == 1){//余额不足
                        //去充值
                        showRechargeDialog(resp.getMsg());
                    } else {
                        ToastUtil.showText(HciApplication.getAppContext(), resp.getMsg(), 0,
                                new boolean[]{true});
                    }
                }
            } else {
                ToastUtil.show(HciApplication.getAppContext(), R.string.net_exception, 0,
                        new boolean[]{true});
            }
        }
    }

    class OrderActionTask extends AsyncTask<OrderOperationReq, Object, HashMap<String, Object>> {
        /**
         * Sends the order operation request, built after a successful create, through
         * OrderDetail.action.
         */
        @Override
        protected HashMap<String, Object> doInBackground(OrderOperationReq... params) {
            return requestOrder(params);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            handleResult(result);
        }

        protected HashMap<String, Object> requestOrder(OrderOperationReq... params){
            return OrderDetail.getInstance().action(params[0]);
        }

        protected void handleResult(HashMap<String, Object> map){
            // A true status shows the win dialog, and a false one shows the server's msg as a
            // toast. A null map, or one without status, gives no feedback.
            if (map != null && map.containsKey("status")) {
                boolean status = (boolean) map.get("status");
                if (status) {
                    showWinDialog();
                } else {
                    String msg = (String) map.get("msg");
                    ToastUtil.showText(HciApplication.getAppContext(), msg, 0,
                            new boolean[]{true});
                }
            }
        }
    }
}
