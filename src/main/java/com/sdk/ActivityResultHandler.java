package com.sdk;

import android.content.Intent;
import android.util.SparseArray;

/**
 * Hands an activity result to whoever asked for it: a component that starts an activity for a result from a
 * screen it does not own registers for the request code, and the screens' onActivityResult pass every result
 * here. Each registration answers once.
 */
public class ActivityResultHandler {

    public interface Callback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private static final SparseArray<Callback> callbacks = new SparseArray<>();

    public static synchronized void register(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback;
        synchronized (ActivityResultHandler.class) {
            callback = callbacks.get(requestCode);
            callbacks.remove(requestCode);
        }
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }
}
