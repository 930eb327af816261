/*
 * Adapter for GuessSoccerListFragment's right-hand list of EventListBean rows: league, month-day
 * kickoff time, teams, guess count and follow icon. A follow tap passes a login check through the
 * hosting Fragment and then reports the bean's current status, id and a text resource to the
 * FollowListener, which sends the request and flips the status. A tap on the row records two
 * EventStats events and opens ElectronicMatchDetailNewEditionActivity with the event fields plus
 * the adapter's sportFid and categoryId.
 */
package me.zalverel.module.guess.soccer.list.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.duokong.events.R;

import com.jpush.EventStats;

import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.BaseListAdapter;
import me.zalverel.adapter.ViewHolder;
import me.zalverel.bean.resp.EventListBean;
import me.zalverel.module.guess.electronic.detail.ElectronicMatchDetailNewEditionActivity;
import me.zalverel.util.AppConfig2;
import me.zalverel.util.DateUtils;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.LoginChecker;

public class MatchListAdapter extends BaseListAdapter<EventListBean> {

    private FollowListener followListener;
    /**
     * Used only for the login check before a follow tap is reported.
     */
    private Fragment fragment;
    private String sportFid;
    private String categoryId;

    /**
     * The list given here is what the base adapter renders until setData supplies another.
     */
    public MatchListAdapter(Context context, Fragment fragment, List<EventListBean> matchs, String sportFid, String categoryId, int itemRes) {
        super(context, matchs, itemRes);
        this.fragment = fragment;
        this.sportFid = sportFid;
        this.categoryId = categoryId;
    }

    @Override
    public void convert(ViewHolder holder, final EventListBean bean, int position, View view) {
        ImageLoader.getInstance().loadImageWithError(context, String.format(AppConfig2.SPORT_ICON_URL_FORMAT, bean.getSport_id()), (ImageView) holder.findView(R.id.imgSport), R.drawable.soccer_default);
        holder.setText(R.id.tvEvent_id, bean.getEvent_id());
        holder.setText(R.id.tvLeagueName, bean.getEvent_name() + " " + bean.getLeague_name());
        holder.setText(R.id.tv_time, DateUtils.formatMonthDayTime(bean.getEvent_start_time(), true));
        holder.setText(R.id.tv_homeTeam, bean.getHome_team());
        holder.setText(R.id.tv_awayTeam, bean.getAway_team());
        // The betting count is followed by a fixed label, e.g. 7 shows as "7人竞猜".
        holder.setText(R.id.tv_guessOrderTotal, bean.getBetting_count() + "人竞猜");
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(bean);
            }
        });

        ImageView attentionIV = (ImageView) holder.findView(R.id.img_attention);
        // "0".equals tolerates a null follow_status, which then shows the followed icon.
        if ("0".equals(bean.getFollow_status())) {
            attentionIV.setImageResource(R.drawable.not_interest);
        } else {
            attentionIV.setImageResource(R.drawable.interest);
        }
        holder.setOnClickListener(R.id.action_attention, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed login check stops here without calling the listener.
                if (LoginChecker.checkLogin(fragment,0)) {
                    if (followListener != null) {
                        // The status passed is the value at bind time. The fragment flips "0" to
                        // "1" and anything else to "0" once the request succeeds.
                        followListener.onFollowClick(bean.getFollow_status(), bean.getEvent_id(), "0".equals(bean.getFollow_status()) ? R.string.guanZhuAction1 : R.string.guanZhuAction0);
                    }
                }
            }
        });
    }

    /**
     * Sends the two stats events first, then the extras; this adapter sends neither openTime nor
     * matchType. Any exception is printed instead of reaching the click handler.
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
            intent.putExtra("homeName", bean.getHome_team());
            intent.putExtra("competitionId", bean.getEvent_id());
            intent.putExtra("sportFid", sportFid);
            intent.putExtra("categoryId", categoryId);
            intent.putExtra("dimension", bean.getDimension());
            // "sportFId" carries the bean's value and differs from the "sportFid" key above only
            // by case.
            intent.putExtra("sportFId", bean.getSport_fid());
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFollowListener(FollowListener followListener) {
        this.followListener = followListener;
    }

    public interface FollowListener {
        void onFollowClick(String followStatus, String eventId, int textRes);
    }
}
