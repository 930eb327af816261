/*
 * Receives parsed responses on success, or code and message on failure.
 */
package me.zalverel.task;

import me.zalverel.bean.resp.BaseResp;

public interface ApiCallback {

    void onSuccess(BaseResp resp);

    void onFail(int code, String data);
}
