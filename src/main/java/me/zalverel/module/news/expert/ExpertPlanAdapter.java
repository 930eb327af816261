/*
 * Adapts the expert plan list to list rows. A null or empty list yields a single placeholder row
 * instead. Each row is bound from one plan: an optional section title, expert details, match
 * details and a price area whose visible parts depend on the price tag and price. Tapping a row
 * posts a plan detail event with its article id and tracks it, with an adapter-wide 1000 ms
 * debounce. The "all schemes" link posts an EXPERT_LIST_ALL event. The list instance is the one
 * the fragment fills, so updates show after notifyDataSetChanged.
 */
package me.zalverel.module.news.expert;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;
import com.jpush.Analytics;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.expert.ExpertPlanInfoDB;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * 专家方案列表适配器
 */
public class ExpertPlanAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<ExpertPlanInfoDB> plans;
    /**
     * A value of -1 leaves the placeholder's default text. The same holds for emptyImageRes and
     * its image.
     */
    private int emptyTextRes;
    private int emptyImageRes;
    /**
     * -1 means no accepted row tap yet, and it is shared by all rows.
     */
    private long lastClickTime = -1;
    /**
     * One placeholder view is created lazily and returned for every empty-state call.
     */
    private View emptyView;

    public ExpertPlanAdapter(Activity activity, List<ExpertPlanInfoDB> plans, int emptyTextRes, int emptyImageRes) {
        this.activity = activity;
        this.plans = plans;
        this.emptyTextRes = emptyTextRes;
        this.emptyImageRes = emptyImageRes;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null or empty list still reports one row, so the placeholder can be drawn.
        return (plans == null || plans.size() == 0) ? 1 : plans.size();
    }

    @Override
    public Object getItem(int position) {
        return plans == null ? null : plans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (plans == null || plans.size() == 0) {
            return getEmptyView(parent);
        }
        PlanViewHolder planHolder = null;
        // A recycled view may be the placeholder, tagged with NoDataHolder, for example once data
        // arrives after an empty state. Such a view is discarded so a real row is inflated instead
        // of casting the wrong holder.
        if (convertView != null && !(convertView.getTag() instanceof PlanViewHolder)) {
            convertView = null;
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.news_expert_item, parent, false);
            planHolder = new PlanViewHolder();
            bindViews(convertView, planHolder);
            convertView.setTag(planHolder);
        } else {
            planHolder = (PlanViewHolder) convertView.getTag();
        }

        bindData(position, planHolder);
        // Listeners are rebound on each call because recycled rows must point at the plan now in
        // that position.
        bindClickListeners(position, planHolder);

        return convertView;
    }

    private void bindClickListeners(final int position, PlanViewHolder planHolder) {

    	// The plan is captured when the row is bound, so a tap posts that plan's article id even
    	// if the position is later reused.
    	final ExpertPlanInfoDB plan = plans.get(position);
        planHolder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap within 1000 ms of the last accepted one, on any row, is ignored.
                // The first tap always passes because the field starts at -1.
                if (lastClickTime > 0 && lastClickTime + 1000 >= System.currentTimeMillis()) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.EXPERT_SCHEME_DETAIL, plan.getArticleId()));

                HashMap<String,String> userinfo = new HashMap<>();
                userinfo.put("details_article_id", "" + plan.getArticleId());
                Analytics.trackEvent(activity, "home_expert_scheme_detail_id", userinfo);

            }
        });
        
        // The "all schemes" link has no debounce and posts the same event from every row.
        planHolder.allSchemeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.EXPERT_LIST_ALL));

			}
		});
    }

    private void bindData(int position, PlanViewHolder planHolder) {

        ExpertPlanInfoDB plan = plans.get(position);
        // A tag of 1 marks a row that opens a section and shows its title bar. Every other row
        // hides the bar, and the divider is hidden whatever the position.
        if(plan.getTag() == 1) {
            planHolder.titleLayout.setVisibility(View.VISIBLE);
            planHolder.titleView.setText(plan.getTitle());
            if(position!=0) {
                planHolder.divider.setVisibility(View.GONE);
            }else {
                planHolder.divider.setVisibility(View.GONE);
            }
        }else {
            planHolder.titleLayout.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().loadImage(activity, plan.getThumbnail(), planHolder.thumbnail);
        planHolder.nameView.setText(plan.getName());
        // The profession text is shortened by StringUtils.ellipsize with a limit of 12.
        planHolder.professionView.setText(StringUtils.ellipsize(plan.getProfession(), 12, true));
        planHolder.hitDescView.setText(plan.getHitDesc());
        planHolder.hitTotalView.setText(plan.getHitTotalDec());
        planHolder.hitRateView.setText(plan.getHitRate());
        planHolder.articleTitleView.setText(plan.getArticleTitle());
        planHolder.leagueTypeView.setText(plan.getLeagueType());
        planHolder.leagueNameView.setText(plan.getLeagueName());
        planHolder.homeTeamView.setText(plan.getHomeTeam());
        planHolder.awayTeamView.setText(plan.getAwayTeam());
        planHolder.competitionTimeView.setText(plan.getCompetitionTime());
        planHolder.articleUpdateTimeView.setText(plan.getArticleUpdateTime());
        planHolder.viewsView.setText(plan.getViews() + "阅读");
        planHolder.levelDescView.setText(plan.getLevelDescrition());
        int price = plan.getPrice();
        String priceTag = plan.getPriceTag();
        // A non-empty price tag replaces the price text and hides the view count. The diamond icon
        // is shown unless the tag is the literal "已购买".
        if (!"".equals(priceTag)) {
            planHolder.priceView.setText(priceTag);
            planHolder.diamondIcon.setVisibility(View.VISIBLE);
            planHolder.viewsView.setVisibility(View.GONE);
            if ("已购买".equals(priceTag)) {
                planHolder.diamondIcon.setVisibility(View.GONE);
            }
        } else {
            // With no tag, a price of 0 shows the free text and the view count and hides the
            // diamond and level. A price of 30, for example, shows "30钻石" with the diamond and
            // level and hides the view count.
            if (price == 0) {
                planHolder.priceView.setText("免费");
                planHolder.diamondIcon.setVisibility(View.GONE);
                planHolder.levelDescView.setVisibility(View.GONE);
                planHolder.viewsView.setVisibility(View.VISIBLE);
            } else {
                planHolder.priceView.setText(price + "钻石");
                planHolder.diamondIcon.setVisibility(View.VISIBLE);
                planHolder.levelDescView.setVisibility(View.VISIBLE);
                planHolder.viewsView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up every child view once per inflated row and stores it in the holder, so later binds
     * do no view lookups.
     */
    private void bindViews(View convertView, PlanViewHolder planHolder) {
    	planHolder.titleLayout = convertView.findViewById(R.id.llTitle);
    	planHolder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
    	planHolder.allSchemeView =(TextView) convertView.findViewById(R.id.tvAllScheme);
        planHolder.thumbnail = (CircleImageView) convertView.findViewById(R.id.img_thumbnail);
        planHolder.clickArea = convertView.findViewById(R.id.ll_expert);
        planHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
        planHolder.professionView = (TextView) convertView.findViewById(R.id.tv_profession);
        planHolder.hitDescView = (TextView) convertView.findViewById(R.id.tv_hitDesc);
        planHolder.hitTotalView = (TextView) convertView.findViewById(R.id.tv_hitTotalDec);
        planHolder.hitRateView = (TextView) convertView.findViewById(R.id.tv_hitRate);
        planHolder.articleTitleView = (TextView) convertView.findViewById(R.id.tv_articleTitle);
        planHolder.leagueTypeView = (TextView) convertView.findViewById(R.id.tv_leagueType);
        planHolder.leagueNameView = (TextView) convertView.findViewById(R.id.tv_leagueName);
        planHolder.homeTeamView = (TextView) convertView.findViewById(R.id.tv_homeTeam);
        planHolder.awayTeamView = (TextView) convertView.findViewById(R.id.tv_awayTeam);
        planHolder.competitionTimeView = (TextView) convertView.findViewById(R.id.tv_competitionTime);
        planHolder.articleUpdateTimeView = (TextView) convertView.findViewById(R.id.tv_articleUpdateTime);
        planHolder.viewsView = (TextView) convertView.findViewById(R.id.tv_views);
        planHolder.levelDescView = (TextView) convertView.findViewById(R.id.tv_levelDescrition);
        planHolder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
        planHolder.diamondIcon = (ImageView) convertView.findViewById(R.id.img_zhuanshi);
        planHolder.divider = convertView.findViewById(R.id.divider);
        convertView.setTag(planHolder);
    }

    /**
     * Its type is what getView checks to tell a reusable row from the placeholder.
     */
    private class PlanViewHolder {

    	private View titleLayout;
    	private TextView titleView;
    	private TextView allSchemeView;
        private View clickArea;
        private CircleImageView thumbnail;
        private TextView nameView;
        private TextView professionView;
        private TextView hitDescView;
        private TextView hitTotalView;
        private TextView hitRateView;
        private TextView articleTitleView;
        private TextView leagueTypeView;
        private TextView leagueNameView;
        private TextView homeTeamView;
        private TextView awayTeamView;
        private TextView competitionTimeView;
        private TextView articleUpdateTimeView;
        private TextView viewsView;
        private TextView levelDescView;
        private TextView priceView;
        private ImageView diamondIcon;
        private View divider;
    }

    /**
     * The placeholder is inflated only once and then reused. Its text and image are set only when
     * their ids are not -1, as with the fragment's -1 arguments.
     */
    private View getEmptyView(ViewGroup parent) {
        NoDataHolder holdData;
        if (emptyView == null) {
            emptyView = inflater.inflate(R.layout.list_no_data_item, parent, false);
            holdData = new NoDataHolder();
            holdData.textView = (TextView) emptyView.findViewById(R.id.textNoData);
            holdData.imageView = (ImageView) emptyView.findViewById(R.id.imgNoData);
            emptyView.setTag(holdData);
        } else {
            holdData = (NoDataHolder) emptyView.getTag();
        }
        if (emptyTextRes != -1) {
            holdData.textView.setText(emptyTextRes);
        }
        if (emptyImageRes != -1) {
            holdData.imageView.setImageResource(emptyImageRes);
        }
        return emptyView;
    }

    private class NoDataHolder {
        private TextView textView;
        private ImageView imageView;
    }
}
