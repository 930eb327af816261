/*
 * Background task that fetches one order's details through OrderDetail.info and returns the raw
 * result to the CallbackLoadTask base, letting the caller choose whether a loading dialog shows.
 */
package me.zalverel.module.user.myorder.task;

import android.content.Context;

import com.duokong.events.R;

import me.zalverel.api.OrderDetail;
import me.zalverel.bean.req.MyOrderDetailReq;
import me.zalverel.task.CallbackLoadTask;

/**
 * 订单详情（order_info），结果经 ResultCallback 返回
 */
public class OrderDetailTask extends CallbackLoadTask<MyOrderDetailReq> {

    public OrderDetailTask(Context context, boolean isShowLoadDialog) {
        super(context, R.string.loading, isShowLoadDialog);
    }

    @Override
    protected Object doInBackground(MyOrderDetailReq... params) {
        return OrderDetail.getInstance().info(params[0]);
    }
}
