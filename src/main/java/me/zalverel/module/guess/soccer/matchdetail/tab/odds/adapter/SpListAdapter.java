/*
 * Binds one row per market, with an equal-width clickable cell for each option, and turns a cell
 * tap into a single-bet slip. A tap goes through openBetSlip, which debounces, then checks that
 * event data is set, that the context is a FragmentActivity, login, and network. It then opens
 * either the live or the pre-match dialog, depending on isLive. Event data arrives separately
 * through setEventData and supplies the team names and event id for every bet.
 */
package me.zalverel.module.guess.soccer.matchdetail.tab.odds.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.BaseRecyclerAdapter;
import me.zalverel.adapter.ItemLayoutProvider;
import me.zalverel.adapter.RecyclerViewHolder;
import me.zalverel.bean.resp.EventInfoResp;
import me.zalverel.bean.resp.RollBallBettingResp;
import me.zalverel.bean.resp.SpListBean;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.bet2.BaseBetDialog;
import me.zalverel.module.bet2.RollBallBetDialog;
import me.zalverel.module.bet2.RollBallBettingFragment;
import me.zalverel.util.LoginChecker;
import me.zalverel.util.NetworkUtils;
import me.zalverel.util.ToastUtil;

/**
 * 比赛竞猜玩法列表：每个玩法一行，点击选项打开投注单(滚球或赛前)
 */
public class SpListAdapter extends BaseRecyclerAdapter<SpListBean> {
    private boolean isLive;
    private EventInfoResp.DataBean eventData;
    private boolean oddsUpdated;
    /**
     * -1 means no tap has been accepted yet, so the first tap is never debounced.
     */
    private long lastClickTime = -1;

    public SpListAdapter(Context context, List<SpListBean> data, boolean isLive, ItemLayoutProvider<SpListBean> layoutProvider) {
        super(context, data, layoutProvider);
        this.isLive = isLive;
    }

    public void setEventData(EventInfoResp.DataBean eventData) {
        this.eventData = eventData;
    }

    public void setOddsUpdated(boolean oddsUpdated) {
        this.oddsUpdated = oddsUpdated;
    }

    @Override
    public void convert(RecyclerViewHolder holder, final SpListBean sp) {
        if (sp.isNullData()) {
            return;
        }
        holder.setText(R.id.tvSpName, sp.getName());
        holder.setText(R.id.tvSpNotes, sp.getNotes());
        LinearLayout opsLayout = holder.getView(R.id.llSpOps);
        // Rows are recycled, so the old option cells are removed before new ones are added.
        opsLayout.removeAllViews();
        if (sp.getOp_list() == null) {
            return;
        }
        for (final SpListBean.OpListBean op : sp.getOp_list()) {
            TextView opView = new TextView(context);
            opView.setGravity(Gravity.CENTER);
            // For example, name "Home", header "-0.5" and odds 1.85 give "Home -0.5" over "1.85";
            // an empty header adds nothing.
            String header = TextUtils.isEmpty(op.getHeader()) ? "" : " " + op.getHeader();
            opView.setText(op.getName() + header + "\n" + op.getOdds());
            // Zero width with weight 1 gives each option the same share of the row.
            opView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            opView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBetSlip(sp, op);
                }
            });
            opsLayout.addView(opView);
        }
        // The flag is cleared after each bound row that has an option list.
        oddsUpdated = false;
    }

    private void openBetSlip(SpListBean sp, SpListBean.OpListBean op) {
        // Taps within one second of the last accepted tap are ignored. If a tap was accepted at
        // 5000 ms, a tap at 5900 or 6000 is dropped, and one at 6001 goes on.
        if (lastClickTime > 0 && lastClickTime + 1000 >= System.currentTimeMillis()) {
            return;
        }
        // The time is stamped before the remaining checks, so a tap rejected for login or network
        // still starts a new one-second window.
        lastClickTime = System.currentTimeMillis();
        if (eventData == null || !(context instanceof FragmentActivity) || !LoginChecker.checkLogin(context)) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.showToast(HciApplication.getAppContext(), R.string.networkHint, 0);
            return;
        }
        List<RollBallBettingResp> bets = new ArrayList<>();
        bets.add(new RollBallBettingResp(op.getName(), sp.getName(), eventData.getHome_team(), eventData.getAway_team(),
                op.getOdds(), eventData.getEvent_id(), op.getOid(), op.getOp(), sp.getSp(), op.getHeader()));
        BaseBetDialog dialog;
        if (isLive) {
            RollBallBettingFragment rollDialog = new RollBallBettingFragment();
            rollDialog.updateBets(bets, true);
            dialog = rollDialog;
        } else {
            RollBallBetDialog preDialog = new RollBallBetDialog();
            preDialog.setBets(bets, false);
            dialog = preDialog;
        }
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), isLive ? "rollBall_bet" : "pre_bet");
    }
}
