/*
 * Runs a configuration request off the main thread, with no loading dialog, and lets
 * CallbackLoadTask dispatch the returned map by its status flag.
 */
package me.zalverel.task;

import android.content.Context;

import java.util.HashMap;

import me.zalverel.api.Navigation;
import me.zalverel.bean.req.ConfigurationInfoParams;

public class ConfigurationTask extends CallbackLoadTask {

    @Override
    protected Object doInBackground(Object[] objects) {
        // The cast requires execute to receive an actual ConfigurationInfoParams array. Only its
        // first element is sent, and an empty array throws.
        return requestConfiguration((ConfigurationInfoParams[]) objects);
    }

    public ConfigurationTask(Context context) {
        super(context, -1, false);
    }

    protected HashMap<String, Object> requestConfiguration(ConfigurationInfoParams... params) {

        HashMap<String, Object> result = Navigation.getInstance().parm(params[0]);

        return result;
    }
}
