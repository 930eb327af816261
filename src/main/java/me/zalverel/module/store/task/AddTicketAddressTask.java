/*
 * Runs an add-ticket-delivery-address request in the background. doInBackground hands its
 * arguments to addTicketAddress, which sends only the first request to the shared User instance
 * and returns the resulting map.
 */
package me.zalverel.module.store.task;

import android.content.Context;

import com.duokong.events.R;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.bean.req.AddTicketAddressReq;
import me.zalverel.task.CallbackLoadTask;

/**
 * 彩券配送地址.添加
 */

public class AddTicketAddressTask extends CallbackLoadTask<AddTicketAddressReq> {

    @Override
    protected Object doInBackground(AddTicketAddressReq... params) {
        return addTicketAddress(params);
    }

    public AddTicketAddressTask(Context context) {
        super(context, R.string.load_pay, true);
    }

    /**
     * Only reqs[0] is used. Calling with no request throws ArrayIndexOutOfBoundsException.
     */
    protected HashMap<String, Object> addTicketAddress(AddTicketAddressReq... reqs) {
        return User.getInstance().addticketaddress(reqs[0]);
    }
}
