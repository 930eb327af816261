/*
 * Adapts the activity's scheme list to ListView rows and adds two extra row kinds. An empty or
 * null list yields a single placeholder row, and when hasMore is set one footer row is appended
 * after the items; getCount and getView agree on these positions. Item rows reuse ItemViewHolder
 * and are filled by bindData. bindClick gives each row a handler that opens
 * ExpertSchemeDetailActivity for the row's articleId, with a one-second guard against repeated
 * taps. The footer and placeholder views are each inflated once and cached.
 */
package me.zalverel.module.news.expert.allScheme.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import me.zalverel.bean.expert.ExpertAllSchemeResp;
import me.zalverel.module.news.expert.schemeDetail.ExpertSchemeDetailActivity;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.StringUtils;

public class AllSchemeAdapter extends BaseAdapter {
    /**
     * Time of the last accepted row click in milliseconds, or -1 before the first one. It is
     * shared by every row, so the guard in bindClick spans the whole list.
     */
    private long lastClickTime = -1;
    private View footerView;
    private Activity activity;
    /**
     * Held by reference; the owner changes its contents and then calls notifyDataSetChanged.
     */
    private List<ExpertAllSchemeResp.DataBean> items;
    private LayoutInflater inflater;
    private View placeholderView;
    /**
     * Resource ids for the placeholder text and image. A value of -1 leaves the layout's own
     * content unchanged.
     */
    private int emptyText;
    private int emptyImage;
    /**
     * When true, getCount adds one row at the end, which getView fills with the footer from
     * list_no_more_data_item.
     */
    private boolean hasMore = false;

    public AllSchemeAdapter(Activity activity, List<ExpertAllSchemeResp.DataBean> items, int emptyText, int emptyImage) {
        this.activity = activity;
        this.items = items;
        this.emptyText = emptyText;
        this.emptyImage = emptyImage;
        this.inflater = LayoutInflater.from(activity);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public int getCount() {
        // Reports one row even with no data so that getView can show the placeholder.
        if (items == null || items.size() == 0) {
            return 1;
        }
        // Example: 9 items with hasMore set gives 10 rows, and row 9 is the footer.
        return hasMore ? items.size() + 1 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? position : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (items == null || items.size() == 0) {
            return getPlaceholderView(parent);
        }
        // This check must come before the item branch, because the footer position is one past the
        // end of items and items.get would throw there.
        if (hasMore && position == (getCount() - 1)) {
            return getFooterView(parent);
        }
        ItemViewHolder holder;
        // A recycled view may be the footer, which has no tag, or the placeholder, which carries
        // an EmptyViewHolder tag. Only a view tagged with ItemViewHolder is reused, and anything
        // else is inflated fresh.
        if (convertView == null || !(convertView.getTag() instanceof ItemViewHolder)) {
            convertView = inflater.inflate(R.layout.all_scheme_item, parent, false);
            holder = new ItemViewHolder();
            bindViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        bindData(holder, position);
        bindClick(holder, position);
        return convertView;
    }

    private void bindClick(ItemViewHolder holder, int position) {
        final ExpertAllSchemeResp.DataBean item = items.get(position);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes on the first click ever, or when more than 1000 ms have passed since the
                // last accepted click. After a click at t, a click at t+500 is ignored and one at
                // t+1200 goes through.
                boolean timeCheckPass = lastClickTime <= 0
                        || lastClickTime + 1000 < System.currentTimeMillis();
                if (!timeCheckPass) {
                    return;
                }
                // Recorded only after the check passes, so ignored taps do not extend the wait.
                lastClickTime = System.currentTimeMillis();

                Intent intent = new Intent(activity,
                        ExpertSchemeDetailActivity.class);
                intent.putExtra("articleId", item.getArticleId());
                activity.startActivity(intent);
            }
        });
    }

    private void bindData(ItemViewHolder holder, int position) {
        ExpertAllSchemeResp.DataBean item = items.get(position);

        ImageLoader.getInstance().loadImage(activity,item.getThumbnail(),holder.thumbnail);
        holder.nameView.setText(item.getName());
        // The profession is shortened through StringUtils.ellipsize with a limit of 11.
        holder.professionView.setText(StringUtils.ellipsize(item.getProfession(),11,true));
        holder.hitDescView.setText(item.getHitDesc());
         holder.hitTotalDecView.setText(item.getHitTotalDec());
         // Appending an empty string converts the rate to a String for setText.
         holder.hitRateView.setText(item.getHitRate()+"");
         holder.articleTitleView.setText(item.getArticleTitle());
         holder.leagueTypeView.setText(item.getLeagueType());
         holder.leagueNameView.setText(item.getLeagueName());
         holder.homeTeamView.setText(item.getHomeTeam());
         holder.awayTeamView.setText(item.getAwayTeam());
         holder.competitionTimeView.setText(item.getCompetitionTime());
         holder.updateTimeView.setText(item.getArticleUpdateTime());
         holder.viewsView.setText(item.getViews()+"阅读");
         holder.levelDescriptionView.setText(item.getLevelDescrition());

        // The price state is chosen in order: a non-empty price tag wins, then a zero price, then
        // a diamond price. Each branch sets the icon and view-count visibility explicitly because
        // recycled rows keep the visibility of their previous item.
        int price = item.getPrice();
        String mPriceTag = item.getPriceTag();
        // A null tag also enters this branch, since only the exact empty string fails the test.
        if (!"".equals(mPriceTag)) {
            holder.priceView.setText(mPriceTag);
            holder.proIcon.setVisibility(View.VISIBLE);
            holder.viewsView.setVisibility(View.GONE);
            // When the tag reads 已购买 (purchased), the diamond icon is hidden again and the view
            // count stays hidden.
            if("已购买".equals(mPriceTag)){
                holder.proIcon.setVisibility(View.GONE);
            }
        } else if (price == 0) {
            holder.priceView.setText("免费");
            holder.levelDescriptionView.setVisibility(View.GONE);
            holder.proIcon.setVisibility(View.GONE);
            holder.viewsView.setVisibility(View.VISIBLE);
        } else {
            holder.priceView.setText(price + "钻石");
            holder.levelDescriptionView.setVisibility(View.VISIBLE);
            holder.proIcon.setVisibility(View.VISIBLE);
            holder.viewsView.setVisibility(View.GONE);
        }

    }

    private void bindViews(ItemViewHolder holder, View convertView) {
        holder.container = convertView.findViewById(R.id.ll_expert);
        holder.thumbnail = (CircleImageView) convertView.findViewById(R.id.img_thumbnail);
        holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
        holder.professionView = (TextView) convertView.findViewById(R.id.tv_profession);
        holder.hitDescView = (TextView) convertView.findViewById(R.id.tv_hitDesc);
        holder.hitTotalDecView = (TextView) convertView.findViewById(R.id.tv_hitTotalDec);
        holder.hitRateView = (TextView) convertView.findViewById(R.id.tv_hitRate);
        holder.articleTitleView = (TextView) convertView.findViewById(R.id.tv_articleTitle);
        holder.leagueTypeView = (TextView) convertView.findViewById(R.id.tv_leagueType);
        holder.leagueNameView = (TextView) convertView.findViewById(R.id.tv_leagueName);
        holder.homeTeamView = (TextView) convertView.findViewById(R.id.tv_homeTeam);
        holder.awayTeamView = (TextView) convertView.findViewById(R.id.tv_awayTeam);
        holder.competitionTimeView = (TextView) convertView.findViewById(R.id.tv_competitionTime);
        holder.updateTimeView = (TextView) convertView.findViewById(R.id.tv_articleUpdateTime);
        holder.viewsView = (TextView) convertView.findViewById(R.id.tv_views);
        holder.levelDescriptionView = (TextView)convertView.findViewById(R.id.tv_levelDescrition);
        holder.priceView = (TextView)convertView.findViewById(R.id.tv_price);
        holder.proIcon = (ImageView)convertView.findViewById(R.id.img_zhuanshi);

    }

    /**
     * A single footer view is inflated on first need and returned for every later footer row.
     */
    private View getFooterView(ViewGroup parent) {
        if (footerView == null) {
            footerView = inflater.inflate(R.layout.list_no_more_data_item, parent, false);
        }
        return footerView;
    }

    /**
     * The placeholder is built once and kept with its EmptyViewHolder tag. The text and image,
     * when given, are reapplied on each call.
     */
    private View getPlaceholderView(ViewGroup parent) {
        View convertView = placeholderView;
        EmptyViewHolder holder;
        if (convertView == null) {
            placeholderView = inflater.inflate(R.layout.list_no_data_item, parent, false);
            holder = new EmptyViewHolder();
            holder.textView = (TextView) placeholderView.findViewById(R.id.textNoData);
            holder.imageView = (ImageView) placeholderView.findViewById(R.id.imgNoData);
            placeholderView.setTag(holder);
        } else {
            holder = (EmptyViewHolder) placeholderView.getTag();
        }
        if (emptyText != -1) {
            holder.textView.setText(emptyText);
        }
        if (emptyImage != -1) {
            holder.imageView.setImageResource(emptyImage);
        }
        return placeholderView;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById; bindViews fills it once per
     * inflated row.
     */
    private class ItemViewHolder {
        private View container;
        private CircleImageView thumbnail;
        private TextView nameView;
        private TextView professionView;
        private TextView hitDescView;
        private TextView hitTotalDecView;
        private TextView hitRateView;
        private TextView articleTitleView;
        private TextView leagueTypeView;
        private TextView leagueNameView;
        private TextView homeTeamView;
        private TextView awayTeamView;
        private TextView competitionTimeView;
        private TextView updateTimeView;
        private TextView viewsView;
        private TextView levelDescriptionView;
        private TextView priceView;
        private ImageView proIcon;
    }

    private class EmptyViewHolder {
        private TextView textView;
        private ImageView imageView;
    }
}
