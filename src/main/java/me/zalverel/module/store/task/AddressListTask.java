/*
 * Loads the user's address list in the background. doInBackground forwards to loadAddressList,
 * which passes the first request to User.addresslist and returns the resulting map.
 */
package me.zalverel.module.store.task;

import android.content.Context;

import com.duokong.events.R;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.bean.req.UserReq;
import me.zalverel.task.CallbackLoadTask;

/**
 * 用户的地址列表.
 */

public class AddressListTask extends CallbackLoadTask<UserReq> {

    @Override
    protected Object doInBackground(UserReq... params) {
        return loadAddressList(params);
    }

    public AddressListTask(Context context) {
        super(context, R.string.load_pay, true);
    }

    /**
     * Requests after the first are ignored, and an empty call throws
     * ArrayIndexOutOfBoundsException.
     */
    protected HashMap<String, Object> loadAddressList(UserReq... reqs) {
        return User.getInstance().addresslist(reqs[0]);
    }
}
