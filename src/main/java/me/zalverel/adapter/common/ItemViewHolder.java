/*
 * Adds nothing to CommonViewHolder; BaseEmptyListAdapter creates this distinct type and casts to
 * it.
 */
package me.zalverel.adapter.common;

import android.content.Context;
import android.view.ViewGroup;

/**
 * BaseEmptyListAdapter 使用的 ViewHolder，即 adapter.ViewHolder。
 */
public class ItemViewHolder extends CommonViewHolder {

    public ItemViewHolder(Context context, int layoutRes, ViewGroup parent) {
        super(context, layoutRes, parent);
    }
}
