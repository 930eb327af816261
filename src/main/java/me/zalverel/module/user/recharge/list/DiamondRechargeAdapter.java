/*
 * Shows each diamond pack as a row with its amount, price and image, and turns a tap on a row into
 * a purchase flow. A tap is ignored if it comes within one second of the last accepted tap on any
 * row. Otherwise it starts DiamondPayTask with that pack's price, amount, id and name. The task
 * asks the server for pay methods with PayWayReq(1) off the UI thread. Back on the UI thread, it
 * opens RechargePayDialog with the reply, or shows a network-error toast when the result is null.
 */
package me.zalverel.module.user.recharge.list;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;

import com.duokong.events.R;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.BaseRecyclerAdapter;
import me.zalverel.adapter.ViewHolder2;
import me.zalverel.api.User;
import me.zalverel.bean.req.PayWayReq;
import me.zalverel.bean.resp.PayWayResp;
import me.zalverel.bean.resp.RechargeResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.pay.RechargePayDialog;
import me.zalverel.task.CallbackLoadTask;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.ToastUtil;

/**
 * 充值螺头界面 钻石适配器
 */

public class DiamondRechargeAdapter extends BaseRecyclerAdapter<RechargeResp.DataBean.DiamondBean> {
    /**
     * Shared by every row of this adapter; 0 means no tap has been accepted yet, so the first tap
     * always goes through.
     */
    private long lastClickTime;
    /**
     * Used only to show RechargePayDialog when a pay-method reply arrives.
     */
    private FragmentManager fragmentManager;
    private Activity activity;

    public DiamondRechargeAdapter(Context context, List<RechargeResp.DataBean.DiamondBean> items, int viewId,FragmentManager fragmentManager,Activity activity) {
        super(context, items, viewId);
        this.fragmentManager = fragmentManager;
        this.activity = activity;
    }

    @Override
    public void convert(ViewHolder2 holder, final RechargeResp.DataBean.DiamondBean bean) {
        holder.setText(R.id.tvDiamond, bean.getDiamond() + context.getResources().getString(R.string.zuanshi));
        // Integer division by 100, so a shopPrice of 600 shows as "¥ 6" and 650 also shows as "¥
        // 6".
        holder.setText(R.id.tvShopPrice, "¥ " + bean.getShopPrice()/100);
        ImageLoader.getInstance().loadImage(context,bean.getImages(),(ImageView)holder.getView(R.id.images));
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a tap accepted at 5000 ms blocks a tap at 5800 (6000 >= 5800), while a
                // tap at 6001 passes and becomes the new lastClickTime.
                if (lastClickTime > 0 && lastClickTime + 1000 >= System.currentTimeMillis()) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                // 点击购买钻石
                new DiamondPayTask(context, R.string.load_pay, true,false,bean.getShopPrice(), bean.getDiamond(),  bean.getId(), bean.getName()).execute(new PayWayReq[]{new PayWayReq(1)});

            }
        });
    }



    /**
     * Carries one pack's values from the click to the dialog, because the dialog is only built
     * after the background request returns.
     */
    class DiamondPayTask extends CallbackLoadTask {

        private int price;
        private int diamond;
        private int productId;
        private String productName;

        public DiamondPayTask(Context context, int loadStrId, boolean showLoadDialog, boolean canceledOnTouchOutside,  int price,int diamond,int productId,String productName) {
            super(context, loadStrId, showLoadDialog,false);
            this.price = price;
            this.diamond = diamond;
            this.productId = productId;
            this.productName = productName;
        }

        /**
         * Called from doInBackground and reads only the first request; it pauses 250 ms before
         * calling User.paystyle.
         */
        protected HashMap<String, Object> requestPayWay(PayWayReq... params) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            PayWayReq req = params[0];
            return User.getInstance().paystyle(req);
        }

        @Override
        protected void dispatchResult(HashMap result) {
            super.dispatchResult(result);
            if (result != null) {
                // The API returns a generic map, so it is encoded back to JSON and parsed again to
                // get a typed PayWayResp.
                PayWayResp payWayResp = (new Gson()).fromJson(GsonConverter.getInstance().encode(result), PayWayResp.class);

                // Gets the undivided shopPrice, a label made of the diamond count plus the
                // localized unit, type 1, and the pack's id and name.
                new RechargePayDialog(payWayResp, price, "", diamond+DiamondRechargeAdapter.this.context.getResources().getString(R.string.zuanshi), 1, productId, productName,activity).show(fragmentManager, "diamond");
            } else {
                // 网络异常
                ToastUtil.show(HciApplication.getAppContext(), R.string.net_exception, 0, new boolean[] {true});
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestPayWay((PayWayReq[])params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // doInBackground returns the map from requestPayWay, so this cast matches; a null map
            // goes on to the network-error branch.
            HashMap<String, Object> result = (HashMap<String, Object>) o;
            dispatchResult(result);
        }
    }


}
