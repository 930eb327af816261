/*
 * A load task that runs the relieve request off the main thread. doInBackground sends the first
 * RelieveReq through InvitationApi.relieve and returns the resulting map as the task's result.
 * Callers register a ResultCallback through setResultCallback, which passes it to the base class's
 * setCallback.
 */
package me.zalverel.module.user.task.agent.relieve;

import android.content.Context;

import java.util.HashMap;

import me.zalverel.api.InvitationApi;
import me.zalverel.bean.req.RelieveReq;
import me.zalverel.task.CallbackLoadTask;
import me.zalverel.task.ResultCallback;

public class RelieveTask extends CallbackLoadTask<RelieveReq> {

    public RelieveTask(Context context) {
        super(context, -1, false);
    }

    protected HashMap<String, Object> requestRelieve(RelieveReq... reqs) {

        // Only the first request is sent. Calling the task with no arguments throws
        // ArrayIndexOutOfBoundsException.
        return InvitationApi.getInstance().relieve(reqs[0]);
    }

    @Override
    protected Object doInBackground(RelieveReq... objects) {
        return requestRelieve(objects);
    }

    public void setResultCallback(ResultCallback callback) {
        setCallback(callback);
    }

}
