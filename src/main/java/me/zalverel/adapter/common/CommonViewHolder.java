/*
 * Adds no behaviour to ViewHolder; it only gives BaseEmptyAdapter a distinct type to create and to
 * cast to in bindView.
 */
package me.zalverel.adapter.common;

import android.content.Context;
import android.view.ViewGroup;

import me.zalverel.adapter.ViewHolder;

/**
 * BaseEmptyAdapter 使用的 ViewHolder，即 adapter.ViewHolder。
 */
public class CommonViewHolder extends ViewHolder {

    public CommonViewHolder(Context context, int layoutRes, ViewGroup parent) {
        super(context, layoutRes, parent);
    }
}
