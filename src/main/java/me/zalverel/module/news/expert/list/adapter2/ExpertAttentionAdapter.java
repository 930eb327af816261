/*
 * Feeds a list widget with rows for followed experts, each showing the expert, one article's
 * match, its hit rate and its price state, or a single placeholder row when the list is null or
 * empty. getView either returns the shared placeholder from getEmptyView or inflates or reuses a
 * row, caches its child views in an ExpertHolder through findViews, then fills it in bindData and
 * sets a tap handler in bindClickListener. A tap posts an event carrying the expert id on the
 * default EventBus. The list is kept by reference, not copied, so the caller's changes to it are
 * what later getView calls read.
 */
package me.zalverel.module.news.expert.list.adapter2;

import android.content.Context;
import android.text.TextUtils;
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
import me.zalverel.bean.resp.AttentionExpertResp;
import me.zalverel.util.AppConfig2;
import me.zalverel.util.ImageLoader;

import org.greenrobot.eventbus.EventBus;

public class ExpertAttentionAdapter extends BaseAdapter {

    private List<AttentionExpertResp.DataBean.AttentionListBean> items;
    private LayoutInflater inflater;
    private View noDataView;
    /**
     * Cleared by the first getEmptyView call, so only that call returns the placeholder as GONE
     * and every later one shows it.
     */
    private boolean firstShow = true;
    private Context context;
    /**
     * For both empty-state resources, -1 keeps whatever image or text the placeholder layout
     * already has.
     */
    private int emptyImageRes;
    private int emptyTextRes;

    public ExpertAttentionAdapter(List<AttentionExpertResp.DataBean.AttentionListBean> items, Context context, int emptyTextRes, int emptyImageRes) {
        this.items = items;
        this.context = context;
        this.emptyImageRes = emptyImageRes;
        this.emptyTextRes = emptyTextRes;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null or empty list still reports one row so the placeholder can be drawn: 0 items
        // gives 1, 3 items give 3.
        return items == null || items.size() == 0 ? 1 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The empty case ignores convertView and always returns the single cached placeholder.
        if (items == null || items.size() == 0) {
            return getEmptyView();
        }

        // A recycled view may be the placeholder, tagged with a NoDataHolder; dropping it forces a
        // fresh row so the ExpertHolder cast below cannot fail.
        if (convertView != null && !(convertView.getTag() instanceof ExpertHolder)) {
            convertView = null;
        }

        ExpertHolder holder;

        if (convertView == null) {
            // Passing parent with false gives the row the parent's layout params without attaching
            // it.
            convertView = inflater.inflate(R.layout.attention_expert_item, parent, false);
            holder = new ExpertHolder();
            findViews(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ExpertHolder) convertView.getTag();
        }

        // Both binders run on every call because a reused row still carries the previous
        // position's text, visibilities and listener.
        bindData(position, holder);
        bindClickListener(position, holder);

        return convertView;
    }

    private void bindClickListener(int position, ExpertHolder holder) {
        // Captured as final so the listener posts this row's expert id, not whatever the row shows
        // after later rebinding.
        final AttentionExpertResp.DataBean.AttentionListBean item = items.get(position);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.EXPERT_CENTER,
                        item.getExpertId()));
            }
        });
    }

    private void bindData(int position, ExpertHolder holder) {
        AttentionExpertResp.DataBean.AttentionListBean item = items.get(position);
        // The thumbnail is a path appended to AppConfig2.baseUrl, unlike the recommend adapter,
        // which loads it as given.
        ImageLoader.getInstance().loadImage(context, AppConfig2.baseUrl + item.getThumbnail(), holder.thumbnail);
        holder.name.setText(item.getName());
        holder.profession.setText(item.getProfession());
        holder.articleTitle.setText(item.getArticleTitle());
        holder.leagueName.setText(item.getLeagueName());
        holder.homeTeam.setText(item.getHomeTeam());
        holder.hitDesc.setText(item.getHitDesc());
        holder.hitTotalDesc.setText(item.getHitTotalDec());
        // Shows only the integer part by cutting the string at the first dot: 66.7 becomes "66.7",
        // index 2, so "66"; a value with no dot, such as "75", is shown whole.
        String hitRate = String.valueOf(item.getHitRate());
        int index = hitRate.contains(".") ? hitRate.indexOf(".") : hitRate.length();
        holder.hitRate.setText(hitRate.substring(0, index));
        // A null or empty ratio falls back to the literal "VS" between the team names.
        if (!TextUtils.isEmpty(item.getHomeAwayRatio())) {
            holder.homeAwayRatio.setText(item.getHomeAwayRatio());
        } else {
            holder.homeAwayRatio.setText("VS");
        }

        holder.awayTeam.setText(item.getAwayTeam());
        holder.competitionTime.setText(item.getCompetitionTime());
        holder.articleUpdateTime.setText(item.getArticleUpdateTime());
        // The view count is shown with the suffix 阅读 ("reads").
        holder.views.setText(item.getViews() + "阅读");
        holder.levelDescription.setText(item.getLevelDescrition());
        String priceStr = item.getPrice();
        String priceTagStr = item.getPriceTag();
        // Three price states, tested in order: any tag other than the empty string wins (a null
        // tag also lands here), then a price of "0", then every other price.
        if (!"".equals(priceTagStr)) {
            holder.price.setText(priceTagStr);
            holder.vipBadge.setVisibility(View.VISIBLE);
            holder.views.setVisibility(View.GONE);

            // The 已购买 ("purchased") tag keeps its text but hides the badge.
            if ("已购买".equals(priceTagStr)) {
                holder.vipBadge.setVisibility(View.GONE);
            }
        } else if ("0".equals(priceStr)) {
            // Free articles show 免费 ("free") and the view count instead of the badge and level
            // text.
            holder.price.setText("免费");
            holder.levelDescription.setVisibility(View.GONE);
            holder.vipBadge.setVisibility(View.GONE);
            holder.views.setVisibility(View.VISIBLE);
        } else {
            // Paid articles show the price followed by 钻石 ("diamonds") along with the badge and
            // level text, hiding the view count.
            holder.price.setText(priceStr + "钻石");
            holder.levelDescription.setVisibility(View.VISIBLE);
            holder.vipBadge.setVisibility(View.VISIBLE);
            holder.views.setVisibility(View.GONE);
        }
    }

    private void findViews(View v, ExpertHolder holder) {
        // Kept as a plain View because it is only used to receive the row's click listener.
        holder.container = v.findViewById(R.id.ll_expert);
        holder.thumbnail = (CircleImageView) v.findViewById(R.id.img_thumbnail);
        holder.name = (TextView) v.findViewById(R.id.tv_name);
        holder.profession = (TextView) v.findViewById(R.id.tv_profession);
        holder.articleTitle = (TextView) v.findViewById(R.id.tv_articleTitle);
        holder.leagueName = (TextView) v.findViewById(R.id.tv_leagueName);
        holder.homeTeam = (TextView) v.findViewById(R.id.tv_homeTeam);
        holder.homeAwayRatio = (TextView) v.findViewById(R.id.tv_homeAwayRatio);
        holder.awayTeam = (TextView) v.findViewById(R.id.tv_awayTeam);
        holder.competitionTime = (TextView) v.findViewById(R.id.tv_competitionTime);
        holder.articleUpdateTime = (TextView) v.findViewById(R.id.tv_articleUpdateTime);
        holder.vipBadge = (ImageView) v.findViewById(R.id.img_zhuanshi);
        holder.levelDescription = (TextView) v.findViewById(R.id.tv_levelDescrition);
        holder.price = (TextView) v.findViewById(R.id.tv_price);
        holder.views = (TextView) v.findViewById(R.id.tv_views);
        holder.hitDesc = (TextView) v.findViewById(R.id.tv_hitDesc);
        holder.hitTotalDesc = (TextView) v.findViewById(R.id.tv_hitTotalDec);
        holder.hitRate = (TextView) v.findViewById(R.id.tv_hitRate);
    }

    // The empty view stays hidden the first time it is requested.
    private View getEmptyView() {
        if (noDataView == null) {
            // Inflated once with no parent and reused for every empty request; its NoDataHolder
            // tag is what getView checks to reject it as a recycled row.
            noDataView = inflater.inflate(R.layout.list_no_data_item, null);
            NoDataHolder no = new NoDataHolder();
            no.icon = (ImageView) noDataView.findViewById(R.id.imgNoData);
            no.text = (TextView) noDataView.findViewById(R.id.textNoData);
            if (emptyTextRes != -1) {
                no.text.setText(emptyTextRes);
            }

            if (emptyImageRes != -1) {
                no.icon.setImageResource(emptyImageRes);
            }
            noDataView.setTag(no);
        }
        if (firstShow) {
            firstShow = false;
            noDataView.setVisibility(View.GONE);
        } else {
            // Visibility is set only when it actually changes.
            if (noDataView.getVisibility() != View.VISIBLE)
                noDataView.setVisibility(View.VISIBLE);
        }
        return noDataView;
    }

    /**
     * Holds the child views looked up once per inflated row, so rebinding a reused row skips
     * repeated findViewById calls.
     */
    class ExpertHolder {
        private View container;
        private CircleImageView thumbnail;
        private TextView name;
        private TextView profession;
        private TextView articleTitle;
        private TextView leagueName;
        private TextView homeTeam;
        private TextView homeAwayRatio;
        private TextView awayTeam;
        private TextView competitionTime;
        private TextView articleUpdateTime;
        private ImageView vipBadge;
        private TextView price;
        private TextView levelDescription;
        private TextView views;
        private TextView hitDesc;
        private TextView hitTotalDesc;
        private TextView hitRate;
    }

    class NoDataHolder {
        private ImageView icon;
        private TextView text;
    }
}
