/*
 * Binds each sub-bet of an order detail into a list row: start time, teams or score, the chosen
 * option with its odds, and the status text. Tapping the match area records two analytics events
 * and opens a match detail screen chosen by sport_fid and dimension. Team names, ids, a match type
 * and the dimension are passed as extras.
 */
package me.zalverel.module.user.myguess.list;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.duokong.events.R;

import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.BaseListAdapter;
import me.zalverel.adapter.ViewHolder;
import me.zalverel.bean.resp.OrderInfoResp;
import me.zalverel.module.guess.electronic.detail.ElectronicMatchDetailNewEditionActivity;
import me.zalverel.module.guess.electronic.detail.ElectronicPropertyDetailActivity;
import me.zalverel.module.guess.soccer.matchdetail.MatchDetailNewEditionActivity;
import me.zalverel.util.DateUtils;

import com.jpush.Analytics;

public class GuessSubItemAdapter extends BaseListAdapter<OrderInfoResp.DataBean.SubBean> {


    public GuessSubItemAdapter(Context context, List<OrderInfoResp.DataBean.SubBean> list, int layoutId) {
        super(context, list, layoutId, -1, -1);
    }

    @Override
    public void bindView(int position, final OrderInfoResp.DataBean.SubBean item, ViewHolder holder) {
        // event_start_time is treated as seconds: it is multiplied by 1000 and passed on as a
        // string of milliseconds. The space in the formatted result becomes a line break, putting
        // the date and the time on separate lines. A non-numeric value makes Long.valueOf throw
        // NumberFormatException.
        holder.setText(R.id.tvEventStartTime, DateUtils.formatMonthDayTimeMillis("" + Long.valueOf(item.getEvent_start_time()) * 1000).replace(" ", "\n"));
        // Status "0" or "3" shows the teams with "VS" between them. Any other status puts the
        // score, such as "2 - 1", between the team names.
        if ("0".equals(item.getStatus()) || "3".equals(item.getStatus()))
            holder.setText(R.id.tvTeam, item.getHome_team() + "\nVS\n" + item.getAway_team());
        else {
            String strTeam = item.getHome_team() + "\n"
                    + item.getHome_score() + " - " + item.getAway_score() + "\n"
                    + item.getAway_team();
            holder.setText(R.id.tvTeam, strTeam);
        }
        holder.setText(R.id.tvOpNameOdds, item.getOp_name() + "\n(" + item.getOp_odds() + ")");
        holder.setText(R.id.tvStatusStr, item.getStatus_str());
        holder.findView(R.id.llMatch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //统计 开始
                Analytics.trackEvent(context, "guess_details_all");

                // The event id is sent as the competition id parameter of the second event.
                HashMap<String, String> guessLists = new HashMap<String, String>();
                guessLists.put("guess_details_competition_id", item.getEvent_id());
                Analytics.trackEventWithParams(context, "guess_details_id", guessLists);
                //统计 结束
                Intent intent;
                // sport_fid "2" selects one of two electronic activities by dimension, with "2"
                // opening the property detail. Every other sport_fid opens
                // MatchDetailNewEditionActivity.
                if ("2".equals(item.getSport_fid())) {
                    if ("2".equals(item.getDimension()))
                        intent = new Intent(context, ElectronicPropertyDetailActivity.class);
                    else
                        intent = new Intent(context, ElectronicMatchDetailNewEditionActivity.class);
                } else {
                    intent = new Intent(context, MatchDetailNewEditionActivity.class);
                }
                intent.putExtra("homeName", item.getHome_team());
                intent.putExtra("awayName", item.getAway_team());
                intent.putExtra("competitionId", item.getEvent_id());
                intent.putExtra("sportId", item.getSport_id());
                intent.putExtra("sportFId", item.getSport_fid());
                // Only status "0" maps to "1"; every other status, including "3", sends "3".
                intent.putExtra("matchType", "0".equals(item.getStatus()) ? "1" : "3");
                intent.putExtra("event", "pre");
                intent.putExtra("dimension", item.getDimension());
                context.startActivity(intent);
            }
        });
    }
}
