/*
 * Background task that fetches logistics info for one order through OrderDetail and hands the raw
 * result to the CallbackLoadTask base; it passes false for the flag that OrderDetailTask names
 * isShowLoadDialog.
 */
package me.zalverel.module.user.myorder.task;

import android.content.Context;

import com.duokong.events.R;

import me.zalverel.api.OrderDetail;
import me.zalverel.bean.req.LogisticsInfoReq;
import me.zalverel.task.CallbackLoadTask;

/**
 * 物流信息（order_logisticsInfo），结果经 ResultCallback 返回
 */
public class LogisticsInfoTask extends CallbackLoadTask<LogisticsInfoReq> {

    public LogisticsInfoTask(Context context) {
        super(context, R.string.loading, false);
    }

    @Override
    protected Object doInBackground(LogisticsInfoReq... params) {
        return OrderDetail.getInstance().logisticsInfo(params[0]);
    }
}
