/*
 * Adds a chainable image setter to ViewHolder2.
 */
package me.zalverel.adapter;

import android.content.Context;
import android.view.View;

/**
 * BaseRecyclerAdapter 创建的 ViewHolder，即 ViewHolder2。
 */
public class RecyclerViewHolder extends ViewHolder2 {

    public RecyclerViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    /**
     * Forwards to setImageRes and returns this so calls can be chained.
     */
    public RecyclerViewHolder setImageResource(int viewId, int resId) {
        setImageRes(viewId, resId);
        return this;
    }
}
