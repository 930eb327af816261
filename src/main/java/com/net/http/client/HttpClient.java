/*
 * Runs OkHttp requests asynchronously and hands each caller a parsed JSON object. post() or get()
 * returns a fresh builder whose url and tag feed build; enqueue passes the Request to the private
 * enqueue, which reads the body, checks the status and parses it. Every outcome is posted to one
 * main-thread Handler and is dropped if the call was cancelled by then.
 */
package com.net.http.client;

import android.os.Handler;
import android.os.Looper;

import com.net.http.client.callback.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A small request builder over OkHttp: {@code post().tag(tag).url(url).jsonParams(json).enqueue(callback)} or
 * {@code get().tag(tag).url(url).enqueue(callback)}. Callbacks run on the Android main thread; calls cancelled with
 * {@link #cancel(Object)} get no callback.
 */
public class HttpClient {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * OkHttp calls Callback on its own worker threads; posting through this Handler is what moves
     * every JsonCallback call onto the main thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final OkHttpClient client;

    public HttpClient(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public PostBuilder post() {
        return new PostBuilder();
    }

    public GetBuilder get() {
        return new GetBuilder();
    }

    /** Cancels the queued and running calls made with this tag. */
    public void cancel(Object tag) {
        // A null tag would throw on equals below, so it cancels nothing.
        if (tag == null) {
            return;
        }
        // A call sits either in the dispatcher's queue or among its running calls, so both lists
        // are scanned; tags match by equals, not identity.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public void shutdown() {
        client.dispatcher().cancelAll();
        client.dispatcher().executorService().shutdown();
        client.connectionPool().evictAll();
    }

    private void enqueue(Request request, final JsonCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call also ends here with an IOException; it is skipped so cancel
                // stays silent. Network failures report code 0 because there is no HTTP status.
                if (!call.isCanceled()) {
                    deliverFailure(call, callback, 0, e.toString());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                String body;
                try {
                    // Reading the body as a string consumes it; the finally closes the response on
                    // every path, and a failed read still reports the real status code.
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    deliverFailure(call, callback, code, e.toString());
                    return;
                } finally {
                    response.close();
                }
                // A non-2xx status fails even with a readable body: 404 gives onFailure(404, "fail
                // status=404").
                if (!response.isSuccessful()) {
                    deliverFailure(call, callback, code, "fail status=" + code);
                    return;
                }
                Object result = null;
                try {
                    // nextValue accepts any JSON value, so a top-level array, string or number
                    // yields a non-JSONObject, and an empty or malformed body leaves result null;
                    // both fail below.
                    result = new JSONTokener(body).nextValue();
                } catch (JSONException e) {
                    // handled below
                }
                if (!(result instanceof JSONObject)) {
                    deliverFailure(call, callback, code, "fail parse jsonobject, body=" + body);
                    return;
                }
                final JSONObject json = (JSONObject) result;
                final Call finished = call;
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread because the call may be cancelled after
                        // the post but before this runs.
                        if (!finished.isCanceled()) {
                            callback.onSuccess(code, json);
                        }
                    }
                });
            }
        });
    }

    private static void deliverFailure(final Call call, final JsonCallback callback, final int code, final String msg) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * The self-type T lets url and tag return the concrete builder, so a chain can go on to
     * jsonParams; as an inner class it reaches the owning client through HttpClient.this.
     */
    public abstract class RequestBuilder<T extends RequestBuilder<T>> {
        protected String url;
        protected Object tag;

        @SuppressWarnings("unchecked")
        public T url(String url) {
            this.url = url;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T tag(Object tag) {
            this.tag = tag;
            return (T) this;
        }

        protected abstract Request build();

        public void enqueue(JsonCallback callback) {
            HttpClient.this.enqueue(build(), callback);
        }
    }

    public class PostBuilder extends RequestBuilder<PostBuilder> {
        private String json;

        public PostBuilder jsonParams(String json) {
            this.json = json;
            return this;
        }

        @Override
        protected Request build() {
            // A null body becomes an empty JSON object, so a POST always sends JSON.
            return new Request.Builder().url(url).tag(tag)
                    .post(RequestBody.create(JSON, json == null ? "{}" : json)).build();
        }
    }

    public class GetBuilder extends RequestBuilder<GetBuilder> {
        @Override
        protected Request build() {
            return new Request.Builder().url(url).tag(tag).get().build();
        }
    }
}
