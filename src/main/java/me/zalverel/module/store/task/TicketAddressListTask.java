/*
 * Loads the user's ticket delivery address list in the background. doInBackground forwards to
 * loadTicketAddressList, which sends the first request to User.ticketaddresslist.
 */
package me.zalverel.module.store.task;

import android.content.Context;

import com.duokong.events.R;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.bean.req.UserReq;
import me.zalverel.task.CallbackLoadTask;

/**
 * 用户的彩券配送地址列表.
 */

public class TicketAddressListTask extends CallbackLoadTask<UserReq> {

    @Override
    protected Object doInBackground(UserReq... params) {
        return loadTicketAddressList(params);
    }

    public TicketAddressListTask(Context context) {
        super(context, R.string.load_pay, true);
    }

    /**
     * An empty call throws ArrayIndexOutOfBoundsException, and extra requests are ignored.
     */
    protected HashMap<String, Object> loadTicketAddressList(UserReq... reqs) {
        return User.getInstance().ticketaddresslist(reqs[0]);
    }

}
