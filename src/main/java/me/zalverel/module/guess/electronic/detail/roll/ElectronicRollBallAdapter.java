/*
 * Fills each row of a list of live events with the sport and team icons, the league name, the
 * score, a time block that depends on the event status, and a label with either the number of
 * plays or a countdown. The constructor's category ID, sport value and fragment manager are shared
 * by every row. A click on a row sends analytics events. If the event is not in play and has zero
 * plays, it shows a dialog. Otherwise it starts the detail activity with the event's extras and
 * then tells the registered listener.
 */
package me.zalverel.module.guess.electronic.detail.roll;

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

/**
 * mqtt 滚球
 */
public class ElectronicRollBallAdapter extends BaseListAdapter<EventListBean> {

    /**
     * Called right after the detail activity is started. The fragment uses it to stop receiving
     * score pushes.
     */
    private ItemOpenedListener itemListener;

    /**
     * Each row's click listener gets this value and forwards it as the "categoryId" extra. The
     * constructor replaces the "-1" default.
     */
    private String categoryId = "-1";

    /**
     * Only the value "1" shows the time block llTime and the blinking tvTime view.
     */
    private String sportFId;

    /**
     * The fragment manager is kept for showing the dialog when a row that is not open for play is
     * clicked.
     */
    public ElectronicRollBallAdapter(Context context, List<EventListBean> events, int layoutId, String categoryId, String sportFId, FragmentManager fragmentManager) {
        super(context, events, layoutId);
        this.categoryId = categoryId;
        this.sportFId = sportFId;
        this.fragmentManager = fragmentManager;
    }

    private FragmentManager fragmentManager;

    private long lastClickTime = -1;

    @Override
    public void bindView(int i, final EventListBean item, ViewHolder viewHolder) {
        //大项
        ImageLoader.getInstance().loadImageWithError(context,
                String.format(AppConfig2.sportIconUrl, item.getSport_id()),
                (ImageView) viewHolder.findView(R.id.imgSport),
                R.drawable.soccer_default);
        viewHolder.setText(R.id.tvEvent_id, item.getEvent_id());
        viewHolder.setText(R.id.tvLeagueName, item.getEvent_name() + " " + item.getLeague_name());
        // Half-time score is hidden when empty, but its text is still set.
        viewHolder.setVisible(R.id.tvHalf_score, !TextUtils.isEmpty(item.getHalf_score()));
        viewHolder.setText(R.id.tvHalf_score, item.getHalf_score());
        // Visible by default; only status "0" and the in-play branch without a running clock hide
        // it again.
        viewHolder.setVisible(R.id.tvEvent_process_description, true);
        viewHolder.setText(R.id.tvEvent_process_description, item.getEvent_process_description());
        viewHolder.setText(R.id.tvEvent_start_time, DateUtils.formatMonthDayTime(item.getEvent_start_time(), true));

        // Start time is parsed as seconds and compared with the current time in seconds. A
        // non-numeric start time throws NumberFormatException here. Later code shows no countdown
        // when the result contains "-".
        final String countdown = DateUtils.formatDuration(Long.parseLong(item.getEvent_start_time()), System.currentTimeMillis() / 1000);

        // 比分
        String score = !TextUtils.isEmpty(item.getHome_score()) && !TextUtils.isEmpty(item.getAway_score())
                && !" ".equals(item.getAway_score()) && !" ".equals(item.getHome_score())
                ? (item.getHome_score() + " - " + item.getAway_score()) : "VS";

        // The score is shown as "home - away" only when both sides are non-empty and not a single
        // space. For example "2" and "1" give "2 - 1", while an away score of " " gives "VS".
        viewHolder.setText(R.id.tvGuessScore, score);
        // Matched on string values, so a null status throws NullPointerException. Statuses "2" and
        // "3" only hide llTime.
        switch (item.getEvent_status()) {
            case "0":
                // 即将开赛
                viewHolder.setVisible(R.id.llTime, false);
                viewHolder.setVisible(R.id.tvEvent_process_description, false);
                break;
            case "1":
                //已开赛
                viewHolder.setVisible(R.id.llTime, "1".equals(sportFId));
                viewHolder.setTextColorRes(R.id.tvEvent_elapsed_time, R.color.color_fe7b09);
                // Process status "1" or "3" puts the elapsed time in tvEvent_elapsed_time with a
                // blinking dot. Any other process status puts the process description in that view
                // and hides the separate description view.
                if ("1".equals(item.getEvent_process_status()) || "3".equals(item.getEvent_process_status())) {
                    viewHolder.setText(R.id.tvEvent_elapsed_time, item.getEvent_elapsed_time());
                    if ("1".equals(sportFId) && context != null) {
                        viewHolder.setVisible(R.id.tvTime, true);
                        // The alpha animation is loaded and started again on every bind of a
                        // running event.
                        viewHolder.findView(R.id.tvTime).startAnimation(AnimationUtils.loadAnimation(context, R.anim.dot_alpha));
                    }
                } else {//显示进程描述
                    if ("1".equals(sportFId)) {
                        // Stops a blink started by an earlier bind in the other branch before
                        // hiding the view.
                        viewHolder.findView(R.id.tvTime).clearAnimation();
                        viewHolder.setVisible(R.id.tvTime, false);
                    }
                    viewHolder.setText(R.id.tvEvent_elapsed_time, item.getEvent_process_description());
                    viewHolder.setVisible(R.id.tvEvent_process_description, false);
                }
                break;
            case "2":
                viewHolder.setVisible(R.id.llTime, false);
                break;
            case "3":
                viewHolder.setVisible(R.id.llTime, false);
                break;
        }

        //主队
        ImageLoader.getInstance().loadImage(context, AppConfig2.teamIconUrl + item.getHome_id() + ".png", (ImageView) viewHolder.findView(R.id.imgHomeTeamIcon));
        //客队
        ImageLoader.getInstance().loadImage(context, AppConfig2.teamIconUrl + item.getAway_id() + ".png", (ImageView) viewHolder.findView(R.id.imgAwayTeamIcon));
        //大项
        ImageLoader.getInstance().loadImageWithError(context,
                String.format(AppConfig2.sportIconUrl, item.getSport_id()),
                (ImageView) viewHolder.findView(R.id.imgSport),
                R.drawable.game_default);
        viewHolder.setText(R.id.tvHomeTeam, item.getHome_team());
        viewHolder.setText(R.id.tvAwayTeam, item.getAway_team());
        // 0未开始，1滚球
        if ("0".equals(item.getSp_count()) && !"1".equals(item.getEvent_status())) {
            // For an event that has zero plays and is not in play, the label shows
            // "<countdown>后开始", or is hidden when the countdown contains "-". Any other event
            // shows "共N种玩法"; for example sp_count "12" gives "共12种玩法".
            if (countdown.contains("-")) {
                viewHolder.setVisible(R.id.tvSpCount, false);
            } else {
                viewHolder.setVisible(R.id.tvSpCount, true);
                viewHolder.setText(R.id.tvSpCount, countdown + "后开始");
            }
        } else {
            viewHolder.setVisible(R.id.tvSpCount, true);
            viewHolder.setText(R.id.tvSpCount, "共" + item.getSp_count() + "种玩法");
        }
        // A local class, so it captures this row's item and countdown. Each row's click then acts
        // on its own event.
        class ItemClickListener implements View.OnClickListener {
            private String categoryId = "-1";

            public ItemClickListener(String categoryId) {
                this.categoryId = categoryId;
            }

            @Override
            public void onClick(View view) {
                Analytics.trackEvent(context, "guess_details_all");
                HashMap<String, String> params = new HashMap<>();
                params.put("guess_details_competition_id", item.getEvent_id());
                Analytics.trackEventWithParams(context, "guess_details_id", params);

                // 0未开始，1滚球
                if (!"1".equals(item.getEvent_status()) && "0".equals(item.getSp_count())) {
                    // Same test as the label above. The countdown wording is added only when the
                    // countdown has no "-". The return stops the detail page from opening.
                    BetResultDialog betResultDialog = new BetResultDialog();
                    if (countdown.contains("-")) {
                        betResultDialog.setData(18, "再看看", "前往赛前", "本场滚球暂未开始", "前往赛前竞猜", null, "roll", false);
                    } else {
                        betResultDialog.setData(18, "再看看", "前往赛前", "本场滚球暂未开始", "将于" + countdown + "后开始，前往赛前竞猜", null, "roll", false);
                    }
                    betResultDialog.show(fragmentManager, "roll");
                    return;
                }

                // rollBall=true and event="roll" mark the detail page as opened from the live
                // list. The sport and dimension values are copied from the item.
                Intent intent = new Intent(context, ElectronicMatchDetailNewEditionActivity.class);
                intent.putExtra("competitionId", item.getEvent_id());
                intent.putExtra("sportId", item.getSport_id());
                intent.putExtra("sportFId", item.getSport_fid());
                intent.putExtra("categoryId", categoryId);
                intent.putExtra("rollBall", true);
                intent.putExtra("event", "roll");
                intent.putExtra("dimension", item.getDimension());
                intent.putExtra("sportFId", item.getSport_fid());
                context.startActivity(intent);

                // Runs only after startActivity and only when a listener is set; null is allowed.
                if (itemListener != null) {
                    itemListener.onItemOpened();
                }
            }
        }

        // A fresh listener is attached on every bind, so the click always matches the item bound
        // last.
        viewHolder.setOnClickListener(R.id.guess_contains, new ItemClickListener(categoryId));
    }

    public void setItemListener(ItemOpenedListener itemListener) {
        this.itemListener = itemListener;

    }

    public interface ItemOpenedListener {
        void onItemOpened();
    }

}
