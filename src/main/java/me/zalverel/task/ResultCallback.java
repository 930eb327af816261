/*
 * Receives a task's result map, split by its status flag.
 */
package me.zalverel.task;

import java.util.HashMap;

public interface ResultCallback {
    void onSuccess(HashMap<String, Object> data);

    void onFailure(HashMap<String, Object> data);
}
