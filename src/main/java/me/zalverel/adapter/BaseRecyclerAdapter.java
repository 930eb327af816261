/*
 * Binds a list to a RecyclerView in which the view type is the layout resource id itself.
 * getItemViewType returns the fixed layout or asks the provider per item, onCreateViewHolder
 * inflates that id, and onBindViewHolder goes through bindItem to convert(ViewHolder2) and then
 * convert(RecyclerViewHolder), each forwarding by default, so a subclass overrides whichever level
 * it likes.
 */
package me.zalverel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView 通用 adapter 基类：viewType 即条目布局 id（固定布局，或由 ItemLayoutProvider 按数据给出）。
 * 子类覆写 convert(ViewHolder2, T)、bindItem(ViewHolder2, T) 或 convert(RecyclerViewHolder, T) 中的任意一种形式绑定数据。
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    protected Context context;
    protected List<T> data;
    private int layoutId;
    private ItemLayoutProvider<T> layoutProvider;

    public BaseRecyclerAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
    }

    public BaseRecyclerAdapter(Context context, List<T> data, ItemLayoutProvider<T> layoutProvider) {
        this.context = context;
        this.data = data;
        this.layoutProvider = layoutProvider;
    }

    @Override
    public int getItemViewType(int position) {
        if (layoutProvider != null) {
            // With a provider, different items may get different layouts; it must return real
            // layout ids, as they are inflated directly.
            return layoutProvider.getLayoutId(data.get(position), position);
        }
        return layoutId;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(context, LayoutInflater.from(context).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        bindItem(holder, data.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    public void bindItem(ViewHolder2 holder, T item) {
        convert(holder, item);
    }

    public void convert(ViewHolder2 holder, T item) {
        // The cast holds for holders this adapter creates, which are always RecyclerViewHolder.
        convert((RecyclerViewHolder) holder, item);
    }

    public void convert(RecyclerViewHolder holder, T item) {
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
