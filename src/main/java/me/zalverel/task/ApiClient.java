/*
 * Holds one Gson and one OkHttp-based client behind a lazily built singleton. The request methods
 * serialize the params to JSON, send them tagged so that cancelByTag can stop them, and on
 * response parse the JSON object into the caller's class for ApiCallback. The dialog variants also
 * dismiss and clear the shared loadDialog when a response arrives. release shuts the client down
 * and clears the singleton, so the next getInstance builds a fresh client.
 */
package me.zalverel.task;

import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.http.okhttp.client.MyOkHttp;
import com.net.http.client.callback.JsonCallback;

import java.util.concurrent.TimeUnit;

import me.zalverel.bean.req.BaseParams;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.util.LogUtil;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class ApiClient {
    /**
     * Shared by every request, both to serialize params and to parse responses into the caller's
     * class.
     */
    private Gson gson = null;
    private MyOkHttp httpClient;
    /**
     * Shared by all requests; it is dismissed and then set to null on completion, so a later
     * completion finds it null and skips the dismissal.
     */
    private Dialog loadDialog;
    private static ApiClient instance;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private ApiClient() {
        if (gson == null) {
            gson = new Gson();
        }

        if (httpClient == null) {
            // With retryOnConnectionFailure(false), a failed connection is reported as a failure
            // instead of being retried quietly by OkHttp. Connects that take longer than 15
            // seconds fail.
            OkHttpClient elementOkHttpClient = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(false)
                    .connectTimeout(15L, TimeUnit.SECONDS)
                    .build();
            httpClient = new MyOkHttp(elementOkHttpClient);
        }
    }

    public MyOkHttp getHttpClient() {
        return httpClient;
    }

    /**
     * Builds the instance on the first call, and builds it again after release has cleared it.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }

        return instance;
    }


    /**
     * Hands the tag that a request was sent with to the client's cancel. The null check lets this
     * run after release without throwing.
     */
    public void cancelByTag(Object tag) {
        if (httpClient != null) {
            httpClient.cancel(tag);
        }
    }


    /**
     * After this call the object can no longer send requests, so callers must fetch a new one from
     * getInstance. A second release on the same object throws, because httpClient is already null.
     */
    public void release() {
        httpClient.shutdown();
        httpClient = null;
        instance = null;
    }

    /**
     * POSTs the Gson-serialized params as a JSON body. On success it delivers the parsed response
     * first and then dismisses the dialog. On failure it dismisses the dialog first and then
     * reports.
     */
    public <T extends BaseResp, M extends BaseParams> void postWithDialog(Context context, int loadStrId, boolean isShowLoadDialog, boolean canceledOnTouchOutside, Object tag, String url, M params, final Class<T> clazz, final ApiCallback callback) {

        String jsonReq = gson.toJson(params);

        httpClient.post().tag(tag).url(url).jsonParams(jsonReq).enqueue(new JsonCallback() {


            @Override
            public void onSuccess(int httpCode, JSONObject response) {
                super.onSuccess(httpCode, response);
                // Gson maps the JSON text onto clazz, so any field that is absent from the
                // response keeps its Java default.
                callback.onSuccess(gson.fromJson(response.toString(), clazz));
                // The try block keeps a dismiss failure, such as a window that is already gone,
                // from escaping into the HTTP callback.
                try {
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                        loadDialog = null;
                    }
                    LogUtil.d(ApiClient.class.getSimpleName(), "response=" + response.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(int httpCode, String errorMsg) {
                try {
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                        loadDialog = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Failure is reported only after the dialog is cleared, the reverse of the order
                // used on success.
                callback.onFail(httpCode, errorMsg);
            }
        });

        // This runs right after enqueue returns, so the request log normally appears before the
        // response log.
        LogUtil.d(ApiClient.class.getSimpleName(), "jsonReq=" + jsonReq + "  ,url=" + url);
    }

    /**
     * Sends the same request as postWithDialog but never touches the dialog. The response is
     * logged before it is parsed and delivered.
     */
    public <T extends BaseResp, M extends BaseParams> void post(Object tag, String url, M params, final Class<T> clazz, final ApiCallback callback) {

        String jsonReq = gson.toJson(params);

        httpClient.post().tag(tag).url(url).jsonParams(jsonReq).enqueue(new JsonCallback() {


            @Override
            public void onSuccess(int httpCode, JSONObject response) {
                super.onSuccess(httpCode, response);
                LogUtil.d(ApiClient.class.getSimpleName(), "response=" + response.toString());
                callback.onSuccess(gson.fromJson(response.toString(), clazz));
            }


            @Override
            public void onFailure(int httpCode, String errorMsg) {

                callback.onFail(httpCode, errorMsg);
            }
        });

        LogUtil.d(ApiClient.class.getSimpleName(), "jsonReq=" + jsonReq + "  ,url=" + url);
    }

    /**
     * Sends a GET with no body, so only the URL carries parameters. Response handling matches
     * postWithDialog, except that the response is logged before parsing.
     */
    public <T extends BaseResp> void get(Context context, int loadStrId, boolean isShowLoadDialog, Object tag, String url, final Class<T> clazz, final ApiCallback callback) {


        httpClient.get().tag(tag).url(url).enqueue(new JsonCallback() {


            @Override
            public void onSuccess(int httpCode, JSONObject response) {
                LogUtil.d(ApiClient.class.getSimpleName(), "response=" + response.toString());
                super.onSuccess(httpCode, response);
                callback.onSuccess(gson.fromJson(response.toString(), clazz));
                try {
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                        loadDialog = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(int httpCode, String errorMsg) {
                try {
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                        loadDialog = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFail(httpCode, errorMsg);
            }
        });

        LogUtil.d(ApiClient.class.getSimpleName(), "url=" + url);
    }


    /**
     * Sends the same request as postWithDialog, but on failure onFail runs before the dialog is
     * dismissed.
     */
    public <T extends BaseResp, M extends BaseParams> void postWithContext(Context context, boolean isShowLoadDialog, Object tag, String url, M params, final Class<T> clazz, final ApiCallback callback) {

        String jsonReq = gson.toJson(params);

        httpClient.post().tag(tag).url(url).jsonParams(jsonReq).enqueue(new JsonCallback() {

            @Override
            public void onSuccess(int httpCode, JSONObject response) {
                super.onSuccess(httpCode, response);
                callback.onSuccess(gson.fromJson(response.toString(), clazz));
                try {
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                        loadDialog = null;
                    }
                    LogUtil.d(ApiClient.class.getSimpleName(), "response=" + response.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int httpCode, String errorMsg) {
                callback.onFail(httpCode, errorMsg);
                try {
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                        loadDialog = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        LogUtil.d(ApiClient.class.getSimpleName(), "jsonReq=" + jsonReq + "  ,url=" + url);
    }

}
