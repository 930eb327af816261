/*
 * Sends a task award request when the load task runs: doInBackground passes its arguments to
 * requestAward, which uses only the first request and returns TaskApi's map result.
 */
package me.zalverel.module.user.task;

import android.content.Context;

import java.util.HashMap;

import me.zalverel.api.TaskApi;
import me.zalverel.bean.req.TaskActionReq;
import me.zalverel.task.CallbackLoadTask;

public class TaskAwardTask extends CallbackLoadTask<TaskActionReq> {

	@Override
	protected HashMap<String, Object> doInBackground(TaskActionReq... params) {
		return requestAward(params);
	}
	
	public TaskAwardTask(Context context) {
		super(context, -1, false);
	}

	protected HashMap<String, Object> requestAward(TaskActionReq... params) {
		return TaskApi.getInstance().taskAward(params[0]);
	}

}
