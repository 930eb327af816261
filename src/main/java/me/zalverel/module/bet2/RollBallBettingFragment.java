/*
 * Runs a bet slip dialog over a shared list of RollBallBettingResp entries. updateBets loads the
 * list, RollBallBettingAdapter shows it, and the adapter's callbacks edit it and recompute the
 * stake and return totals. Submitting compares the displayed total with the gold-bean balance. A
 * short balance sends the user to a recharge screen; otherwise an InplayParmas request is built
 * and passed to the inherited placeBet. Between onCreate and onDestroyView the fragment is
 * registered on EventBus, so pushed MQTT odds updates are copied into matching bets.
 */
package me.zalverel.module.bet2;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.duokong.events.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.req.CurrentFragmentEvent;
import me.zalverel.bean.req.InplayParmas;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.RollBallBettingResp;
import me.zalverel.bean.resp.SpListBean;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.NumberFormatter;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.MainActivity;
import me.zalverel.module.betting.RollBallBettingAdapter;
import me.zalverel.module.user.recharge.BeansRechargeActivity;

import com.jpush.Analytics;
import com.mqtt.MqttMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RollBallBettingFragment extends BaseBetDialog implements View.OnClickListener,RollBallBettingAdapter.RollBallBetListener {
    private RollBallBettingAdapter adapter;
    /**
     * Shared by the adapter and every callback, so edits here show after notifyDataSetChanged.
     */
    private List<RollBallBettingResp> bets = new ArrayList<>();


    /**
     * Pairs with the registration in onCreate so odds events stop arriving once the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }


    /**
     * A null or empty list leaves the previous bets and isLive unchanged; otherwise the first
     * incoming entry is switched on before the copy.
     */
    public void updateBets(List<RollBallBettingResp> bets, boolean isLive) {
        if (bets != null && bets.size() > 0) {
            bets.get(0).setOn(true);
            this.bets.clear();
            this.bets.addAll(bets);
            this.isLive = isLive;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // This dialog shows no maximum-return row; only the stake total is visible.
        maxReturnView.setVisibility(View.GONE);
        maxReturnNumView.setVisibility(View.GONE);
        refreshTotals();
    }

    @Override
    public void setupAdapter() {
        adapter = new RollBallBettingAdapter(getContext(), bets,goldBeans);
        adapter.setListener(this);
        betListView.setAdapter(adapter);

        // The badge shows the number of entries, which onItemDeleted keeps current.
        sizeView.setText(bets.size() + "");
    }

    @Override
    public void updateGoldBeans(long beans) {
        this.goldBeans = beans;
        // The adapter gets the new balance too.
        adapter.setAmount(beans);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvClose:
                closeDialog();
                break;
            // Clears through clearBets so the listener hears of it before the list empties.
            case R.id.tvDelAll:
                clearBets();
                adapter.notifyDataSetChanged();
                closeDialog();
                break;
            case R.id.llBetting:
                submitBet();
                break;
        }
    }

    private void submitBet() {
        if (bets == null || bets.size() == 0) {
            return;
        }
        bettingButton.setEnabled(false);

        // refreshTotals writes this text, so commas are stripped before parsing, e.g. "1,200"
        // becomes 1200.
        String bet = betNumView.getText().toString();
        if (bet.contains(",")) {
            bet = bet.replace(",", "");
        }
        // With too few beans the dialog closes and the STORE manifest flag, default true, picks
        // the destination: the main screen with CurrentFragmentEvent(3) posted, or the recharge
        // activity.
        if (goldBeans < Integer.valueOf(bet)) {
            bettingButton.setEnabled(true);
            closeDialog();
            try {
                PackageManager pm = HciApplication.getAppContext().getPackageManager();
                ApplicationInfo applicationInfo = pm.getApplicationInfo(HciApplication.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
                boolean STORE = applicationInfo.metaData.getBoolean("STORE",true);       //获取info中的value值
                if (STORE) {
                    Analytics.onEvent(getContext(), "home_live_room_chat_gift_gain");
                    EventBus.getDefault().post(new CurrentFragmentEvent(3));
                    startActivity(new Intent(getActivity(), MainActivity.class));
                } else {
                    Intent intent = new Intent(getContext(), BeansRechargeActivity.class);
                    intent.putExtra("title", "金豆充值");
                    startActivity(intent);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return;
        }


        boolean isContent = false;
        InplayParmas params = new InplayParmas();
        params.setCtx(new UserReq());
        List<InplayParmas.OptionBean> op_list = new ArrayList<>();
        for (RollBallBettingResp bet1 : bets) {
            String moneys = bet1.getMoney();
            // Entries whose amount is "0" or still the hint text are skipped.
            if (moneys.equals("0") || moneys.equals(getContext().getString(R.string.bet_hint))) {
                continue;
            }
            isContent = true;
            // Each filled stake must be at least 100 and a multiple of 100: 50 gives bet_hint5 and
            // 150 gives bet_hint6. Either failure empties op_list and stops the loop.
            if (Integer.valueOf(moneys) < 100) {
                showToast(R.string.bet_hint5);
                op_list.clear();
                isContent = false;
                break;
            } else if (Integer.valueOf(moneys) % 100 != 0) {
                showToast(R.string.bet_hint6);
                op_list.clear();
                isContent = false;
                break;
            }
            InplayParmas.OptionBean bean = new InplayParmas.OptionBean();
            bean.setEvent_id(bet1.getEvent_id());
            bean.setOp_id(bet1.getOp_id());
            bean.setOp(bet1.getOp());
            bean.setSp(bet1.getSp());
            bean.setHeader(bet1.getHeader());
            bean.setAmount(bet1.getMoney());
            op_list.add(bean);
        }

        // Any option with an empty amount blocks submission.
        for (InplayParmas.OptionBean optionBean : op_list) {
            if ("".equals(optionBean.getAmount())) {
                showToast(R.string.bet_hint2);
                isContent = false;
                break;
            }
        }
        params.setOp_list(op_list);
        if (isContent) {
            Analytics.onEvent(getContext(), "details_id_play_confirm");
            // The summary arguments for placeBet come from the first entry only, even when several
            // bets are sent in op_list.
            RollBallBettingResp bett = bets.get(0);
            placeBet(ApiUrls.ROLL_BALL_BET, params, "roll", bett.getHomeTeam() + " VS " + bett.getAwayTeam(), bett.getMoney(), bett.getOdds(), bett.getVictoryTeam(), bett.getName());
        } else
            showToast(R.string.bet_hint2);
    }

    @Override
    protected void clearBets() {
        // The listener is told before the list is emptied.
        if (listener != null) {
            listener.onBetsCleared();
        }
        bets.clear();
    }

    @Override
    public void onSwitchToggled(int position, boolean isOn) {
        // Only one entry stays switched on: the toggled position takes isOn and every other entry
        // is turned off.
        for (int i = 0; i < bets.size(); i++) {
            if (position == i) {
                bets.get(i).setOn(isOn);
            } else {
                bets.get(i).setOn(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemDeleted(int position) {
        if (listener != null) {
            // The op id is read before the removal, which would shift the indices.
            listener.onBetRemoved(bets.get(position).getOp_id());
        }
        bets.remove(position);
        adapter.notifyDataSetChanged();
        // Removing the last entry closes the dialog, but the totals and badge are still refreshed.
        if (bets.size() == 0) {
            closeDialog();
        }
        refreshTotals();
        sizeView.setText(bets.size() + "");
    }

    @Override
    public void onAmountEntered(int position, String obtain, String money) {
        // Both values come from the adapter; the totals are then recomputed from the whole list.
        bets.get(position).setObtain(obtain);
        bets.get(position).setMoney(money);

        adapter.notifyDataSetChanged();
        refreshTotals();
    }

    /**
     * Sums stake and potential return over filled entries as Long values. For example, stakes 200
     * and 300 with returns 380 and 540 give 500 and 920.
     */
    private void refreshTotals() {
        String obtains = "0";
        String moneys = "0";
        for (RollBallBettingResp bet : bets) {
            String money = bet.getMoney();
            String obtain = bet.getObtain();
            if (!money.equals("0") && !money.equals(getContext().getString(R.string.bet_hint))) {
                obtains = (Long.valueOf(obtains) + Long.valueOf(obtain)) + "";
                moneys = Long.valueOf(moneys) + Long.valueOf(money) + "";
            }
        }

        betNumView.setText(NumberFormatter.formatNumber(moneys, false));
        maxReturnNumView.setText(NumberFormatter.formatNumber(obtains, false));
        // If the total stake exceeds the balance, the button reads no_jindou and the hint hides;
        // otherwise it reads confirm_bet.
        if (goldBeans < Long.valueOf(moneys)) {
            bettingText.setText(R.string.no_jindou);
            hintView.setVisibility(View.GONE);
        } else {
            bettingText.setText(R.string.confirm_bet);
            hintView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives MQTT odds pushes through EventBus; the payload is JSON parsed into SpListBean.
     */
    @Subscribe
    public void MQTTMsgEvent(MqttMessage mqttMessage) {
        String message = mqttMessage.getPayload();
        Gson gson = new Gson();

        SpListBean bean = gson.fromJson(message, SpListBean.class);
        if (bean == null)
            return;
        for (int i = 0; i < bets.size(); i++) {
            RollBallBettingResp bet = bets.get(i);

            // A message applies only to bets whose event id appears in the topic
            // "soccer/inplay/<event_id>/odds".
            if (mqttMessage.getTopic().equals(String.format("soccer/inplay/%s/odds", bet.getEvent_id()))) {
                List<SpListBean.OpListBean> op_list = bean.getOp_list();
                // A missing option list ends the whole handler, skipping the refresh below.
                if (op_list == null) {
                    return;
                }

                for (SpListBean.OpListBean bean1 : op_list) {
                    // Odds are matched by option id, so only the bet's own option is updated.
                    if (bean1.getOid().equals(bet.getOp_id())) {
                        bets.get(i).setOdds(bean1.getOdds());
                    }
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Bets are cleared, and the listener told, on every dismissal, not only on the delete-all
        // button.
        clearBets();
        super.onDismiss(dialog);
    }
}
