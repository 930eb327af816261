/*
 * Supplies rows to a ListView from a list of items, and subclasses fill each row through a
 * ViewHolder. getCount and getView share three flags. While loading is set, nothing is shown. An
 * empty or null list yields one no-data row built by EmptyViewHolder, and showNoMore appends one
 * footer row after the items. Data rows reuse a recycled view only when its tag is a ViewHolder,
 * then pass the item down the bindView, bindItem, convert chain, any one of which a subclass
 * overrides.
 */
package me.zalverel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView 通用 adapter 基类，子类覆写 bindView（或 bindItem、convert）绑定数据；无数据时显示暂无数据的 View。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * A value of -1 means no custom text or image is applied, so the no-data layout keeps its own
     * defaults.
     */
    private int noDataTextRes = -1; // res id
    private int noDataImageRes = -1; // res id
    /**
     * Passed to EmptyViewHolder.get as the view to reuse; while it is null, every no-data row is
     * freshly inflated.
     */
    private View noDataView; // 没有数据的View
    /**
     * Inflated the first time it is needed, then returned for every later footer position.
     */
    private View noMoreDataView; // 没有更多数据的View

    private boolean showNoMore = false; // 是否在列表末尾显示“没有更多数据了”的View

    protected Context context;
    private List<T> items;
    private int layoutRes; // layout res id
    private LayoutInflater inflater; // 在这里保持一个inflater成员变量
    /**
     * Starts true, so getCount reports 0 rows until setData or notifyDataSetChanged clears it.
     */
    private boolean loading = true;


    public BaseListAdapter(Context context, List<T> items, int layoutRes) {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
        inflater = LayoutInflater.from(context);
    }

    public BaseListAdapter(Context context, List<T> items, int layoutRes,
                           int noDataTextRes, int noDataImageRes) {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
        this.noDataTextRes = noDataTextRes;
        this.noDataImageRes = noDataImageRes;
        inflater = LayoutInflater.from(context);
    }

    /**
     * This is the only constructor that lets the list start outside the loading state.
     */
    public BaseListAdapter(Context context, List<T> items, int layoutRes,
                           int noDataTextRes, int noDataImageRes, boolean loading) {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
        this.noDataTextRes = noDataTextRes;
        this.noDataImageRes = noDataImageRes;
        this.loading = loading;

        inflater = LayoutInflater.from(context);
    }

    public void setData(List<T> data) {
        // The copy is skipped when the same list is passed back, because clearing items would also
        // empty data. Otherwise the adapter's own list is emptied and refilled, so a list given to
        // a constructor is changed in place. A null data leaves an empty list, which shows the
        // no-data row.
        if (data != items) {
            if (items == null) items = new ArrayList<T>();
            items.clear();
            if (data != null) items.addAll(data);
        }
        loading = false;
        notifyDataSetChanged();
    }

    /**
     * 设置是否正在加载数据
     */
    public void setLoading(boolean loading) {
        // Setting the flag does not refresh the list. Because notifyDataSetChanged resets this
        // flag to false, setting it to true and then notifying does not keep the loading state.
        this.loading = loading;
    }

    /**
     * 是否显示"没有更多数据了的View"
     */
    public void setShowNoMore(boolean showNoMore) {
        this.showNoMore = showNoMore;
    }

    @Override
    public int getCount() {

        // Example with 3 items: 0 while loading, 3 normally, 4 with showNoMore; an empty or null
        // list gives 1 for the no-data row.
        if (loading) {
            return 0;
        }
        if (items == null || items.size() == 0) {
            return 1;
        } else {
            if (showNoMore) {
                return items.size() + 1;
            } else {
                return items.size();
            }
        }

    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public Object getItem(int position) {

        // Returns the position boxed, not the element at that position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder holder;

        // 没有数据时，显示nodata提示
        if (items == null || items.size() == 0) {
            // The recycled convertView is ignored here. The row comes from list_no_data_item, and
            // only the text and image given to a constructor are overridden.
            EmptyViewHolder enholder = EmptyViewHolder.get(context, R.layout.list_no_data_item, parent, this.noDataView);

            if (noDataTextRes != -1) {
                enholder.setText(R.id.textNoData, noDataTextRes);
            }
            if (noDataImageRes != -1) {
                enholder.setImageResource(R.id.imgNoData, noDataImageRes);
            }

            return enholder.getConvertView();
        } else {
            if (showNoMore) {
                // The footer takes the last index, which equals items.size(), so items.get is
                // never reached for it.
                if (getCount() - 1 == position) {
                    return this.getNoMoreDataView(parent);
                }
            }

            if (convertView != null) {
                Object tag = convertView.getTag();
                if (tag instanceof ViewHolder) {
                    // 正常情况下即为已正确设置过Tag的ViewHolder，不需要特殊处理
                } else {
                    // convertView 不是由 ViewHolder 创建的（例如暂无数据或没有更多数据的View），不能复用
                    convertView = null;
                }
            }

            // createViewHolder is the hook for supplying a ViewHolder subclass. Whichever holder
            // is used, binding must set every field, since a reused row still shows the previous
            // item's values.
            holder = convertView != null ? (ViewHolder) convertView.getTag() : createViewHolder(context, layoutRes, parent);
            bindView(position, items.get(position), holder);
            return holder.getConvertView();
        }
    }

    /**
     * 得到数据显示完毕的View
     */
    private View getNoMoreDataView(ViewGroup parent) {
        if (noMoreDataView == null) {
            noMoreDataView = LayoutInflater.from(context).inflate(R.layout.list_no_more_data_item, parent, false);
        }

        return noMoreDataView;
    }

    /**
     * 更新指定索引位置的itemview
     */
    public void updateItemView(AbsListView listView, int position) {
        // Maps the adapter position to a child index: with first visible 10 and position 12, child
        // 2 is passed to getView as convertView, so its holder is rebound in place without a full
        // refresh. Positions outside the visible range are ignored.
        int start = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();
        if (position >= start && position <= end) {
            View view = listView.getChildAt(position - start);
            getView(position, view, listView);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Runs after the super call on every refresh, so any notify ends the loading state, not
        // only setData.
        this.loading = false;
    }

    protected ViewHolder createViewHolder(Context context, int layoutRes, ViewGroup parent) {
        return new ViewHolder(context, layoutRes, parent);
    }

    /**
     * 在该方法中一定要绑定数据；子类覆写 bindView、bindItem 或 convert 中的任意一种形式即可
     */
    public void bindView(int position, T item, ViewHolder holder) {
        // Each default forwards to the next and the chain ends at an empty convert, so a subclass
        // that overrides none of them leaves rows unbound.
        bindItem(position, item, holder);
    }

    public void bindItem(int position, T item, ViewHolder holder) {
        convert(position, item, holder);
    }

    public void convert(int position, T item, ViewHolder holder) {
        convert(holder, item, position, holder.getConvertView());
    }

    public void convert(ViewHolder holder, T item, int position, View convertView) {
    }

}
