/*
 * Shows one ticket order's details and lets the user confirm it. onCreate reads the order id from
 * the intent, binds the views, attaches two adapters over lists the activity owns, and then calls
 * loadDetail. The OrderDetailTask callback turns the returned map into a TicketsOrderDetailResp
 * and fills the views and lists in place. Tapping the confirm view opens a dialog. Its positive
 * button runs OrderActionTask, which on success reloads the details and posts a
 * MessageFragmentEvent. initView must run before setupAdapters, and both must run before
 * loadDetail, because later steps use the fields the earlier ones set.
 */
package me.zalverel.module.user.myorder.orderdetail;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.duokong.events.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.OrderDetail;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.req.MyOrderDetailReq;
import me.zalverel.bean.req.OrderOperationReq;
import me.zalverel.bean.resp.TicketsOrderDetailResp;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.user.myorder.orderdetail.adapter.TicketAttrAdapter;
import me.zalverel.module.user.myorder.orderdetail.adapter.VisitorInfoAdapter;
import me.zalverel.module.user.myorder.task.OrderDetailTask;
import me.zalverel.task.ResultCallback;
import me.zalverel.util.ClipboardUtils;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.LogUtil;
import me.zalverel.util.ToastUtil;
import me.zalverel.views.CustomListView;
import me.zalverel.views.MyAlertDialog;

import org.greenrobot.eventbus.EventBus;

public class TicketsOrderDetailsActivity extends HciActivity implements View.OnClickListener {

    /**
     * Comes from the "orderId" intent extra. It is sent as a string in the detail request and
     * parsed to an int for the confirm action.
     */
    private String orderId;

    private TextView goodsNameView, tripTimeView, giftBeansView, goodsNumView, voucherCodeView;
    private ImageView ticketImageView;
    private CustomListView attrListView, visitorListView;
    private TextView orderSnView, payTimeView, payNameView, userNoteView;    // 订单信息
    /**
     * Starts hidden in initView. Each load shows it only when the order status is "6".
     */
    private TextView confirmView; // 确认收货

    /**
     * The activity owns these lists and hands them to the adapters, so refilling them in place and
     * notifying updates the list views without creating new adapters.
     */
    private List<TicketsOrderDetailResp.DataBean.TicketDataBean.AttrListBean> attrList;
    private List<TicketsOrderDetailResp.DataBean.TicketDataBean.VisitorInfoBean> visitorList;
    private TicketAttrAdapter attrAdapter;
    private VisitorInfoAdapter visitorAdapter;

    /**
     * Wraps the voucher code row and is hidden whenever the loaded code is empty.
     */
    private View voucherLayout; // 凭证码是否显示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tickets_order_details);

        orderId = getIntent().getStringExtra("orderId");

        // Must come before setupAdapters, which calls setAdapter on list views looked up here.
        initView();

        setupAdapters();

        // The flag goes unchanged to OrderDetailTask's constructor: true on the first load, false
        // on the reload after confirming.
        loadDetail(true);
    }

    /**
     * Each adapter starts over an empty list and fills once the first detail response arrives.
     */
    private void setupAdapters() {

        attrList = new ArrayList<>();
        attrAdapter = new TicketAttrAdapter(this, attrList, R.layout.ticket_attr_item);
        attrListView.setAdapter(attrAdapter);

        visitorList = new ArrayList<>();
        visitorAdapter = new VisitorInfoAdapter(this, visitorList, R.layout.visitor_info);
        visitorListView.setAdapter(visitorAdapter);
    }

    /**
     * 加载订单详情
     */
    private void loadDetail(boolean isShow) {
        OrderDetailTask task = new OrderDetailTask(this, isShow);
        task.setCallback(new ResultCallback() {
            @Override
            public void onSuccess(HashMap<String, Object> data) {
                if (data == null) {
                    return;
                }
                // The untyped map is written back to JSON and parsed again with Gson, which turns
                // the nested maps into the typed response bean tree.
                String str = GsonConverter.getInstance().encode(data);
                LogUtil.debug("zq", str);
                Gson gson = new Gson();
                TicketsOrderDetailResp resp = gson.fromJson(str, TicketsOrderDetailResp.class);
                if (resp.getData() == null) {
                    return;
                }
                TicketsOrderDetailResp.DataBean dataBean = resp.getData();
                TicketsOrderDetailResp.DataBean.TicketDataBean ticketDataBean = dataBean.getTicketData();
                String order_status = dataBean.getOrderStatus();
                // The status check runs again on every load, so a reload can hide the confirm view
                // as well as show it. A null or empty status hides it.
                confirmView.setVisibility(!TextUtils.isEmpty(order_status) && "6".equals(order_status)?View.VISIBLE:View.GONE);
                goodsNameView.setText(dataBean.getGoodsName());
                // The bean count is joined to a suffix, for example 20 becomes "20金豆".
                giftBeansView.setText(dataBean.getGiftBeans() + "金豆");
                goodsNumView.setText(dataBean.getGoodsNum());

                orderSnView.setText(dataBean.getOrderSn());
                payTimeView.setText(dataBean.getPayTime());
                payNameView.setText(dataBean.getPayName());

                // When the ticket data is null, the trip time, voucher, image, note and both lists
                // keep what they showed before.
                if (ticketDataBean != null) {
                    tripTimeView.setText(ticketDataBean.getTripTime());

                    if (TextUtils.isEmpty(ticketDataBean.getVoucherCode())) {
                        voucherLayout.setVisibility(View.GONE);
                    } else {
                        voucherLayout.setVisibility(View.VISIBLE);
                        voucherCodeView.setText(ticketDataBean.getVoucherCode());
                    }

                    if (TextUtils.isEmpty(ticketDataBean.getTicketImg())) {
                        ticketImageView.setVisibility(View.GONE);
                    } else {
                        ticketImageView.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().loadImage(TicketsOrderDetailsActivity.this, ticketDataBean.getTicketImg(), ticketImageView);
                    }
                    userNoteView.setText(ticketDataBean.getUserNote());

                    // A null list leaves the old rows in place. Loading is switched off only for a
                    // non-empty list, so an empty one leaves the adapter's loading flag as it was.
                    if (ticketDataBean.getAttrList() != null) {
                        attrList.clear();
                        attrList.addAll(ticketDataBean.getAttrList());
                        if (ticketDataBean.getAttrList().size() != 0) {
                            attrAdapter.setLoading(false);
                        }
                    }
                    // Runs whether or not the list was replaced, so the view always redraws
                    // against the shared list.
                    attrAdapter.notifyDataSetChanged();

                    if (ticketDataBean.getVisitorInfo() != null) {
                        visitorList.clear();
                        visitorList.addAll(ticketDataBean.getVisitorInfo());
                        if (ticketDataBean.getVisitorInfo().size() != 0) {
                            visitorAdapter.setLoading(false);
                        }
                    }
                    visitorAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(HashMap<String, Object> error) {
            }
        });
        // The request carries the order id string; execute takes it as a one-element array.
        MyOrderDetailReq req = new MyOrderDetailReq(orderId);
        task.execute(new MyOrderDetailReq[]{req});
    }


    @Override
    protected void initView() {
        super.initView();

        voucherCodeView = (TextView) findViewById(R.id.tvVoucherCode);
        // Tapping this view copies the voucher code currently shown.
        findViewById(R.id.tvCode).setOnClickListener(this);


        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("订单详情");
        findViewById(R.id.img_back).setOnClickListener(this);

        // 商品信息
        goodsNameView = (TextView) findViewById(R.id.tvGoodsName);
        tripTimeView = (TextView) findViewById(R.id.tvTripTime);
        giftBeansView = (TextView) findViewById(R.id.tvGiftBeans);
        goodsNumView = (TextView) findViewById(R.id.tvGoodsNum);

        voucherLayout = findViewById(R.id.llVoucherCode); // 凭证
        voucherCodeView = (TextView) findViewById(R.id.tvVoucherCode);

        ticketImageView = (ImageView) findViewById(R.id.imgTicketImg);

        attrListView = (CustomListView) findViewById(R.id.lvTicketAttr);
        visitorListView = (CustomListView) findViewById(R.id.lvVisitorInfo);

        orderSnView = (TextView) findViewById(R.id.tvOrderSn);
        payTimeView = (TextView) findViewById(R.id.tvPayTime);
        payNameView = (TextView) findViewById(R.id.tvPayName);
        userNoteView = (TextView) findViewById(R.id.tvUserNote);

        // 确认收货
        confirmView = (TextView) findViewById(R.id.tvConfirm);
        confirmView.setOnClickListener(this);
        // Stays hidden until the first loaded status decides it.
        confirmView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tvConfirm:
                // The string id is parsed to an int for OrderOperationReq, and 4 is passed through
                // as the action type.
                confirmOrder(Integer.parseInt(orderId), 4);
                break;

            case R.id.tvCode:
                ClipboardUtils.copyToClipboard(TicketsOrderDetailsActivity.this, voucherCodeView.getText().toString());
                break;

            default:
                break;
        }
    }

    /**
     * Runs OrderDetail's action call on a background thread and handles the returned map on the UI
     * thread. As an inner class it can call the activity's loadDetail.
     */
    class OrderActionTask extends AsyncTask {

        /**
         * Shadows the activity's field. It is set from the request in doInBackground and read
         * later in onResult.
         */
        private String orderId;

        @Override
        protected Object doInBackground(Object[] params) {

            // The cast works because confirmOrder passes a real OrderOperationReq[] array, not an
            // Object[].
            return sendAction((OrderOperationReq[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onResult((HashMap<String, Object>) o);
        }

        protected HashMap<String, Object> sendAction(OrderOperationReq... params) {
            OrderOperationReq req = params[0];
            // Converts the int id to a string, for example 1024 becomes "1024", for the event
            // payload.
            orderId = req.getOrderid()+"";
            return OrderDetail.getInstance().action(req);
        }

        protected void onResult(HashMap<String, Object> value) {
            // A null result or a map without "status" does nothing and shows no toast.
            if (value != null && value.containsKey("status")) {
                boolean status = (boolean) value.get("status");
                // The server message is shown for both success and failure.
                ToastUtil.show(HciApplication.getAppContext(), (String) value.get("msg"), Toast.LENGTH_SHORT, new boolean[]{true});
                if (status) {
                    // Reloads without the first-load flag so the status, and with it the confirm
                    // view, refresh.
                    loadDetail(false);

                    // Tells other subscribers which order changed, with a JSON payload such as
                    // {"orderId":"1024"}.
                    EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.MY_ORDER_DETAIL, new org.json.JSONObject(java.util.Collections.singletonMap("orderId", orderId))));
                }
            }
        }
    }



    /**
     * 确认收货
     *
     * @param orderid
     * @param actionType
     */

    private void confirmOrder(final int orderid, final int actionType) {
        // Kept final so both button handlers can dismiss the same dialog.
        final MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.hint))
                .setMessage(HciApplication.getAppContext().getString(R.string.confirm_goods))
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        try {
                            // An exception from building or starting the task is only printed, and
                            // the dialog is still dismissed after it.
                            new OrderActionTask().execute(new OrderOperationReq[]{new OrderOperationReq(orderid, actionType)});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        builder.dismiss();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        builder.dismiss();
                    }
                }).show();
    }
}
