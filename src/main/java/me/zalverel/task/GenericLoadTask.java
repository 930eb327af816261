/*
 * Base for background tasks that produce a result of type T and carry settings for an optional
 * loading dialog. Its onPostExecute only dismisses and clears that dialog, so subclasses decide
 * what to do with the result.
 */
package me.zalverel.task;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * 带Loading框的异步任务
 */
public abstract class GenericLoadTask<T> extends AsyncTask<Void, Void, T> {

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
     * 构造
     */
    public GenericLoadTask(Context context, int loadStrId, boolean isShowLoadDialog) {
        this.context = context;
        this.loadStrId = loadStrId;
        this.isShowLoadDialog = isShowLoadDialog;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!isShowLoadDialog) {
            return;
        }

    }

    /**
     * Subclasses that override this must call super so that the dialog is dismissed. Any exception
     * from dismiss is swallowed.
     */
    @Override
    protected void onPostExecute(T result) {
        // 在整个过程执行完后，关闭Loading对话框
        try {
            if (loadDialog != null) {
                loadDialog.dismiss();
                loadDialog = null;
            }
        } catch (Exception e) {
        }
    }
}
