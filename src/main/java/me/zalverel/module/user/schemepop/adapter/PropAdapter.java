/*
 * Fills a list with the user's props: each row shows an image, name and count, an empty or null
 * list yields a single placeholder row, and after setHasMore(false) a footer row follows the
 * items. getCount decides how many rows exist, and getView picks the row kind by position and data
 * state. The placeholder and footer views are inflated once and reused, while item rows are
 * recycled through an ItemHolder tag.
 */
package me.zalverel.module.user.schemepop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.bean.resp.MyPropResp;
import me.zalverel.util.ImageLoader;

public class PropAdapter extends BaseAdapter {

    private Context context;
    private List<MyPropResp.DataBean> data;
    private int emptyTextRes;
    private int emptyImageRes;

    /**
     * Starts true, so no footer row appears until setHasMore(false); getCount and getView both
     * read it.
     */
    private boolean hasMore = true;

    private LayoutInflater inflater;

    private View noMoreView, noDataView;

    public PropAdapter(Context context, List<MyPropResp.DataBean> data, int emptyTextRes, int emptyImageRes) {
        this.context = context;
        this.data = data;
        this.emptyTextRes = emptyTextRes;
        this.emptyImageRes = emptyImageRes;
        inflater = LayoutInflater.from(context);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public int getCount() {
        // Null and empty data both count as one row, the placeholder; with 5 items and hasMore
        // false the count is 6, the extra row being the footer.
        if (data == null || data.size() == 0) {
            return 1;
        } else {
            if (!hasMore) {
                return data.size() + 1;
            }
            return data.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (data != null && data.size() != 0) {
            // The footer sits at the last position only when hasMore is false; e.g. 5 items give
            // getCount 6, so position 5 returns the footer.
            if (!hasMore && position == getCount() - 1) {
                return getNoMoreView(parent);
            } else {
                // A recycled view may be the footer or the placeholder, whose tag is not an
                // ItemHolder; casting it would fail, so it is dropped and a fresh item row is
                // inflated.
                if (convertView != null && !(convertView.getTag() instanceof ItemHolder)) {
                    convertView = null;
                }
                ItemHolder holder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.my_prop_item, parent, false);
                    holder = new ItemHolder();
                    initItemViews(holder, convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ItemHolder) convertView.getTag();
                }
                bindItem(holder, position);
                return convertView;
            }
        } else {
            return getNoDataView(parent);
        }
    }

    private void bindItem(ItemHolder holder, int position) {
        MyPropResp.DataBean bean = data.get(position);

        ImageLoader.getInstance().loadImage(context, bean.getImages(), holder.image);
        holder.name.setText(bean.getName());
        // Appends a fixed unit suffix to the count number.
        holder.count.setText(bean.getCount() +"个");
    }


    private void initItemViews(ItemHolder holder, View convertView) {
        holder.image = (ImageView) convertView.findViewById(R.id.images);
        holder.name = (TextView) convertView.findViewById(R.id.tv_name);
        holder.count = (TextView) convertView.findViewById(R.id.tv_count);
    }

    private View getNoMoreView(ViewGroup parent) {
        // Inflated once and returned for the footer position on every call.
        if (noMoreView == null) {
            noMoreView = inflater.inflate(R.layout.list_no_more_data_item, parent, false);
        }
        return noMoreView;
    }

    private View getNoDataView(ViewGroup parent) {
        NoDataHolder holder;
        // The placeholder is built once with its NoDataHolder tag, then re-bound on each call so
        // the configured text and image are applied.
        if (noDataView == null) {
            noDataView = inflater.inflate(R.layout.list_no_data_item, parent, false);
            holder = new NoDataHolder();
            holder.text = (TextView) noDataView.findViewById(R.id.textNoData);
            holder.image = (ImageView) noDataView.findViewById(R.id.imgNoData);
            noDataView.setTag(holder);
        } else {
            holder = (NoDataHolder) noDataView.getTag();
        }
        bindNoDataView(holder);
        return noDataView;
    }

    private void bindNoDataView(NoDataHolder holder) {
        // -1 means keep the layout's own text or image for that slot.
        if (emptyTextRes != -1) {
            holder.text.setText(emptyTextRes);
        }
        if (emptyImageRes != -1) {
            holder.image.setImageResource(emptyImageRes);
        }
    }
    /**
     * Caches the row's child views so recycled rows skip findViewById; having one as the tag marks
     * a view as an item row for getView's recycling check.
     */
    class ItemHolder {
        private ImageView image;
        private TextView name;
        private TextView count;
    }

    class NoDataHolder {
        private TextView text;
        private ImageView image;
    }
}
