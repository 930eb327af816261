/*
 * Shows a list of scheme entries in a ListView, or a single placeholder row when the data list is
 * null or empty. Each entry row is inflated from my_scheme_item, and a SchemeHolder stored as the
 * view's tag caches its child views. Recycled rows are filled again on every getView call. Once
 * setHasMore(false) is called, getCount adds one footer row after the data, and getView returns
 * the no-more view for that last position. Tapping a row posts a MessageFragmentEvent with the
 * row's article id on the default EventBus.
 */
package me.zalverel.module.user.schemepop.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.resp.MySchemeResp;

import org.greenrobot.eventbus.EventBus;

public class SchemeAdapter extends BaseAdapter {

    private Activity activity;
    private List<MySchemeResp.DataBean> data;
    /**
     * A value of -1 here, or in emptyImageRes, leaves the no-data layout's own text or image in
     * place.
     */
    private int emptyTextRes;
    private int emptyImageRes;

    /**
     * Starts true, so no footer row appears until a caller reports that nothing more will load.
     */
    private boolean hasMore = true;

    private LayoutInflater inflater;

    /**
     * Each of these is inflated once and handed back for every call, so at most one instance of
     * each exists.
     */
    private View  noMoreView, noDataView;

    public SchemeAdapter(Activity activity, List<MySchemeResp.DataBean> data, int emptyTextRes, int emptyImageRes) {
        this.activity = activity;
        this.data = data;
        this.emptyTextRes = emptyTextRes;
        this.emptyImageRes = emptyImageRes;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * The adapter does not redraw itself here; the new count applies only when the list next
     * queries getCount and getView.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public int getCount() {
        // Worked counts: an empty list gives 1 placeholder row. Five items with hasMore true give
        // 5 rows. Five items with hasMore false give 6 rows, and position 5 is the footer.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (data != null && data.size() != 0) {
            if (!hasMore && position == getCount() - 1) {
                return getNoMoreView(parent);
            } else {
                // A recycled view may be the footer, which has no tag, or the placeholder, tagged
                // with a NoDataHolder; neither can be rebound as an entry, so a fresh row is
                // inflated.
                if (convertView != null && !(convertView.getTag() instanceof SchemeHolder)) {
                    convertView = null;
                }
                SchemeHolder holder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.my_scheme_item, parent, false);
                    holder = new SchemeHolder();
                    initItemViews(convertView, holder);
                    convertView.setTag(holder);
                } else {
                    holder = (SchemeHolder) convertView.getTag();
                }
                // Both the data and the click listener are set again on each call, because a
                // recycled row still holds the previous entry's values and listener.
                bindItem(holder, position);
                bindClick(holder, position);
                return convertView;
            }
        } else {
            return getNoDataView(parent);
        }
    }

    private void initItemViews(View convertView, SchemeHolder holder) {
        holder.container = convertView.findViewById(R.id.myScheme);
        holder.title = (TextView) convertView.findViewById(R.id.tv_articleTitle);
        holder.league = (TextView) convertView.findViewById(R.id.tv_leagueName);
        holder.homeTeam = (TextView) convertView.findViewById(R.id.tv_homeTeam);
        holder.ratio = (TextView) convertView.findViewById(R.id.tv_homeAwayRatio);
        holder.awayTeam = (TextView) convertView.findViewById(R.id.tv_awayTeam);
        holder.time = (TextView) convertView.findViewById(R.id.tv_competitionTime);
        holder.updateTime = (TextView) convertView.findViewById(R.id.tv_articleUpdateTime);
        holder.priceTag = (TextView) convertView.findViewById(R.id.tv_priceTag);
        holder.views = (TextView) convertView.findViewById(R.id.tv_views);
        holder.divider = convertView.findViewById(R.id.line);
    }

    private void bindItem(SchemeHolder holder, int position) {
        MySchemeResp.DataBean bean = data.get(position);

        holder.title.setText(bean.getArticleTitle());
        holder.league.setText(bean.getLeagueName());
        holder.homeTeam.setText(bean.getHomeTeam());
        // An empty ratio string is shown as "VS" instead of a blank gap between the two team
        // names.
        if (bean.getHomeAwayRatio().equals("")) {
            holder.ratio.setText("VS");
        } else {
            holder.ratio.setText(bean.getHomeAwayRatio());
        }
        holder.awayTeam.setText(bean.getAwayTeam());
        holder.time.setText(bean.getCompetitionTime());
        holder.updateTime.setText(bean.getArticleUpdateTime());
        holder.priceTag.setText(bean.getPriceTag());
        holder.views.setText(bean.getViews() + "阅读");

        // The check is against data.size(), not getCount(), so the last real entry hides its
        // divider whether or not a footer follows it.
        if (position == data.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    private void bindClick(SchemeHolder holder, final int position) {
        // The bean is captured when the row is bound, so the listener posts the id of the entry
        // currently shown; rebinding a recycled row replaces the listener.
        final MySchemeResp.DataBean bean = data.get(position);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.EXPERT_SCHEME_DETAIL, bean.getArticleId()));
            }
        });
    }

    private View getNoMoreView(ViewGroup parent) {
        if (noMoreView == null) {
            noMoreView = inflater.inflate(R.layout.list_no_more_data_item, parent, false);
        }
        return noMoreView;
    }

    /**
     * The NoDataHolder is kept as the view's tag, so later calls skip the view lookups, and the
     * empty text and image are applied on every call.
     */
    private View getNoDataView(ViewGroup parent) {
        NoDataHolder holder;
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
        if (emptyTextRes != -1) {
            holder.text.setText(emptyTextRes);
        }
        if (emptyImageRes != -1) {
            holder.image.setImageResource(emptyImageRes);
        }
    }
    /**
     * Cached child views of one entry row, stored as the row's tag so a recycled row skips the
     * findViewById calls.
     */
    class SchemeHolder {
        private View container;
        private TextView title;
        private TextView league;
        private TextView homeTeam;
        private TextView ratio;
        private TextView awayTeam;
        private TextView time;
        private TextView updateTime;
        private TextView priceTag;
        private TextView views;
        private View divider;
    }

    class NoDataHolder {
        private TextView text;
        private ImageView image;
    }
}
