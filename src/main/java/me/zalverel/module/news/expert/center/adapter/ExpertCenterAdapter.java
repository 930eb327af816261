/*
 * Turns a list of expert articles into ListView rows, and shows one shared placeholder row when
 * the list is null or empty. getView picks the path. The placeholder comes from getNoDataView,
 * which inflates it once and caches it. Article rows are inflated only when no reusable row is
 * given, with their child views cached in an ItemViewHolder by findItemViews. They are then filled
 * by bindItem and wired by bindListeners on every call. Tapping a row posts an
 * expert-scheme-detail event with the article id on the default EventBus.
 */
package me.zalverel.module.news.expert.center.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.resp.ExpertCenterResp;

import org.greenrobot.eventbus.EventBus;

public class ExpertCenterAdapter extends BaseAdapter{

    private Activity activity;
    private Context context;
    private List<ExpertCenterResp.DataBean.ArticleListBean> articles;
    private LayoutInflater inflater;
    /**
     * A value of -1 here or in emptyImageRes leaves the placeholder layout's own text or image
     * untouched.
     */
    private int emptyTextRes;   // resource for empty view
    private int emptyImageRes;  // resource for empty view
    /**
     * Single cached placeholder row, inflated on first need and returned for every empty-list
     * call.
     */
    private View noDataView;
    /**
     * Cleared by the first getNoDataView call, which hides the placeholder that one time; later
     * empty-list calls make it visible.
     */
    private boolean firstEmptyState = true;

    public ExpertCenterAdapter(Activity activity, Context context, List<ExpertCenterResp.DataBean.ArticleListBean> articles,
                                int emptyTxtRes, int emptyImgRes) {
        this.articles = articles;
        this.activity = activity;
        this.emptyTextRes = emptyTxtRes;
        this.emptyImageRes = emptyImgRes;
        this.context = context;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // An empty or null list still reports one row so the ListView asks getView for the
        // placeholder; size 0 gives 1, size 5 gives 5.
        if(articles == null || articles.size() == 0){
            return 1;
        }else{
            return articles.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if(articles == null || articles.size() == 0){
            view = getNoDataView();
            return view;
        }
        ItemViewHolder holder = null;
        // A recycled view whose tag is not an ItemViewHolder, such as the placeholder tagged with
        // a NoDataHolder, cannot be rebound as an article row, so it is dropped and a fresh row is
        // inflated.
        if (view != null && !(view.getTag() instanceof ExpertCenterAdapter.ItemViewHolder)){
            view = null;
        }
        if (view == null){
            view = inflater.inflate(R.layout.expert_center_item, parent, false);
            holder = new ItemViewHolder();
            findItemViews(view, holder);
            view.setTag(holder);

        }else{
            holder = (ItemViewHolder)view.getTag();
        }
        // Binding runs for reused views too, because a recycled holder still shows the article of
        // its previous position.
        bindItem(holder,position);
        bindListeners(holder, position);
        return view;
    }

    //绑定监听器
    private void bindListeners(ItemViewHolder holder, final int position) {
        // The bean is captured here, so the click posts this position's article id; rebinding the
        // row replaces the listener with one for the new position.
        final ExpertCenterResp.DataBean.ArticleListBean bean = articles.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.EXPERT_SCHEME_DETAIL, bean.getArticleId()));
            }
        });
    }

    //绑定对象
    private void bindItem(ItemViewHolder holder, int position) {
        final ExpertCenterResp.DataBean.ArticleListBean bean = articles.get(position);
        String hitDesc = bean.getHitDesc();
        // With no hit description the row shows the level text and price; with one it shows the
        // hit icon and a read count instead.
        if(TextUtils.isEmpty(hitDesc)){
            holder.hitIcon.setVisibility(View.GONE);
            holder.diamondIcon.setVisibility(View.VISIBLE);
            //重新设置的档次描述颜色
            holder.viewsView.setText(bean.getLevelDescrition());
            // Colours are set on every bind because a recycled row may still carry the grey set by
            // the other branch.
            holder.viewsView.setTextColor(Color.parseColor("#FF6600"));
            //价格标签
            int price = bean.getPrice();
            String priceTag = bean.getPriceTag();
            //重新设置价格标签颜色
            holder.priceView.setTextColor(Color.parseColor("#067EE7"));
            // A non-empty price tag is shown in place of the numeric price, and the tag 已购买 also
            // hides the diamond icon.
            if(!"".equals(priceTag)){   //价格标签非空
                holder.priceView.setText(priceTag);
                if("已购买".equals(priceTag)){
                    holder.diamondIcon.setVisibility(View.GONE);
                }
            }else{  //价格标签为空
                // Trace: an empty tag with price 0 shows 免费 and hides the level text and diamond;
                // an empty tag with price 30 shows 30钻石 with both visible.
                if(price==0){   //为空且为免费
                    holder.priceView.setText("免费");
                    holder.viewsView.setVisibility(View.GONE);
                    holder.diamondIcon.setVisibility(View.GONE);
                }else{  //为空，但非免费
                    holder.priceView.setText(price+"钻石");
                    // Set back to VISIBLE because a recycled row may have had these hidden by the
                    // free case.
                    holder.viewsView.setVisibility(View.VISIBLE);
                    holder.diamondIcon.setVisibility(View.VISIBLE);
                }
            }
        }else{
            holder.hitIcon.setVisibility(View.VISIBLE);
            holder.diamondIcon.setVisibility(View.GONE);
            holder.viewsView.setText("查看");
            holder.viewsView.setTextColor(Color.parseColor("#9B9B9B"));
            holder.priceView.setTextColor(Color.parseColor("#9B9B9B"));
            holder.priceView.setText(bean.getViews()+"阅读");
        }
        //赛果
        if("中".equals(hitDesc)){
            holder.hitIcon.setImageResource(R.drawable.hit);
        }else{
            holder.hitIcon.setImageResource(R.drawable.miss);
        }
        holder.titleView.setText(bean.getArticleTitle());
        holder.leagueTypeView.setText(bean.getLeagueType());
        holder.leagueNameView.setText(bean.getLeagueName());
        holder.homeTeamView.setText(bean.getHomeTeam());
        String homeAwayRatio = bean.getHomeAwayRatio();
        // An empty ratio is shown as VS so the cell between the two teams is never blank.
        if(homeAwayRatio.equals("")){
            holder.ratioView.setText("VS");
        }else{
            holder.ratioView.setText(homeAwayRatio);
        }
        holder.awayTeamView.setText(bean.getAwayTeam());
        holder.timeView.setText(bean.getCompetitionTime());
        holder.updateTimeView.setText(bean.getArticleUpdateTime());
    }

    //获取View
    private void findItemViews(View view, ItemViewHolder holder) {
        holder.hitIcon = (ImageView) view.findViewById(R.id.ivHit);
        holder.titleView = (TextView) view.findViewById(R.id.tv_articleTitle);
        holder.leagueTypeView = (TextView) view.findViewById(R.id.tv_leagueType);
        holder.leagueNameView = (TextView) view.findViewById(R.id.tv_leagueName);
        holder.homeTeamView = (TextView) view.findViewById(R.id.tv_homeTeam);
        holder.ratioView = (TextView) view.findViewById(R.id.tv_homeAwayRatio);
        holder.awayTeamView = (TextView) view.findViewById(R.id.tv_awayTeam);
        holder.timeView = (TextView) view.findViewById(R.id.tv_competitionTime);
        holder.updateTimeView = (TextView) view.findViewById(R.id.tv_articleUpdateTime);
        holder.diamondIcon = (ImageView) view.findViewById(R.id.img_zuanshi);
        holder.priceView = (TextView) view.findViewById(R.id.tv_price);
        holder.viewsView = (TextView) view.findViewById(R.id.tv_views);
        holder.itemView = view.findViewById(R.id.expertCenter);
    }

    // 得到空的view
    private View getNoDataView() {
        // Inflated without a parent so the single instance can be returned for any position, and
        // tagged so getView can tell it apart from article rows.
        if(noDataView == null) {
            noDataView = inflater.inflate(R.layout.list_no_data_item, null);
            NoDataHolder noDataHolder = new NoDataHolder();
            noDataHolder.icon = (ImageView)noDataView.findViewById(R.id.imgNoData);
            noDataHolder.message = (TextView)noDataView.findViewById(R.id.textNoData);
            if(emptyTextRes != -1)
                noDataHolder.message.setText(emptyTextRes);
            if(emptyImageRes != -1)
                noDataHolder.icon.setImageResource(emptyImageRes);
            noDataView.setTag(noDataHolder);
        }
        // The first placeholder request returns it hidden, so an adapter that starts with an empty
        // list shows nothing until a later getView finds the list still empty; no later call hides
        // it again.
        if(firstEmptyState) {
            firstEmptyState = false;
            noDataView.setVisibility(View.GONE);
        }else if(noDataView.getVisibility() != View.VISIBLE){
            noDataView.setVisibility(View.VISIBLE);
        }
        return noDataView;
    }

    // 没有信息item
    class NoDataHolder {
        private ImageView icon;
        private TextView message;
    }

    // item
    class ItemViewHolder {
        private View itemView;  //整个item
        private ImageView hitIcon;  //赛果
        private TextView titleView;   //标题
        private TextView leagueTypeView;    //赛事类型
        private TextView leagueNameView;    //联赛名称
        private TextView homeTeamView;  //主队
        private TextView ratioView; //主客赔率
        private TextView awayTeamView;  //客队
        private TextView timeView;  //赛事时间
        private TextView updateTimeView;    //更新时间
        private ImageView diamondIcon;  //钻石图标
        private TextView priceView; //价格标签
        private TextView viewsView; //档次或浏览数
    }


}
