/*
 * Creates an order in the background. generateOrder logs the first request as Gson-encoded JSON at
 * debug level, then sends that same request to OrderDetail.generate and returns its map.
 */
package me.zalverel.module.store.task;

import android.content.Context;

import java.util.HashMap;

import me.zalverel.api.OrderDetail;
import me.zalverel.bean.req.OrderGenerateReq;
import me.zalverel.task.CallbackLoadTask;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.LogUtil;

/**
 * 创建订单task
 */

public class OrderGenerateTask extends CallbackLoadTask<OrderGenerateReq> {

    @Override
    protected Object doInBackground(OrderGenerateReq... params) {
        return generateOrder(params);
    }

    public OrderGenerateTask(Context context) {
        // Passes -1 instead of the load_pay string resource that the address tasks use.
        super(context, -1, false);
    }

    protected HashMap<String, Object> generateOrder(OrderGenerateReq... reqs) {
        // The encoding runs on every call, before the request is sent.
        LogUtil.d(GsonConverter.getInstance().encode(reqs[0]));
        return OrderDetail.getInstance().generate(reqs[0]);
    }

}
