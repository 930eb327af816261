/*
 * Binds one in-play match row per EventListBean: sport and team icons, league, start time, score
 * or "VS", a status-dependent elapsed-time area, and a caption showing either the bet-type count
 * or a countdown. Tapping the row's guess_contains area logs two analytics events. It then either
 * opens ElectronicMatchDetailNewEditionActivity and notifies ItemActionListener, or shows a
 * BetResultDialog through the fragment manager given to the constructor. The same test on event
 * status and bet-type count decides both the caption and the tap outcome, so rows that show a
 * countdown are the ones that open the dialog.
 */
package me.zalverel.module.guess.soccer.rollball_series.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.duokong.events.R;
import com.jpush.Analytics;

import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.BaseListAdapter;
import me.zalverel.adapter.ViewHolder;
import me.zalverel.bean.resp.EventListBean;
import me.zalverel.module.bet.BetResultDialog;
import me.zalverel.module.guess.electronic.detail.ElectronicMatchDetailNewEditionActivity;
import me.zalverel.util.AppConfig2;
import me.zalverel.util.DateUtils;
import me.zalverel.util.ImageLoader;

public class RollBallAdapter extends BaseListAdapter<EventListBean> {
    private long timestamp = -1L;
    /**
     * Sent as the categoryId extra of the detail screen. It is separate from the categoryId field,
     * which only decides whether the live timer area and blinking dot are used.
     */
    private String initialCategory = "-1";
    private String categoryId;
    private FragmentManager fragmentManager;
    public RollBallAdapter(Context context, List<EventListBean> list,int layoutResId,String category , String categoryId ,FragmentManager fragmentManager) {
        super(context,list,layoutResId);
        initialCategory = category;
        this.categoryId = categoryId;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void bindView(int position, final EventListBean item,ViewHolder holder) {
        ImageLoader.getInstance().loadImageWithError(context,
                String.format(AppConfig2.sportIconUrl,item.getSport_id()),(ImageView) holder.findView(R.id.imgSport),R.drawable.soccer_default);
        holder.setText(R.id.tvEvent_id,item.getEvent_id());
        holder.setText(R.id.tvLeagueName,item.getEvent_name() + " " + item.getLeague_name());
        // The half-score view is hidden when the value is empty, but its text is still set on
        // every bind.
        holder.setVisible(R.id.tvHalf_score, !TextUtils.isEmpty(item.getHalf_score()));
        holder.setText(R.id.tvHalf_score, item.getHalf_score());
        holder.setVisible(R.id.tvEvent_process_description, true);
        holder.setText(R.id.tvEvent_process_description, item.getEvent_process_description());
        holder.setText(R.id.tvEvent_start_time, DateUtils.formatMonthDayTime(item.getEvent_start_time(),true));

        // Long.parseLong throws NumberFormatException on a non-numeric start time; the result is
        // kept final so the click listener below can read it.
        final String countdown = DateUtils.formatDuration(Long.parseLong(item.getEvent_start_time()), System.currentTimeMillis() / 1000);
        // Both scores must be non-empty and not a single space; for example, "2" and "1" give "2 -
        // 1". Any other case shows "VS".
        holder.setText(R.id.tvGuessScore,!TextUtils.isEmpty(item.getHome_score()) && !TextUtils.isEmpty(item.getAway_score()) &&
                !" ".equals(item.getAway_score()) && !" ".equals(item.getHome_score())?item.getHome_score() + " - " + item.getAway_score():"VS");
        // A switch on a String throws NullPointerException for a null status; statuses other than
        // 0 to 3 leave llTime and the description as set above.
        switch (item.getEvent_status()) {
            case "0":
                holder.setVisible(R.id.llTime,false);
                holder.setVisible(R.id.tvEvent_process_description,false);
                break;
            // Status 1 shows the timer area only when categoryId is "1", with the elapsed-time
            // text in color_ff6600.
            case "1":
                holder.setVisible(R.id.llTime,"1".equals(categoryId));
                holder.setTextColorRes(R.id.tvEvent_elapsed_time,R.color.color_ff6600);
                // Process statuses 1 and 3 show the elapsed time and start the dot_alpha
                // animation. Any other process status shows the process description in the
                // elapsed-time slot instead and hides the separate description line.
                if("1".equals(item.getEvent_process_status())
                        || "3".equals(item.getEvent_process_status())){
                    holder.setText(R.id.tvEvent_elapsed_time,item.getEvent_elapsed_time());
                    if("1".equals(categoryId) && context !=  null) {
                        holder.setVisible(R.id.tvTime,true);
                        holder.findView(R.id.tvTime)
                                .startAnimation(AnimationUtils.loadAnimation(context,R.anim.dot_alpha));
                    }
                }else {
                    if("1".equals(categoryId)){
                        // Clearing the animation stops a blink started when this row view was
                        // earlier bound to a match in process status 1 or 3.
                        holder.findView(R.id.tvTime).clearAnimation();
                        holder.setVisible(R.id.tvTime,false);
                    }
                    holder.setText(R.id.tvEvent_elapsed_time,item.getEvent_process_description());
                    holder.setVisible(R.id.tvEvent_process_description,false);
                }
                break;
            case "2":
                holder.setVisible(R.id.llTime,false);
                break;
            case "3":
                holder.setVisible(R.id.llTime,false);
                break;
        }
        ImageLoader.getInstance().loadImage(context, AppConfig2.teamUrl + item.getHome_id() + ".png", (ImageView) holder.findView(R.id.imgHomeTeamIcon));
        ImageLoader.getInstance().loadImage(context, AppConfig2.teamUrl + item.getAway_id() + ".png", (ImageView) holder.findView(R.id.imgAwayTeamIcon));
        holder.setText(R.id.tvHomeTeam,item.getHome_team());
        holder.setText(R.id.tvAwayTeam,item.getAway_team());
        // Same condition as the dialog branch of the click handler: no bet types and status not 1.
        // A countdown containing "-" hides the caption; otherwise the countdown is shown followed
        // by 后开始.
        if("0".equals(item.getSp_count()) && !"1".equals(item.getEvent_status())){
           if(countdown.contains("-")) {
               holder.setVisible(R.id.tvSpCount,false);
           }else {
               holder.setVisible(R.id.tvSpCount, true);
               holder.setText(R.id.tvSpCount, countdown+"后开始");
           }
        }else {
            // Every other row shows the bet-type count from getSp_count inside the 共…种玩法 text, for
            // example 共3种玩法.
            holder.setVisible(R.id.tvSpCount,true);
            holder.setText(R.id.tvSpCount,"共" + item.getSp_count() + "种玩法");
        }

        // Declared inside bindView so it can read this bind's final item and countdown; its
        // category comes from the constructor's category argument.
        class ItemClickListener implements View.OnClickListener{
            private String category = "-1";
            public ItemClickListener(String category){
                this.category = category;
            }
            @Override
            public void onClick(View v) {
                //事件统计
                Analytics.onEvent(context,"guess_details_all");

                HashMap<String, String> map = new HashMap<>();
                map.put("guess_details_competition_id",item.getEvent_id());//赛事ID
                Analytics.onEvent(context,"guess_details_id",map);


                // A running match, or one with at least one bet type, opens the detail screen. The
                // sportFId extra ends up holding getSport_fid, because a later putExtra with the
                // same key replaces the earlier value.
                if("1".equals(item.getEvent_status()) || !"0".equals(item.getSp_count())) {
                    Intent intent = new Intent(context, ElectronicMatchDetailNewEditionActivity.class);
                    intent.putExtra("competitionId", item.getEvent_id());
                    intent.putExtra("sportFId", item.getSport_id());
                    intent.putExtra("sportFId", item.getSport_fid());
                    intent.putExtra("categoryId", category);
                    intent.putExtra("event", "roll");
                    intent.putExtra("rollBall", true);
                    intent.putExtra("dimension", item.getDimension());
                    intent.putExtra("sportFId", item.getSport_fid());
                    context.startActivity(intent);
                    // Optional callback, called only after startActivity, and only on this branch.
                    if(listener != null){
                        listener.onDetailOpened();
                    }
                }else {
                    // Otherwise a dialog offers pre-match betting instead. When the countdown has
                    // no "-", its text is included in the dialog's message line.
                    BetResultDialog dialog = new BetResultDialog();
                    if(countdown.contains("-")){
                        dialog.setData(18,"再看看","前往赛前","本场滚球暂未开始","前往赛前竞猜",null,"roll",false);
                    }else {
                        dialog.setData(18,"再看看","前往赛前","本场滚球暂未开始","将于"+countdown+"后开始，前往赛前竞猜",null,"roll",false);
                    }
                    dialog.show(fragmentManager,"roll");
                }
            }
        }
        // A new listener is attached on each bind so that it captures the current item and
        // countdown.
        holder.setOnClickListener(R.id.guess_contains,new ItemClickListener(initialCategory));
    }
    /**
     * Optional; set through setListener and read only when the detail screen is opened.
     */
    private ItemActionListener listener;
    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }
    public interface ItemActionListener{
        void onDetailOpened();
    }
}
