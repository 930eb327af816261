package me.zalverel.module.user.task.agent.relieve;

import android.content.Context;

import java.util.HashMap;

import me.zalverel.api.InvitationApi;
import me.zalverel.bean.req.RelieveReq;
import me.zalverel.task.CallbackLoadTask;

public class RelieveTask extends CallbackLoadTask {

    public RelieveTask(Context context) {
        super(context, -1, false);
    }

    protected HashMap<String, Object> requestRelieve(RelieveReq... reqs) {

        return InvitationApi.getInstance().relieve(reqs[0]);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return requestRelieve((RelieveReq[]) objects);
    }

}
