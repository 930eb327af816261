/*
 * Sends an edit of a ticket delivery address in the background, following the add task. It uses
 * the same request type and constructor settings, but editTicketAddress calls
 * User.editticketaddress instead.
 */
package me.zalverel.module.store.task;

import android.content.Context;

import com.duokong.events.R;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.bean.req.AddTicketAddressReq;
import me.zalverel.task.CallbackLoadTask;

/**
 * 彩券配送地址.修改
 */

public class EditTicketAddressTask extends CallbackLoadTask<AddTicketAddressReq> {

    @Override
    protected Object doInBackground(AddTicketAddressReq... params) {
        return editTicketAddress(params);
    }

    public EditTicketAddressTask(Context context) {
        super(context, R.string.load_pay, true);
    }

    /**
     * Returns the map that User produces for reqs[0]. Any further requests are ignored.
     */
    protected HashMap<String, Object> editTicketAddress(AddTicketAddressReq... reqs) {
        return User.getInstance().editticketaddress(reqs[0]);
    }
}
