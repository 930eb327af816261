/*
 * Loads the recharge package list in the background and, on a good reply, hands its data to a
 * Listener; the static loadBalance separately fetches account balances and writes one fund type's
 * balance into a TextView. Results pass through the CallbackLoadTask base's dispatchResult first
 * and are then checked here, so the listener only ever sees non-null data.
 */
package me.zalverel.module.user.recharge;

import android.content.Context;
import android.widget.TextView;

import com.duokong.events.R;
import com.google.gson.Gson;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.bean.req.MoneyBallParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.FundBalanceResp;
import me.zalverel.bean.resp.RechargeResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.task.CallbackLoadTask;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.ToastUtil;

/**
 * 充值套餐 (User.propRecharge) 与账户余额 (fundBalance) 的加载，供各充值界面共用
 */
public class RechargeLoadTask extends CallbackLoadTask<Object> {

    public interface Listener {
        void onProducts(RechargeResp.DataBean data);
    }

    private final Listener listener;

    public RechargeLoadTask(Context context, Listener listener) {
        super(context, R.string.loading, false);
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Any params are ignored; the request is always a new, empty UserReq.
        return User.getInstance().propRecharge(new UserReq());
    }

    @Override
    protected void dispatchResult(HashMap<String, Object> result) {
        super.dispatchResult(result);
        if (result == null) {
            ToastUtil.show(HciApplication.getAppContext(), R.string.net_exception, 0, new boolean[]{true});
            return;
        }
        // The raw map is re-encoded to JSON and parsed into RechargeResp.
        RechargeResp resp = new Gson().fromJson(GsonConverter.getInstance().encode(result), RechargeResp.class);
        // A false status or missing data shows the server message and skips the listener.
        if (!resp.isStatus() || resp.getData() == null) {
            ToastUtil.show(HciApplication.getAppContext(), resp.getMsg(), 0, new boolean[]{true});
            return;
        }
        listener.onProducts(resp.getData());
    }

    /** 显示余额: fundType "1" 金豆, "2" 钻石 */
    public static void loadBalance(Object tag, final String fundType, final TextView balanceText) {
        ApiClient.getInstance().post(tag, ApiUrls.fundBalance, new MoneyBallParams(), FundBalanceResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                FundBalanceResp balanceResp = (FundBalanceResp) resp;
                // The status must be the string "200"; anything else, or missing data, leaves the
                // text unchanged.
                if (balanceResp == null || !"200".equals(balanceResp.getStatus()) || balanceResp.getData() == null
                        || balanceResp.getData().getBalance_list() == null) {
                    return;
                }
                for (FundBalanceResp.DataBean.BalanceListBean bean : balanceResp.getData().getBalance_list()) {
                    // Every entry whose fund type matches writes the text, so if several match,
                    // the last one wins.
                    if (fundType.equals(bean.getFund_type())) {
                        balanceText.setText(bean.getBalance_str());
                    }
                }
            }

            // Failures are silent, and the old balance text stays.
            @Override
            public void onFail(int errorCode, String errorMsg) {
            }
        });
    }
}
