/*
 * Base for background tasks whose work returns a HashMap holding a Boolean under "status".
 * onPostExecute hands that map to dispatchResult, which routes it to the ResultCallback given
 * through setCallback and then dismisses the loading dialog. Subclasses supply doInBackground.
 * setCallback must be called before the task finishes, or the result reaches no one.
 */
package me.zalverel.task;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;

/**
 * 带回调的 <br />
 * 1. 之中带回调，不包括 .网络是否链接上. .网络链接失败.网络链接超时 <br />
 * 2. 参数个数 可变长度
 */
public abstract class CallbackLoadTask<T> extends AsyncTask<T, Object, Object> {
    private final String TAG = CallbackLoadTask.class.getSimpleName();

    /**
     * 传入上下文
     */
    protected Context context;

    /**
     * 是否显示Loading提示框
     */
    private boolean isShowLoadDialog = true;
    /**
     * 点击空白取消,值为false时，点击空白不取消loading<br/>
     */
    private boolean canceledOnTouchOutside = true;
    /**
     * Loading提示信息
     */
    private int loadStrId;
    private Dialog loadDialog;
    /**
     * 回调对象
     */
    private ResultCallback callback;

    /**
     * 参数不包括取消loading选项，默认点击也白慧取消loading对话框
     */
    public CallbackLoadTask(Context context, int loadStrId, boolean isShowLoadDialog) {
        this.context = context;
        this.loadStrId = loadStrId;
        this.isShowLoadDialog = isShowLoadDialog;
    }

    /**
     * 设置回调监听
     */
    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * 完置
     */
    public CallbackLoadTask(Context context, int loadStrId, boolean isShowLoadDialog, boolean canceledOnTouchOutside) {
        // Delegates to the three-argument constructor, then replaces the default of true for
        // canceledOnTouchOutside.
        this(context, loadStrId, isShowLoadDialog);
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!isShowLoadDialog) {
            return;
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        // The cast requires doInBackground to return either a HashMap<String, Object> or null.
        dispatchResult((HashMap<String, Object>) o);
    }

    /**
     * 根据当前结果分发执行回调方法。
     */
    protected void dispatchResult(HashMap<String, Object> result) {
        // For example, {status=true} goes to onSuccess, {status=false} goes to onFailure, and a
        // null map goes to onFailure(null). A map without "status" throws when the value is
        // unboxed.
        if (result != null) {
            if ((boolean) result.get("status")) {
                if (callback != null) callback.onSuccess(result);
            } else {
                if (callback != null) callback.onFailure(result);
            }
        } else {
            if (callback != null) callback.onFailure(null);
        }
        // 并在整个过程执行完后，关闭Loading对话框
        try {
            if (loadDialog != null) {
                loadDialog.dismiss();
                loadDialog = null;
            }
        } catch (Exception e) {
        }
    }
}
