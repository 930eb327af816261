package com.net.http.client.callback;

import org.json.JSONObject;

/**
 * Callback of a request whose answer is a JSON object; called on the Android main thread.
 */
public abstract class JsonCallback {

    /** HTTP 2xx with a JSON object body */
    public void onSuccess(int httpCode, JSONObject response) {
    }

    /**
     * A transport error (httpCode 0), an HTTP error status, or a body that is not a JSON object.
     */
    public abstract void onFailure(int httpCode, String errorMsg);
}
