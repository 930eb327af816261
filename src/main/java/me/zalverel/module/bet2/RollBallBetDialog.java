/*
 * Implements the betting sheet for in-play selections held in dataList, which setBets fills. The
 * adapter reports switch toggles, deletions and entered amounts through the RollBallBetListener
 * methods; these edit dataList and call refreshTotals to update the stake total and the button
 * text. While registered on the default EventBus, the fragment applies odds pushed over MQTT to
 * matching selections. Submitting checks each stake and leaves when the total exceeds the balance;
 * otherwise it posts all stakes through placeBet as type pre.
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
import com.jpush.Analytics;
import com.mqtt.MqttMessage;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.req.CurrentFragmentEvent;
import me.zalverel.bean.req.InplayParmas;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.RollBallBettingResp;
import me.zalverel.bean.resp.SpListBean;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.MainActivity;
import me.zalverel.module.betting.RollBallBettingAdapter;
import me.zalverel.module.user.recharge.BeansRechargeActivity;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.NumberFormatter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RollBallBetDialog extends BaseBetDialog implements View.OnClickListener, RollBallBettingAdapter.RollBallBetListener {
    private RollBallBettingAdapter betAdapter;

    /**
     * The same list instance is handed to the adapter, so edits here appear after
     * notifyDataSetChanged.
     */
    private List<RollBallBettingResp> dataList = new ArrayList<>();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registration made in onCreate. The isRegistered checks stop a second
        // register or unregister, which EventBus rejects.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * A null or empty list is ignored. Otherwise the first selection is switched on and replaces
     * dataList's contents. Calling this before the view exists lets initViews and setupAdapter
     * compute the totals and size label from it.
     */
    public void setBets(List<RollBallBettingResp> betList, boolean isLive) {
        if (betList != null && betList.size() > 0) {
            betList.get(0).setOn(true);
            dataList.clear();
            dataList.addAll(betList);
            this.isLive = isLive;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The maximum-return row is hidden here, though refreshTotals still fills it.
        maxReturnView.setVisibility(View.GONE);
        maxReturnNumView.setVisibility(View.GONE);
        refreshTotals();
    }

    @Override
    public void setupAdapter() {
        // The adapter gets whatever balance is held now; updateGoldBeans sends it the wallet value
        // later.
        betAdapter = new RollBallBettingAdapter(getContext(), dataList, goldBeans);
        betAdapter.setListener(this);
        betListView.setAdapter(betAdapter);
        sizeView.setText("" + dataList.size());
    }

    @Override
    public void updateGoldBeans(long goldBeans) {
        this.goldBeans = goldBeans;
        betAdapter.setAmount(goldBeans);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvClose:
                // Closing also clears the selections, because onDismiss calls clearBets.
                dismiss();
                break;
            case R.id.tvDelAll:
                // onDismiss calls clearBets again after this, so the listener hears onBetsCleared
                // twice.
                clearBets();
                betAdapter.notifyDataSetChanged();
                dismiss();
                break;
            case R.id.llBetting://提交投注
                submitBets();
                break;
        }
    }

    private void submitBets() {
        if (dataList == null || dataList.size() == 0) return;
        // The button is re-enabled by the toast helpers, the balance branch below, or placeBet's
        // success callback.
        bettingButton.setEnabled(false);
        // The total is read back from the formatted label, so grouping commas are removed first;
        // for example "1,500" becomes 1500 before the comparison with goldBeans.
        String vbetNum = betNumView.getText().toString();
        if (vbetNum.contains(",")) {
            vbetNum = vbetNum.replace(",", "");
        }
        if (goldBeans < Integer.valueOf(vbetNum)) {
            bettingButton.setEnabled(true);
            dismiss();
            try {
                ApplicationInfo applicationInfo = HciApplication.getAppContext().getPackageManager()
                        .getApplicationInfo(HciApplication.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
                // The STORE metadata flag, which defaults to true when absent, chooses between
                // posting CurrentFragmentEvent(3) and opening MainActivity, or opening
                // BeansRechargeActivity.
                boolean isReview = applicationInfo.metaData.getBoolean("STORE", true);
                if (isReview) {
                    Analytics.onEvent(getContext(), "home_live_room_chat_gift_gain");
                    EventBus.getDefault().post(new CurrentFragmentEvent(3));
                    startActivity(new Intent(getActivity(), MainActivity.class));
                } else {
                    Intent intent = new Intent(getContext(), BeansRechargeActivity.class);//充值金豆
                    intent.putExtra("title", "\u91d1\u8c46\u5145\u503c");
                    startActivity(intent);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return;
        }
        // Builds one option for each selection that has a stake; money of "0" or the hint text is
        // skipped. A stake under 100, or one not a multiple of 100, shows its hint, empties
        // op_list and stops. Example: with stakes 200 and 150, the first is added and the second
        // fails the modulus check, so nothing is sent.
        boolean canBet = false;
        InplayParmas parmas = new InplayParmas();
        parmas.setCtx(new UserReq());
        List<InplayParmas.OptionBean> op_list = new ArrayList<>();
        for (RollBallBettingResp datalist : dataList) {
            String amount = datalist.getMoney();
            boolean notBet = amount.equals("0") || amount.equals(getContext().getString(R.string.bet_hint));
            if (!notBet) {
                if (Integer.valueOf(amount) < 100) {
                    showToast(R.string.bet_hint5);
                    op_list.clear();
                    canBet = false;
                    break;
                }
                if (Integer.valueOf(amount) % 100 != 0) {
                    showToast(R.string.bet_hint6);
                    op_list.clear();
                    canBet = false;
                    break;
                }
                InplayParmas.OptionBean bean = new InplayParmas.OptionBean();
                String event_id = datalist.getEvent_id();
                bean.setEvent_id(event_id);
                String op_id = datalist.getOp_id();
                bean.setOp_id(op_id);
                String op = datalist.getOp();
                bean.setOp(op);
                String sp = datalist.getSp();
                bean.setSp(sp);
                String header = datalist.getHeader();
                bean.setHeader(header);
                bean.setAmount(datalist.getMoney());
                op_list.add(bean);
                canBet = true;
            }
        }
        // A blank amount in any collected option cancels the submission.
        for (InplayParmas.OptionBean bean : op_list) {
            if ("".equals(bean.getAmount())) {
                showToast(R.string.bet_hint2);
                canBet = false;
                break;
            }
        }
        parmas.setOp_list(op_list);
        // canBet is true only if at least one stake passed and nothing cancelled. The match label,
        // money and odds passed for the result dialog come from the first selection only. The
        // bet_hint2 toast in the else branch is dropped by the throttle when a stake check has
        // just shown a toast.
        if (canBet) {
            Analytics.onEvent(getContext(), "details_id_play_confirm");
            RollBallBettingResp betInfo = dataList.get(0);
            placeBet(ApiUrls.placeBetUrl, parmas, "pre", betInfo.getHomeTeam() + " VS "
                    + betInfo.getAwayTeam(), betInfo.getMoney(), betInfo.getOdds(), betInfo.getVictoryTeam(), betInfo.getName());
        } else {
            showToast(R.string.bet_hint2);
        }
    }

    @Override
    protected void clearBets() {
        if (listener != null) {
            listener.onBetsCleared();
        }
        dataList.clear();
    }

    @Override
    public void onSwitchToggled(int position, boolean isOn) {
        for (int i = 0; i < dataList.size(); i++) {
            if (position == i) {
                dataList.get(i).setOn(isOn);
            } else {
                dataList.get(i).setOn(false);
            }
        }
        betAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemDeleted(int position) {
        if (listener != null) {
            listener.onBetRemoved(dataList.get(position).getOp_id());
        }
        dataList.remove(position);
        betAdapter.notifyDataSetChanged();
        if (dataList.size() == 0)
            dismiss();
        refreshTotals();
        sizeView.setText("" + dataList.size());
    }

    @Override
    public void onAmountEntered(int position, String maxReturn, String betNum) {
        dataList.get(position).setObtain(maxReturn);
        dataList.get(position).setMoney(betNum);
        betAdapter.notifyDataSetChanged();
        refreshTotals();
    }

    private void refreshTotals() {
        // Totals are summed as strings through Long parsing. Example: stakes 100 and 300 with
        // returns 185 and 540 give allBet 400 and allGet 725. With goldBeans at 350, the button
        // shows the no_jindou text and the hint is hidden.
        String allGet = "0";
        String allBet = "0";
        for (RollBallBettingResp bettingResp : dataList) {
            String amount = bettingResp.getMoney();
            String obtain = bettingResp.getObtain();
            boolean notBet = amount.equals("0") || amount.equals(getContext().getString(R.string.bet_hint));
            if (!notBet) {
                allGet = (Long.valueOf(allGet) + Long.valueOf(obtain)) + "";
                allBet = (Long.valueOf(allBet) + Long.valueOf(amount)) + "";
            }
        }
        betNumView.setText(NumberFormatter.format(allBet, false));
        maxReturnNumView.setText(NumberFormatter.format(allGet, false));
        if (goldBeans < Long.valueOf(allBet)) {
            bettingText.setText(R.string.no_jindou);
            hintView.setVisibility(View.GONE);
        } else {
            bettingText.setText(R.string.confirm_bet);
            hintView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void MQTTMsgEvent(MqttMessage message) {
        // A selection's odds change only when the topic equals soccer/inplay/<its event id>/odds
        // and an option's oid equals its op id.
        String payload = message.getPayload();
        SpListBean spListBean = new Gson().fromJson(payload, SpListBean.class);
        if (spListBean != null) {
            for (int i = 0; i < dataList.size(); i++) {
                RollBallBettingResp seletedBet = dataList.get(i);
                if (message.getTopic().equals(String.format("soccer/inplay/%s/odds", seletedBet.getEvent_id()))) {
                    List<SpListBean.OpListBean> oplist = spListBean.getOp_list();
                    // A matching topic with no op_list returns at once, skipping the remaining
                    // selections and the adapter refresh.
                    if (oplist == null) return;
                    for (SpListBean.OpListBean opListBean : oplist) {
                        if (opListBean.getOid().equals(seletedBet.getOp_id())) {
                            dataList.get(i).setOdds(opListBean.getOdds());
                        }
                    }
                }
            }
            betAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        clearBets();
        super.onDismiss(dialog);
    }

}
