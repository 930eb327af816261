/*
 * Binds each EventListBean to a list row and routes row taps to the match detail screen. A row
 * whose dimension is "2" and whose property list is non-empty shows the property panel: a large
 * sport image and a grid of up to three properties. Any other row shows the event info block.
 * Every row also gets the sport icon, times, status, team icons, the score or "VS", and either the
 * half score or event_bo, depending on sportFId. Taps on the row or on a grid cell go through
 * openDetail. Taps on the attention control reach the AttentionListener only once
 * setAttentionListener has supplied one. The empty state uses the noDataAttention string and the
 * no_list_data drawable, both passed to the base class.
 */
package me.zalverel.module.guess.electronic.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.duokong.events.R;
import com.jpush.Analytics;

import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.common.BaseEmptyListAdapter;
import me.zalverel.adapter.common.ItemViewHolder;
import me.zalverel.bean.resp.EventListBean;
import me.zalverel.bean.resp.PropertyListBean;
import me.zalverel.module.competition.filter.PropertyListAdapter;
import me.zalverel.module.guess.electronic.detail.ElectronicMatchDetailNewEditionActivity;
import me.zalverel.util.AppConfig2;
import me.zalverel.util.DateUtils;
import me.zalverel.util.ImageLoader;
import me.zalverel.views.CustomGridView;

public class EventListAdapter extends BaseEmptyListAdapter<EventListBean> {
    /**
     * Both ids come from the constructor and are shared by every row. A sportFId of "1" selects
     * the half-score layout. Both ids are also copied into the detail intent.
     */
    private String sportId, sportFId;
    private AttentionListener attentionListener;

    public EventListAdapter(Context context, List<EventListBean> mData, int layoutId, String sportId, String sportFId) {
        super(context, mData, layoutId, R.string.noDataAttention, R.drawable.no_list_data);
        this.sportId = sportId;
        this.sportFId = sportFId;
    }

    @Override
    public void bindView(int position, final EventListBean event, ItemViewHolder holder) {
        // eventInfo and property are always exact opposites. Example: a dimension "2" event with
        // an empty property list fails the second test, so eventInfo is shown and the panel is
        // hidden.
        holder.setVisible(R.id.eventInfo, !"2".equals(event.getDimension()) || event.getProperty_list() == null || event.getProperty_list().size() <= 0);
        holder.setVisible(R.id.property, "2".equals(event.getDimension()) && event.getProperty_list() != null && event.getProperty_list().size() > 0);
        if ("2".equals(event.getDimension()) && event.getProperty_list() != null && event.getProperty_list().size() > 0) {
            // The big image URL is sportImageUrl with the event's sport_id substituted by
            // String.format. game_default is used if loading fails.
            ImageLoader.getInstance().loadImageWithError(context, String.format(AppConfig2.sportImageUrl, event.getSport_id()) , (ImageView) holder.findView(R.id.imgSportBig),R.drawable.game_default);
            CustomGridView gvProperty = (CustomGridView) holder.findView(R.id.gvProperty);
            List<PropertyListBean> property_list = event.getProperty_list();
            // show at most three properties
            if (property_list.size() > 3) {
                // subList is a view over the bean's own list, not a copy. Example: five properties
                // leave indices 0 to 2 in the grid.
                property_list = property_list.subList(0, 3);
            }
            // A fresh adapter is built on every bind, so a recycled row never keeps the previous
            // event's properties.
            PropertyListAdapter adapter = new PropertyListAdapter(context, property_list, R.layout.match_list_item_ii);
            adapter.setLoading(false);
            gvProperty.setAdapter(adapter);
            // Every grid cell opens the same event, whichever property was tapped.
            gvProperty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    openDetail(event);
                }
            });

        }
        ImageLoader.getInstance().loadImageWithError(context, String.format(AppConfig2.sportIconUrl, event.getSport_id()) , (ImageView) holder.findView(R.id.imgSport),R.drawable.game_default);
        holder.setText(R.id.tvEvent_id, event.getEvent_id());
        // The year-month-day header is shown only on rows whose isTimeTitle is true. The
        // hour-minute text below is set on every row.
        holder.setVisible(R.id.tvEvent_start_timeYMD, event.isTimeTitle());
        holder.setText(R.id.tvEvent_start_timeYMD, DateUtils.formatDateString(event.getEvent_start_time(),true));
        holder.setText(R.id.tvEvent_start_timeHM, DateUtils.formatHourMinute(event.getEvent_start_time(),true));
        holder.setText(R.id.tvEvent_status_str, event.getEvent_process_description());
        holder.setText(R.id.tvLeague_name, event.getEvent_name() + " " + event.getLeague_name());
        ImageView imgAtt = (ImageView) holder.findView(R.id.img_attention);
        // A follow status of "0" selects not_interest; any other value selects interest. This call
        // dereferences the status directly.
        if (event.getFollow_status().equals("0")) {
            imgAtt.setImageResource(R.drawable.not_interest);
        } else {
            imgAtt.setImageResource(R.drawable.interest);
        }
        ImageLoader.getInstance().loadImage(context, AppConfig2.teamUrl+event.getHome_id()+".png",(ImageView) holder.findView(R.id.imgHomeTeamIcon));
        ImageLoader.getInstance().loadImage(context, AppConfig2.teamUrl+event.getAway_id()+".png",(ImageView) holder.findView(R.id.imgAwayTeamIcon));
        // The score shows only when both scores are non-empty and neither is a single space.
        // Example: "2" and "1" give "2 - 1"; "" or " " gives "VS".
        holder.setText(R.id.tvScore, !TextUtils.isEmpty(event.getHome_score()) && !TextUtils.isEmpty(event.getAway_score()) && !" ".equals(event.getHome_score()) && !" ".equals(event.getAway_score()) ?event.getHome_score() + " - " + event.getAway_score():"VS");
        // A sportFId of "1" shows the half score and hides event_bo; any other value does the
        // reverse.
        holder.setVisible(R.id.tvHalf_score, "1".equals(sportFId));
        holder.setText(R.id.tvHalf_score, event.getHalf_score());
        holder.setVisible(R.id.tvEvent_bo, !"1".equals(sportFId));
        holder.setText(R.id.tvEvent_bo, event.getEvent_bo());
        holder.setText(R.id.tvHalf_score, event.getHalf_score());
        holder.setText(R.id.tvHome_team, event.getHome_team());
        holder.setText(R.id.tvAway_team, event.getAway_team());

        holder.setOnClickListener(R.id.action_attention, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (attentionListener != null) {
                    // Status "0" maps to 1 and the guanZhuAction1 string resource; any other
                    // status gives guanZhuAction0. The second argument is therefore a string
                    // resource id, not a follow flag. With no listener set, the tap does nothing.
                    attentionListener.onAttentionClick(event.getEvent_id(), ("0".equals(event.getFollow_status()) ? 1 : 0) == 1 ? R.string.guanZhuAction1 : R.string.guanZhuAction0);
                }
            }
        });
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDetail(event);
            }
        });
    }

    /**
     * Two analytics events are logged before the launch: a generic detail event, then one keyed by
     * the event id. The intent carries fixed extras matchType "4" and event "pre" alongside the
     * event's fields.
     */
    private void openDetail(EventListBean event) {
        try {
            Analytics.onEvent(context, "guess_details_all");
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("guess_details_competition_id", event.getEvent_id() + "");
            Analytics.onEvent(context, "guess_details_id", hashMap);
            Intent intent = new Intent(context, ElectronicMatchDetailNewEditionActivity.class);
            intent.putExtra("leagueName", event.getLeague_name());
            intent.putExtra("openTime", event.getEvent_start_time());
            intent.putExtra("homeName", event.getHome_team());
            intent.putExtra("competitionId", event.getEvent_id());
            intent.putExtra("sportId", sportId);
            intent.putExtra("sportFId", sportFId);
            intent.putExtra("matchType", "4");
            intent.putExtra("event", "pre");
            intent.putExtra("dimension", event.getDimension());
            // This second put of "sportFId" replaces the adapter's value, so the activity receives
            // the event's own sport_fid.
            intent.putExtra("sportFId",event.getSport_fid());
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAttentionListener(AttentionListener attentionListener) {
        this.attentionListener = attentionListener;
    }

    /**
     * Receives the event id and the string resource id chosen in the click handler.
     */
    public interface AttentionListener {
        void onAttentionClick(String event_id, int status);
    }
}
