/*
 * Base for background tasks that return a HashMap, holding loading-dialog settings and dismissing
 * the dialog in onPostExecute. Unlike CallbackLoadTask, it passes the map to no callback, so
 * subclasses read it by overriding onPostExecute.
 */
package me.zalverel.task;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;

/**
 * 带Loading框的异步任务 <br />
 */
public abstract class LoadDialogTask extends AsyncTask<Void, Void, HashMap<String, Object>> {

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
     * 参数不包括取消loading选项，默认点击也白慧取消loading对话框
     */
    public LoadDialogTask(Context context, int loadStrId, boolean isShowLoadDialog) {
        this.context = context;
        this.loadStrId = loadStrId;
        this.isShowLoadDialog = isShowLoadDialog;
    }

    /**
     * 构造
     */
    public LoadDialogTask(Context context, int loadStrId, boolean isShowLoadDialog, boolean canceledOnTouchOutside) {
        // Chains to the three-argument constructor, then replaces the default of true for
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

    /**
     * Subclasses that override this to use the map must still call super so the dismissal happens.
     * A dismiss failure is ignored.
     */
    @Override
    protected void onPostExecute(HashMap<String, Object> map) {
        // 在整个过程执行完后，关闭Loading对话框。
        try {
            if (loadDialog != null) {
                loadDialog.dismiss();
                loadDialog = null;
            }
        } catch (Exception e) {
        }
    }
}
