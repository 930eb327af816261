/*
 * Binds each EventListBean row with an optional date header, kickoff time, status text, team names
 * and icons, the score and the follow icon. A follow tap first passes
 * LoginChecker.checkLogin(context) and then goes to an AttentionListener with the event id and a
 * text resource. A tap on the row records two EventStats events and starts
 * ElectronicMatchDetailNewEditionActivity with the event's fields plus the sportFid and categoryId
 * given at construction. The base BaseEmptyAdapter is also given a no-data text and image
 * resource.
 */
package me.zalverel.module.guess.soccer.list.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.duokong.events.R;

import com.jpush.EventStats;

import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.common.BaseEmptyAdapter;
import me.zalverel.adapter.common.CommonViewHolder;
import me.zalverel.bean.resp.EventListBean;
import me.zalverel.module.guess.electronic.detail.ElectronicMatchDetailNewEditionActivity;
import me.zalverel.util.AppConfig2;
import me.zalverel.util.DateUtils;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.LoginChecker;

public class EventListAdapter extends BaseEmptyAdapter<EventListBean> {

    /**
     * Null until setFollowListener is called; follow taps are ignored while it is null.
     */
    private AttentionListener followListener;
    private String sportFid;
    private String categoryId;

    public EventListAdapter(Context context, List<EventListBean> events, int itemRes, String sportFid, String categoryId) {
        super(context, events, itemRes, R.string.noDataAttention, R.drawable.no_list_data);
        this.sportFid = sportFid;
        this.categoryId = categoryId;
    }

    @Override
    public void bindView(final int position, final EventListBean bean, CommonViewHolder holder) {
        ImageLoader.getInstance().loadImageWithError(context, String.format(AppConfig2.SPORT_ICON_URL_FORMAT, bean.getSport_id()), (ImageView) holder.findView(R.id.imgSport), R.drawable.soccer_default);
        holder.setText(R.id.tvEvent_id, bean.getEvent_id());
        // The date header shows only on items flagged isTimeTitle, but its text is set on every
        // row so recycled rows stay correct.
        holder.setVisible(R.id.tvEvent_start_timeYMD, bean.isTimeTitle());
        holder.setText(R.id.tvEvent_start_timeYMD, DateUtils.formatDateString(bean.getEvent_start_time(), true));
        holder.setText(R.id.tvEvent_start_timeHM, DateUtils.formatHourMinute(bean.getEvent_start_time(), true));
        holder.setText(R.id.tvEvent_status_str, bean.getEvent_process_description());
        holder.setText(R.id.tvLeague_name, bean.getEvent_name() + " " + bean.getLeague_name());
        ImageView attentionIV = (ImageView) holder.findView(R.id.img_attention);
        // equals is called on follow_status, so it must be non-null here. "0" shows the
        // not-followed icon, and any other value shows the followed one.
        if (bean.getFollow_status().equals("0")) {
            attentionIV.setImageResource(R.drawable.not_interest);
        } else {
            attentionIV.setImageResource(R.drawable.interest);
        }
        // Team icons are addressed by id. For example, a home_id of 123 loads TEAM_ICON_URL
        // followed by "123.png".
        ImageLoader.getInstance().loadImage(context, AppConfig2.TEAM_ICON_URL + bean.getHome_id() + ".png", (ImageView) holder.findView(R.id.imgHomeTeamIcon));
        ImageLoader.getInstance().loadImage(context, AppConfig2.TEAM_ICON_URL + bean.getAway_id() + ".png", (ImageView) holder.findView(R.id.imgAwayTeamIcon));

        // Status "0" or "3" shows "VS"; any other status shows the scores, e.g. home 2 and away 1
        // give "2 - 1". event_status must be non-null.
        String score = (bean.getEvent_status().equals("0") || bean.getEvent_status().equals("3")) ? "VS" : bean.getHome_score() + " - " + bean.getAway_score();
        holder.setText(R.id.tvScore, score);
        holder.setText(R.id.tvHalf_score, bean.getHalf_score());//半场比分
        String eventHomeTeam = bean.getHome_team();
        holder.setText(R.id.tvHome_team, eventHomeTeam);

        String eventAwayTeam = bean.getAway_team();
        holder.setText(R.id.tvAway_team, eventAwayTeam);
        holder.setOnClickListener(R.id.action_attention, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is only told when checkLogin passes.
                if (LoginChecker.checkLogin(context)) {
                    if (followListener != null) {
                        // Unlike the other match adapters, this listener gets only the event id
                        // and a text resource: guanZhuAction1 when follow_status is "0", otherwise
                        // guanZhuAction0.
                        followListener.onAttentionClick(bean.getEvent_id(), "0".equals(bean.getFollow_status()) ? R.string.guanZhuAction1 : R.string.guanZhuAction0);
                    }
                }
            }
        });
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(bean);
            }
        });
    }

    /**
     * Records "guess_details_all", then "guess_details_id" with the competition id, before opening
     * the detail screen. Any exception from stats or startActivity is caught and printed, so a tap
     * cannot crash the list.
     */
    private void openDetail(EventListBean bean) {
        try {
            String eventId = "guess_details_all";
            EventStats.onEvent(context, eventId);
            HashMap<String, String> map = new HashMap<>();
            map.put("guess_details_competition_id", bean.getEvent_id());
            String eventId2 = "guess_details_id";
            EventStats.onEvent(context, eventId2, map);
            Intent intent = new Intent(context, ElectronicMatchDetailNewEditionActivity.class);
            intent.putExtra("leagueName", bean.getLeague_name());
            intent.putExtra("openTime", bean.getEvent_start_time());
            intent.putExtra("homeName", bean.getHome_team());
            intent.putExtra("competitionId", bean.getEvent_id());
            intent.putExtra("sportFid", sportFid);
            intent.putExtra("categoryId", categoryId);
            // Of the adapters here, only this one sends a matchType extra.
            intent.putExtra("matchType", "4");
            intent.putExtra("dimension", bean.getDimension());
            // "sportFId" differs from the "sportFid" key above only by case. It carries the bean's
            // own value, while "sportFid" carries the adapter's.
            intent.putExtra("sportFId", bean.getSport_fid());
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFollowListener(AttentionListener followListener) {
        this.followListener = followListener;
    }

    public interface AttentionListener {
        void onAttentionClick(String eventId, int textRes);
    }
}
