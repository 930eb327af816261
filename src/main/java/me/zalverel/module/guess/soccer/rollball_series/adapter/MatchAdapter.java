/*
 * Binds one match row per EventListBean: league name, a start time labelled today, tomorrow or by
 * month and day, team names, and an expandable nested list of bet types backed by SpListAdapter.
 * Taps on the expand toggle and on an odds option are not handled here. They are forwarded through
 * OddsClickListener, with this row's position and event id added to the nested list's positions.
 * The owner must therefore update the bean's open or selection state and refresh the list before
 * any change shows.
 */
package me.zalverel.module.guess.soccer.rollball_series.adapter;

import android.content.Context;
import android.view.View;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.adapter.BaseListAdapter;
import me.zalverel.adapter.ViewHolder;
import me.zalverel.bean.resp.EventListBean;
import me.zalverel.util.DateUtils;
import me.zalverel.views.CustomListView;

public class MatchAdapter extends BaseListAdapter<EventListBean> {


    /**
     * Single receiver for both callbacks; while it is null, taps on the toggle and on odds do
     * nothing.
     */
    private OddsClickListener listener;

    public MatchAdapter(Context context, List<EventListBean> list,int layoutResId) {
        super(context, list,layoutResId,-1,-1);
    }

    @Override
    public void bindView(final int position, final EventListBean bean, ViewHolder holder) {
        bindMatchInfo(position, bean, holder);
        bindOpenToggle(position, bean, holder);
    }

    private void bindOpenToggle(final int position, final EventListBean item, ViewHolder holder) {
        holder.setOnClickListener(R.id.llOpen, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the requested state, the opposite of the current one. isOpen itself is
                // not changed here, so the arrow and list only flip once the item is updated and
                // rebound.
                if(listener != null) listener.onOpenChanged(position,!item.isOpen());
            }
        });
    }

    private void bindMatchInfo(final int position, final EventListBean item, ViewHolder holder) {

        holder.setText(R.id.tvLeague_name,item.getLeague_name());
        // The bean holds seconds; multiplying by 1000 gives milliseconds to compare with the start
        // of today, kept as a string because the DateUtils formatters take one.
        String event_start_time =Long.valueOf(item.getEvent_start_time()) * 1000 + "";
        long today = DateUtils.getTodayStartMillis();
        // The offset from today's start picks the label: above 0 and under 24h is today, 24h to
        // under 48h is tomorrow. For example, 10:00 tomorrow is 122400000 ms, so it reads
        // tomorrow. An offset of exactly 0, any past time, or anything from 48h on uses the
        // month-day form.
        if (Long.valueOf(event_start_time) - today>0 &&  Long.valueOf(event_start_time)- today< 86400000L){
            holder.setText(R.id.tvEvent_start_time,"今天 "+DateUtils.formatHourMinute(event_start_time,true));
        }else if (Long.valueOf(event_start_time) - today>= 86400000L &&  Long.valueOf(event_start_time)- today< 172800000L){
            holder.setText(R.id.tvEvent_start_time,"明天 "+DateUtils.formatHourMinute(event_start_time,true));
        }else {
            holder.setText(R.id.tvEvent_start_time,DateUtils.formatMonthDayTimeMillis(event_start_time));
        }

        holder.setText(R.id.tvHome_team,item.getHome_team());
        holder.setText(R.id.tvAway_team,item.getAway_team());
        CustomListView lv = (CustomListView) holder.findView(R.id.lv);
        if(item.isOpen()) {
            holder.setImageResource(R.id.imgOpen,R.drawable.ico_up);
            lv.setVisibility(View.VISIBLE);
        }else {
            lv.setVisibility(View.GONE);
            holder.setImageResource(R.id.imgOpen,R.drawable.ico_down);
        }
        if(item.getSp_list() != null && item.getSp_list().size() > 0){
            // A new nested adapter is built on every bind, and its callback captures this row's
            // position and event id, so the outer listener learns which match an option belongs
            // to.
            SpListAdapter adapter = new SpListAdapter(context,item.getSp_list(),R.layout.series_item_ii,-1,-1);
            adapter.setListener(new SpListAdapter.OpClickListener() {
                @Override
                public void onOpClicked(int spPosition, int opePosition, String oid, boolean isClicked,String op_name) {
                    if(listener != null) listener.onOddsClicked(position,spPosition,opePosition,oid,item.getEvent_id(),isClicked,op_name);
                }
            });
            lv.setAdapter(adapter);
        }else {
            // With no bet types the list stays hidden even when the item is marked open, although
            // the arrow still shows ico_up.
            lv.setVisibility(View.GONE);
        }
    }

    public void setListener(OddsClickListener listener) {
        this.listener = listener;
    }

    public interface OddsClickListener{
        void onOddsClicked(int eventPosition,int spPosition,int opePosition,String oid,String event_id,boolean isClicked,String name);
        void onOpenChanged(int position,boolean isOpen);
    }

}
