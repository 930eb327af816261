/*
 * Narrows BaseListAdapter so its rows are CommonViewHolder instances. createViewHolder builds
 * them, and the final bindView casts each holder back and forwards it to the abstract overload
 * that subclasses implement.
 */
package me.zalverel.adapter.common;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

import me.zalverel.adapter.BaseListAdapter;
import me.zalverel.adapter.ViewHolder;

/**
 * 以 CommonViewHolder 绑定数据的 BaseListAdapter。
 */
public abstract class BaseEmptyAdapter<T> extends BaseListAdapter<T> {

    public BaseEmptyAdapter(Context context, List<T> items, int layoutRes, int noDataTextRes, int noDataImageRes) {
        super(context, items, layoutRes, noDataTextRes, noDataImageRes);
    }

    @Override
    protected ViewHolder createViewHolder(Context context, int layoutRes, ViewGroup parent) {
        return new CommonViewHolder(context, layoutRes, parent);
    }

    @Override
    public final void bindView(int position, T item, ViewHolder holder) {
        // The cast relies on the holder being a CommonViewHolder, which createViewHolder here and
        // in subclasses provides.
        bindView(position, item, (CommonViewHolder) holder);
    }

    public abstract void bindView(int position, T item, CommonViewHolder holder);
}
