/*
 * Narrows BaseEmptyAdapter one level further. It creates ItemViewHolder rows, and its final
 * bindView casts the CommonViewHolder to ItemViewHolder before calling the abstract overload, so
 * subclasses get the most specific holder.
 */
package me.zalverel.adapter.common;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

import me.zalverel.adapter.ViewHolder;

/**
 * 以 ItemViewHolder 绑定数据的 BaseListAdapter。
 */
public abstract class BaseEmptyListAdapter<T> extends BaseEmptyAdapter<T> {

    public BaseEmptyListAdapter(Context context, List<T> items, int layoutRes, int noDataTextRes, int noDataImageRes) {
        super(context, items, layoutRes, noDataTextRes, noDataImageRes);
    }

    @Override
    protected ViewHolder createViewHolder(Context context, int layoutRes, ViewGroup parent) {
        // This must stay an ItemViewHolder, since the cast in bindView below depends on it.
        return new ItemViewHolder(context, layoutRes, parent);
    }

    @Override
    public final void bindView(int position, T item, CommonViewHolder holder) {
        bindView(position, item, (ItemViewHolder) holder);
    }

    public abstract void bindView(int position, T item, ItemViewHolder holder);
}
