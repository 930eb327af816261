/*
 * Lets a RecyclerView row fill its child views by id in chained calls. findView searches itemView
 * once per id and keeps the result in a SparseArray. Every setter goes through findView, so
 * binding a recycled row again reuses the cached views.
 */
package me.zalverel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * RecyclerView 通用 ViewHolder，缓存 findViewById 的结果。
 */
public class ViewHolder2 extends RecyclerView.ViewHolder {
    protected Context context;
    /**
     * A null result from findViewById is stored too. get then returns null again, so an id missing
     * from the layout is searched on every call.
     */
    private SparseArray<View> views = new SparseArray<>();

    public ViewHolder2(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public <T extends View> T getView(int viewId) {
        return findView(viewId);
    }

    public ViewHolder2 setText(int viewId, CharSequence text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder2 setTextRes(int viewId, int textRes) {
        TextView view = findView(viewId);
        view.setText(textRes);
        return this;
    }

    public ViewHolder2 setTextColor(int viewId, int color) {
        TextView view = findView(viewId);
        view.setTextColor(color);
        return this;
    }

    public ViewHolder2 setImageRes(int viewId, int resId) {
        ImageView view = findView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder2 setVisible(int viewId, boolean visible) {
        View view = findView(viewId);
        // false maps to GONE, not INVISIBLE, so the view also gives up its layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 整个条目的点击事件
     */
    public ViewHolder2 setOnClickListener(View.OnClickListener l) {
        itemView.setOnClickListener(l);
        return this;
    }
}
