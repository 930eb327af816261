package me.zalverel.task;

import android.content.Context;

import me.zalverel.bean.req.BaseParams;
import me.zalverel.bean.resp.BaseResp;

/**
 * POST requests through {@link ApiClient}.
 */
public class RequestManager {

    private static RequestManager instance;

    /**
     * Created lazily; synchronized so concurrent first calls get one instance.
     */
    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * Both methods only forward to ApiClient; the second also passes loadStrId and
     * canceledOnTouchOutside through.
     */
    public <T extends BaseResp, M extends BaseParams> void request(Context context, boolean isShowLoadDialog, Object tag, String url, M params, Class<T> clazz, RequestCallback callback) {
        ApiClient.getInstance().postWithContext(context, isShowLoadDialog, tag, url, params, clazz, callback);
    }

    public <T extends BaseResp, M extends BaseParams> void requestWithLoading(Context context, int loadStrId, boolean isShowLoadDialog, boolean canceledOnTouchOutside, Object tag, String url, M params, Class<T> clazz, RequestCallback callback) {
        ApiClient.getInstance().postWithDialog(context, loadStrId, isShowLoadDialog, canceledOnTouchOutside, tag, url, params, clazz, callback);
    }
}
