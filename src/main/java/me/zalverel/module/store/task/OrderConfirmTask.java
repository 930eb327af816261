/*
 * Confirms an order in the background through OrderDetail.confirm, using only the first request.
 * The delay flag is both handed to the superclass and kept to decide whether to wait before
 * confirming.
 */
package me.zalverel.module.store.task;

import android.content.Context;

import java.util.HashMap;

import me.zalverel.api.OrderDetail;
import me.zalverel.bean.req.OrderConfirmReq;
import me.zalverel.task.CallbackLoadTask;

/**
 * 订单确认.
 */

public class OrderConfirmTask extends CallbackLoadTask<OrderConfirmReq> {
    private boolean delay;

    @Override
    protected Object doInBackground(OrderConfirmReq... params) {
        return confirmOrder(params);
    }

    public OrderConfirmTask(Context context, boolean delay) {
        // Passes -1 where the address tasks pass R.string.load_pay.
        super(context, -1, delay, false);
        this.delay = delay;
    }

    protected HashMap<String, Object> confirmOrder(OrderConfirmReq... reqs) {
        // With delay set, the worker thread sleeps 100 ms before confirming. An interrupt only
        // prints its stack trace, and the confirm still runs.
        if (delay) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }


        return OrderDetail.getInstance().confirm(reqs[0]);
    }
}
