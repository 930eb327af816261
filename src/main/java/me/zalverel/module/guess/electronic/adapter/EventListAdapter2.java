/*
 * Backs a list of e-sports events. getCount and getItemViewType together decide whether the list
 * shows no rows (while loading), one empty-state row, event rows only, or event rows plus one
 * trailing footer row while more data is expected. getView sends footer and empty positions to
 * cached views that are built on first use, and fills event rows through an EventItemHolder reused
 * via the convertView tag. Callers drive the row layout with setLoading and setHasMore.
 */
package me.zalverel.module.guess.electronic.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.bean.db.BannerInfoDB;
import me.zalverel.bean.resp.EventListBean;
import me.zalverel.module.guess.adapter.GuessViewHolder;

/**
 * 电竞赛事列表适配器
 **/
public class EventListAdapter2 extends BaseAdapter {

    /**
     * View-type codes returned by getItemViewType and switched on in getView.
     */
    private final int typeFooter = 2;

    private final int typeEmpty = 3;

    private final int typeItem = 4;

    private LayoutInflater inflater;

    private View noDataView;

    private Fragment fragment;

    private List<EventListBean> events;

    private Activity activity;

    private FragmentManager fragmentManager;

    private List<String> extras;

    private List<BannerInfoDB> banners;

    private String categoryId;

    private String sportId;

    private String sportFId;

    /**
     * Holds the index most recently passed to getItemId.
     */
    private int selectedPosition = -1;

    /**
     * Keeps the value -1 to leave the empty layout's own text. Any other value is used as a string
     * resource id when the empty view is first built.
     */
    private int emptyMessageRes = -1;

    /**
     * 无更多数据布局.
     */
    private View noMoreDataView;

    /**
     * 是否正在加载数据.
     */
    private boolean loading = true;

    /**
     * 是否有更多.
     */
    private boolean hasMore = true;

    public EventListAdapter2(List<EventListBean> dataList, Activity activity, Fragment fragment, FragmentManager fragmentManager, List<String> extras, List<BannerInfoDB> banners, String categoryId, String sportId, String sportFId) {
        inflater = LayoutInflater.from(activity);
        this.fragment = fragment;
        // The caller's list is kept by reference, so later changes to it show up in the next
        // getCount.
        this.events = dataList;
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.extras = extras;
        this.banners = banners;
        this.categoryId = categoryId;
        this.sportId = sportId;
        this.sportFId = sportFId;
    }


    /**
     * 设置加载状态.
     *
     * @param b 是否正在加载.
     */
    public void setLoading(boolean b) {
        loading = b;
    }

    /**
     * 是否有更多.
     *
     * @param more true:有.
     */
    public void setHasMore(boolean more) {
        hasMore = more;
    }

    @Override
    public int getCount() {

        // While loading, no rows are reported at all, not even the empty-state row.
        if (loading) {
            return 0;
        }
        if (events == null || events.size() == 0) {
            return 1;
        }
        // For example, with 5 events and hasMore true, the count is 6: positions 0-4 are events
        // and position 5 is the footer. With hasMore false, the count is 5.
        if (hasMore) {
            return events.size() + 1;
        } else {
            return events.size();
        }
    }

    @Override
    public Object getItem(int i) {
        return events.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Has a side effect: it records the index as selectedPosition.
        selectedPosition = i;
        return i;
    }

    @Override
    public int getItemViewType(int position) {

        if (events == null || events.size() == 0) {
            return typeEmpty;
        } else {
            // Only the last position, and only when hasMore is true, is the footer. This matches
            // the extra row added in getCount.
            if (!hasMore || position != (getCount() - 1)) {
                return typeItem;
            } else {
                return typeFooter;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int nType = getItemViewType(position);
        switch (nType) {
            case typeFooter:
                return getNoMoreDataView();

            case typeEmpty:
                return getNoDataView();
        }

        // A recycled row is reused only when its tag is a holder. Any other view, such as a cached
        // footer or empty view, is discarded, and a new holder is built.
        final View view = convertView != null &&
                convertView.getTag() instanceof GuessViewHolder ? convertView : null;

        View item = null;
        EventItemHolder holder;
        if (view == null) {
            holder = new EventItemHolder(activity, fragment, fragmentManager, categoryId, sportId, sportFId);
            item = holder.getRootView();
        } else {
            item = view;
            holder = (EventItemHolder) item.getTag();
            // Refreshes the holder's activity, since a recycled holder may have been built with an
            // earlier one.
            holder.setActivity(activity);
        }
        holder.bindEvent(events.get(position));
        return item;
    }

    /**
     * 获取空数据提示界面.
     *
     * @return 空数据布局
     */
    private View getNoDataView() {
        if (noDataView == null) {
            // Inflated once and cached, so every empty-state row returns the same view instance.
            noDataView = inflater.inflate(R.layout.list_no_data_item,
                    null);
            NoDataHolder holder = new NoDataHolder();
            holder.imageView = (ImageView) noDataView.findViewById(R.id.imgNoData);
            holder.textView = (TextView) noDataView.findViewById(R.id.textNoData);
            if (emptyMessageRes != -1) {
                holder.textView.setText(emptyMessageRes);
            }
            noDataView.setTag(holder);
        }

        // A call made while loading clears the loading flag and hides the view. The next call
        // shows it.
        if (loading) {
            loading = false;
            noDataView.setVisibility(View.GONE);
        } else if (noDataView.getVisibility() != View.VISIBLE) {
            noDataView.setVisibility(View.VISIBLE);
        }
        return noDataView;
    }

    /**
     * 没有更多数据布局
     *
     * @return View
     */
    private View getNoMoreDataView() {
        // Built lazily and shared, like the empty view.
        if (noMoreDataView == null) {
            noMoreDataView = inflater.inflate(R.layout.list_no_more_data_item, null);
            NoMoreDataHolder holder = new NoMoreDataHolder();
            holder.textView = (TextView) noMoreDataView
                    .findViewById(R.id.textDataMore);
            noMoreDataView.setTag(holder);
        }
        return noMoreDataView;
    }

    class NoDataHolder {
        private ImageView imageView;
        private TextView textView;
    }


    class NoMoreDataHolder {
        private TextView textView;
    }
}
