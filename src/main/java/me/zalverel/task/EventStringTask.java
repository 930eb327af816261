/*
 * Reads the stored uid off the UI thread and, back on the UI thread, posts TASK_LOGIN_SUCCESS
 * carrying that uid on EventBus.
 */
package me.zalverel.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.util.SpUtils;

import org.greenrobot.eventbus.EventBus;

public class EventStringTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] objects) {

        return loadString();
    }

    @Override
    protected void onPostExecute(Object o) {
        postEvent((String) o);
    }

    protected void postEvent(String eventString) {
        // An empty or null uid means there is no saved login, so no event is posted.
        if (!TextUtils.isEmpty(eventString)) {
            EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.TASK_LOGIN_SUCCESS, eventString));
        }

    }

    protected String loadString(Void... params) {
        return SpUtils.getInstance().getString("uid", "");
    }

}
