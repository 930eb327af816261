/*
 * Reports a share of the given task id in the background, using the stored uid and token. The
 * Boolean outcome is then passed to handleResult on the main thread.
 */
package me.zalverel.task;

import android.os.AsyncTask;

import me.zalverel.api.TaskApi;
import me.zalverel.bean.TaskShareReq;
import me.zalverel.util.SpUtils;

public class TaskShareTask extends AsyncTask<Void, Object, Object> {
    private int taskId;

    public TaskShareTask(int taskId) {
        this.taskId = taskId;
    }

    @Override
    protected void onPostExecute(Object o) {
        handleResult((Boolean) o);
    }

    @Override
    protected Object doInBackground(Void... objects) {
        return doShare(objects);
    }

    protected Boolean doShare(Void... params) {
        // Prefixing "" turns whatever SpUtils returns into a String, with the empty string as the
        // default when no value is stored.
        String uid = "" + SpUtils.getInstance().get("uid", "");
        String token = "" + SpUtils.getInstance().get("token", "");

        // Unless both values are non-empty, no request is made and false is returned.
        if (!uid.equals("") && !token.equals("")) {
            TaskShareReq shareReq = new TaskShareReq(uid, token, taskId);

            Boolean result = TaskApi.getInstance().taskShare(shareReq);


            return result;
        }

        return false;
    }


    protected void handleResult(Boolean result) {
        if (result) {

        }
    }
}
