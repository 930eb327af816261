/*
 * Builds the rows of a profit ranking list from ProfitTopResp entries, each row showing a rank
 * badge, avatar, name and earnings rate. An empty or null list yields one placeholder row;
 * otherwise there is one row per expert plus, while showLoadMore is true, a trailing footer.
 * getView chooses among placeholder, footer and recycled expert row, caching child views in a
 * ViewHolder tag. A tap on a row posts that expert's id on the default EventBus.
 */
package me.zalverel.module.news.expert.list.profit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.resp.ProfitTopResp;
import me.zalverel.util.ImageLoader;

import org.greenrobot.eventbus.EventBus;

/**
 * 盈利榜适配器
 */
public class ProfitTopAdapter extends BaseAdapter {
    /**
     * Read directly on every call, so the caller changes this list and then notifies the adapter.
     */
    private List<ProfitTopResp.DataBean> dataList;
    private Context context;
    private View noMoreDataView;
    private View noDataView;
    private int emptyTextRes;
    private int emptyImageRes;
    /**
     * Starts true, so a freshly built adapter with data shows the footer row at the end.
     */
    private boolean showLoadMore = true;
    /**
     * Cleared on the first placeholder request; that first empty render is hidden.
     */
    private boolean isFirstLoad = true;
    private LayoutInflater inflater;

    public ProfitTopAdapter(List<ProfitTopResp.DataBean> dataList, Context context, int emptyTextRes, int emptyImageRes) {
        this.dataList = dataList;
        this.context = context;
        this.emptyTextRes = emptyTextRes;
        this.emptyImageRes = emptyImageRes;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the flag; the row count changes the next time the list queries getCount, such as
     * after notifyDataSetChanged.
     */
    public void setShowLoadMore(boolean showLoadMore) {
        this.showLoadMore = showLoadMore;
    }

    @Override
    public int getCount() {
        // Empty or null data still gives one row, filled by the placeholder view.
        if (dataList == null || dataList.size() == 0) {
            return 1;
        }

        if (showLoadMore) {
            // Example: 10 experts with the footer on give 11 rows, the last one (position 10)
            // being the footer.
            return dataList.size() + 1;
        } else {
            return dataList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (dataList == null || dataList.size() == 0) {
            return getNoDataView();
        }

        // Handled before binding so dataList.get is never called with the footer index.
        if (showLoadMore && position == getCount() - 1) {
            return getNoMoreDataView();
        }

        ProfitTopResp.DataBean dataBody = null;
        ViewHolder viewHolder;
        // The placeholder and footer carry tags of other holder classes; the instanceof test
        // inflates a new row for them instead of casting.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = inflater.inflate(R.layout.profit_top_item, null);
            // The holder stores each child once so later binds of this view skip findViewById.
            viewHolder = new ViewHolder();
            viewHolder.rankImage = (ImageView) convertView.findViewById(R.id.img_top);
            viewHolder.thumbnail = (CircleImageView) convertView.findViewById(R.id.img_thumbnail);
            viewHolder.nameText = ((TextView) convertView.findViewById(R.id.tv_name));
            viewHolder.rateText = ((TextView) convertView.findViewById(R.id.tv_earningsRate));
            viewHolder.rankText = ((TextView) convertView.findViewById(R.id.tv_top));
            viewHolder.container = convertView.findViewById(R.id.profitTop);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Positions 0 to 2 get medal images and hide the number; example: position 4 shows the
        // text "5" with the image hidden. Both visibilities are set each time because a recycled
        // row may hold the other state.
        if (position == 0) {
            viewHolder.rankImage.setImageResource(R.drawable.ico_main_one);
            viewHolder.rankImage.setVisibility(View.VISIBLE);
            viewHolder.rankText.setVisibility(View.GONE);
        } else if (position == 1) {
            viewHolder.rankImage.setImageResource(R.drawable.ico_main_two);
            viewHolder.rankImage.setVisibility(View.VISIBLE);
            viewHolder.rankText.setVisibility(View.GONE);
        } else if (position == 2) {
            viewHolder.rankImage.setImageResource(R.drawable.ico_main_three);
            viewHolder.rankImage.setVisibility(View.VISIBLE);
            viewHolder.rankText.setVisibility(View.GONE);
        } else {
            viewHolder.rankText.setText("" + (position + 1));
            viewHolder.rankText.setVisibility(View.VISIBLE);
            viewHolder.rankImage.setVisibility(View.GONE);
        }
        dataBody = dataList.get(position);
        ImageLoader.getInstance().loadImage(context, dataBody.getThumbnail(), viewHolder.thumbnail);
        viewHolder.nameText.setText(dataBody.getName());
        // The rate is shown as the bean provides it; no formatting happens here.
        viewHolder.rateText.setText(dataBody.getEarningsRate());//收益率
        // Copied to a final local so the anonymous listener captures the item of this bind.
        final ProfitTopResp.DataBean finalDataBody = dataBody;
        // A new listener on each bind keeps a recycled row pointing at the expert it currently
        // shows.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.EXPERT_CENTER, finalDataBody.getExpertId()));
            }
        });
        return convertView;
    }

    private View getNoDataView() {
        if (noDataView == null) {
            noDataView = inflater.inflate(R.layout.list_no_data_item, null);
            NoDataHolder noDataHolder = new NoDataHolder();
            noDataHolder.noDataImage = (ImageView) noDataView.findViewById(R.id.imgNoData);
            noDataHolder.noDataText = (TextView) noDataView.findViewById(R.id.textNoData);
            // -1 means keep the text or image the placeholder layout already declares.
            if (emptyTextRes != -1) {
                noDataHolder.noDataText.setText(emptyTextRes);
            }
            if (emptyImageRes != -1) {
                noDataHolder.noDataImage.setImageResource(emptyImageRes);
            }
            noDataView.setTag(noDataHolder);
        }
        // Example: the first empty call returns it GONE, for instance before any load finishes;
        // every later empty call makes it VISIBLE.
        if (isFirstLoad) {
            isFirstLoad = false;
            noDataView.setVisibility(View.GONE);
        } else {
            if (noDataView.getVisibility() != View.VISIBLE) {
                noDataView.setVisibility(View.VISIBLE);
            }
        }
        return noDataView;
    }

    private View getNoMoreDataView() {
        if (noMoreDataView == null) {
            // Built once and returned for every footer request; its text comes from the layout.
            noMoreDataView = inflater.inflate(R.layout.list_no_more_data_item, null);
            MoreDataHolder moreDataHolder = new MoreDataHolder();
            moreDataHolder.moreText = (TextView) noMoreDataView.findViewById(R.id.textDataMore);
            noMoreDataView.setTag(moreDataHolder);
        }
        return noMoreDataView;
    }

    /**
     * Child views of one expert row, found once at inflation and reused while the row is recycled.
     */
    class ViewHolder {
        private CircleImageView thumbnail;
        private TextView nameText;
        private TextView rateText;
        private ImageView rankImage;
        private TextView rankText;
        private View container;
    }

    class MoreDataHolder {
        private TextView moreText;
    }

    class NoDataHolder {
        private ImageView noDataImage;
        private TextView noDataText;
    }
}
