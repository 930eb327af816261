/*
 * Runs a dialog for a combination ("series") bet across several chosen matches, kept as one mixed
 * list that feeds the adapter. Type 0 rows are matches, a single type 1 row is appended after
 * them, and type 2 rows are the chosen combos, each holding a SeriesSelectBean. setBets fills the
 * list and setupAdapter builds the initial combo; the adapter then calls back on toggles, amount
 * entry, combo selection and row deletion, and each callback edits the list and refreshes the
 * totals. submitBet turns the list into a CombRequest, or sends a player short of gold beans to a
 * top-up screen.
 */
package me.zalverel.module.bet2;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.duokong.events.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.zalverel.bean.SeriesSelectBean;
import me.zalverel.bean.req.CombRequest;
import me.zalverel.bean.req.CurrentFragmentEvent;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.SeriesBettingResp;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.NumberFormatter;
import me.zalverel.util.MathUtils;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.MainActivity;
import me.zalverel.module.bet.BetResultDialog;
import me.zalverel.module.betting.SeriesBettingAdapter;
import me.zalverel.module.user.recharge.BeansRechargeActivity;

import com.jpush.Analytics;

import org.greenrobot.eventbus.EventBus;

public class SeriesBettingFragment extends BaseBetDialog implements SeriesBettingAdapter.SeriesBettingListener {
    /**
     * Holds type 0 match rows first, then the type 1 row, then any type 2 combo rows; several
     * checks rely on this order.
     */
    private List<SeriesBettingResp> bets = new ArrayList<>();
    private SeriesBettingAdapter adapter;
    /**
     * Lowered by one on each deletion; it is the combo size given to the adapter and the n in the
     * binomial header.
     */
    private int count = 0;//选择赛事

    /**
     * A null list is ignored and the old contents stay; otherwise the contents are replaced in
     * place, so the same list object stays in use.
     */
    public void setBets(List<SeriesBettingResp> list) {
        if (list != null) {
            bets.clear();
            bets.addAll(list);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        refreshTotals();
        maxReturnNumView.setVisibility(View.VISIBLE);
        maxReturnView.setVisibility(View.VISIBLE);
        // Fills the inherited seriesDialog field with a new result dialog.
        seriesDialog = new BetResultDialog();
    }

    @Override
    public void setupAdapter() {
        // Appends the type 1 row, so the last match sits at index size-2; that is what the check
        // below looks for.
        bets.add(new SeriesBettingResp(1, null));
        count = 0;

        for (int i = 0; i < bets.size(); i++) {
            int type = bets.get(i).getType();
            if (type == 0) {
                count++;
                SeriesSelectBean bean = bets.get(i).getSelectBean();
                bean.setObtain("0");
                bean.setMoney("0");
                bean.setSum("0");
                // Example: three matches give [m0,m1,m2,t1], and m2 at index 2 is selected and
                // gets a type 2 row, making five rows and count 3.
                if (i == bets.size() - 2) {
                    //最后一场比赛默认选中
                    bean.setSelect(true);
                    bets.get(i).setSelectBean(bean);
                    bets.add(new SeriesBettingResp(2, bean));
                } else {
                    bean.setSelect(false);
                    bets.get(i).setSelectBean(bean);
                }
            }
        }

        adapter = new SeriesBettingAdapter(getContext(), bets, goldBeans);

        adapter.setComboSize(count);

        adapter.setListener(this);
        betListView.setAdapter(adapter);

        sizeView.setText(count + "");
    }

    @Override
    public void updateGoldBeans(long beans) {
        this.goldBeans = beans;
        adapter.setAmount(beans);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvClose:
                // Emptying the list before refreshTotals makes both totals show 0.
                bets.clear();
                refreshTotals();
                closeDialog();
                break;
            case R.id.tvDelAll:
                clearBets();
                adapter.notifyDataSetChanged();
                closeDialog();
                break;
            case R.id.llBetting:
                submitBet();
                break;
            default:
                break;
        }
    }

    private void submitBet() {
        // Needs at least two rows beyond the last two; two matches with the type 1 row and one
        // combo row pass (4-2=2), one match does not.
        if (bets == null || bets.size() - 2 < 2) {
            showToast(R.string.series_hint);
            return;
        }

        bettingButton.setEnabled(false);


        String bet = betNumView.getText().toString();
        // The amount shown is formatted by NumberFormatter in refreshTotals, so its commas are
        // removed before parsing.
        if (bet.contains(",")) {
            bet = bet.replace(",", "");
        }
        if (goldBeans < Integer.valueOf(bet)) {
            Analytics.onEvent(getContext(), "details_id_play_gain");
            bettingButton.setEnabled(true);
            closeDialog();
            try {
                PackageManager pm = HciApplication.getAppContext().getPackageManager();
                ApplicationInfo applicationInfo = pm.getApplicationInfo(HciApplication.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
                // Reads a boolean from the application meta-data and defaults to true when the key
                // is absent; true goes to MainActivity via a CurrentFragmentEvent(3), false opens
                // the recharge screen.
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

        CombRequest request = new CombRequest();
        request.setCtx(new UserReq());
        List<CombRequest.CombSpBean> comb_sp_list = new ArrayList<>();
        List<CombRequest.OptionBean> op_list = new ArrayList<>();
        boolean isContent = false;
        for (SeriesBettingResp bet1 : bets) {
            SeriesSelectBean selectBean = bet1.getSelectBean();
            if (selectBean != null) {
                String moneys = selectBean.getMoney();
                // Only selected combo rows with a real amount count; 0 and the placeholder hint
                // text are skipped.
                if (bet1.getType() == 2 && selectBean.isSelect() && !moneys.equals("0") && !moneys.equals(getContext().getString(R.string.bet_hint))) {
                    isContent = true;
                    // An amount must be at least 100 and a multiple of 100; e.g. 250 fails with
                    // bet_hint6. On failure both lists are emptied and isContent is reset, so the
                    // request is not sent.
                    if (Integer.valueOf(moneys) < 100) {
                        showToast(R.string.bet_hint5);
                        comb_sp_list.clear();
                        op_list.clear();
                        isContent = false;
                        break;
                    } else if (Integer.valueOf(moneys) % 100 != 0) {
                        showToast(R.string.bet_hint6);
                        op_list.clear();
                        comb_sp_list.clear();
                        isContent = false;
                        break;
                    }
                    CombRequest.CombSpBean bean1 = new CombRequest.CombSpBean();
                    bean1.setAmount(selectBean.getMoney());
                    String comb_sp = selectBean.getName();

                    // The combo name is split at the first 串: the part before it is the number of
                    // matches in each combo.
                    String type = comb_sp.substring(0, comb_sp.indexOf("串"));
                    if (!"0".equals(type)) {
                        if (!type.equals(count + "")) {
                            // When a combo uses fewer matches than are chosen, the header is the
                            // number of ways to pick them, e.g. count 4 with "2串1" gives C(4,2)=6;
                            // using all matches gives 1.
                            int header = (int) MathUtils.binomialCoefficient(count, Integer.valueOf(type));
                            bean1.setHeader(header + "");
                        } else {
                            bean1.setHeader("1");
                        }
                    }
                    // "2串1" is sent as "2to1".
                    bean1.setComb_sp(comb_sp.replace("串", "to"));
                    comb_sp_list.add(bean1);
                }
            }
            // Match rows add their options in list order, whatever happened to the combo check for
            // that row.
            if (bet1.getType() == 0) {
                CombRequest.OptionBean bean = new CombRequest.OptionBean();
                bean.setEvent_id(bet1.getEvent_id());
                bean.setOp_id(bet1.getOp_id());
                bean.setOp(bet1.getOp());
                bean.setSp(bet1.getSp());
                if (bet1.getHeader() != null) {
                    bean.setHeader(bet1.getHeader());
                } else
                    bean.setHeader("");
                op_list.add(bean);
            }
        }

        request.setComb_sp_list(comb_sp_list);
        request.setOp_list(op_list);
        if (isContent) {
            Analytics.onEvent(getContext(), "details_id_play_confirm");
            placeBet(ApiUrls.SERIES_BET, request, "series", "", "", "", "", "");
        } else
            showToast(R.string.bet_hint2);
    }

    @Override
    protected void clearBets() {
        if (listener != null) {
            // Notifies the listener before the rows are dropped.
            listener.onBetsCleared();
        }
        bets.clear();
    }

    @Override
    public void onSeriesSwitchToggled(int position, boolean isOn) {
        // Only one row can have its switch on; every other row is turned off.
        for (int i = 0; i < bets.size(); i++) {
            if (position == i) {
                bets.get(i).setOn(isOn);
            } else {
                bets.get(i).setOn(false);
            }
        }
        adapter.notifyDataSetChanged();

        // Scrolls to the last row, where the combo rows are appended.
        betListView.smoothScrollToPosition(bets.size() - 1);
    }

    @Override
    public void onSeriesBetConfirmed(int position, String obtain, String moneys, String sum) {
        // The three values are stored on the bean, and refreshTotals reads them back from the type
        // 2 rows.
        bets.get(position).getSelectBean().setObtain(obtain);
        bets.get(position).getSelectBean().setMoney(moneys);
        bets.get(position).getSelectBean().setSum(sum);
        adapter.notifyDataSetChanged();
        refreshTotals();
    }

    @Override
    public void onItemDeleted(int position) {
        if (listener != null) {
            // The listener is told twice: once with the removed row's op id, and once with its
            // position as text after removal.
            listener.onBetRemoved(bets.get(position).getOp_id());
        }
        bets.remove(position);
        count--;
        sizeView.setText(count + "");
        if (listener != null) {
            listener.onBetRemoved(position + "");
        }
        // Every combo row is dropped and every match is reset, because the old combos no longer
        // fit the new number of matches.
        Iterator<SeriesBettingResp> iterator = bets.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getType() == 2) {
                iterator.remove();
            }
        }
        int num = 0;
        for (int i = 0; i < bets.size(); i++) {
            if (bets.get(i).getType() == 0) {
                num++;
                bets.get(i).getSelectBean().setSelect(false);
                bets.get(i).getSelectBean().setObtain("0");
                bets.get(i).getSelectBean().setMoney("0");
                bets.get(i).getSelectBean().setSum("0");
            }
        }

        // With no matches left the dialog closes; with one, that match becomes a "1串1" combo.
        if (num == 0) {
            bets.clear();
            closeDialog();
        } else {
            if (num == 1) {
                for (int i = 0; i < bets.size(); i++) {
                    if (bets.get(i).getType() == 0) {
                        bets.get(i).getSelectBean().setSelect(true);
                        bets.get(i).getSelectBean().setName(num + "串" + 1);
                        bets.add(new SeriesBettingResp(2, bets.get(i).getSelectBean()));
                    }
                }

            } else {
                // Looks for the match at index num-1, which is the last match when matches fill
                // indices 0..num-1; e.g. three matches give i=2 and "3串1".
                for (int i = bets.size() - 1; i > 0; i--) {
                    if (bets.get(i).getType() == 0) {
                        if (num == (i + 1)) {
                            bets.get(i).getSelectBean().setSelect(true);
                            bets.get(i).getSelectBean().setName((i + 1) + "串" + 1);
                            bets.add(new SeriesBettingResp(2, bets.get(i).getSelectBean()));
                            break;
                        }
                    }
                }

            }
        }

        adapter.setComboSize(count);
        adapter.notifyDataSetChanged();

        // The totals are set to 0 here; refreshTotals is not called.
        betNumView.setText("0");
        maxReturnNumView.setText("0");

        // Grey when fewer than two rows exist beyond the last two; e.g. one match, the type 1 row
        // and its combo give 3-2=1, so grey.
        int size = 2;
        if (size > bets.size() - 2) {
            bettingButton.setBackgroundResource(R.color.color_999999);
        } else {
            bettingButton.setBackgroundResource(R.color.red_e8272c);
        }
    }

    @Override
    public void onSelectionChanged(boolean isSelected, SeriesSelectBean bean) {

        if (!isSelected) {
            // Removes only the first combo row whose bean id matches.
            for (int i = 0; i < bets.size(); i++) {
                if (bets.get(i).getType() == 2) {
                    SeriesSelectBean selectBean = bets.get(i).getSelectBean();
                    if (selectBean.getId().equals(bean.getId())) {
                        bets.remove(i);
                        break;
                    }
                }

            }
        } else {
            // A selected combo is appended as a new type 2 row at the end.
            bets.add(new SeriesBettingResp(2, bean));
        }
        adapter.notifyDataSetChanged();

        betListView.smoothScrollToPosition(bets.size() - 1);
        refreshTotals();
    }

    private void refreshTotals() {

        String obtains = "0";
        String moneys = "0";

        // Sums only type 2 rows; the stake comes from the bean's sum, not its money, and rows
        // whose sum is 0 or the hint text are skipped.
        for (SeriesBettingResp bet : bets) {
            SeriesSelectBean bean = bet.getSelectBean();
            if (bean != null) {
                if (bet.getType() == 2) {
                    String obtain = bean.getObtain();
                    String money = bean.getSum();
                    if ("0".equals(money) || getContext().getString(R.string.bet_hint).equals(money)) {
                        continue;
                    }
                    // Totals are kept as strings and added as longs, e.g. obtains "0" plus "300"
                    // gives "300".
                    obtains = (Long.valueOf(obtains) + Long.valueOf(obtain)) + "";
                    moneys = Long.valueOf(moneys) + Long.valueOf(money) + "";
                }
            }

        }
        betNumView.setText(NumberFormatter.formatNumber(moneys, false));
        maxReturnNumView.setText(NumberFormatter.formatNumber(obtains, false));

        // A stake above the balance switches the button text to no_jindou and hides the hint.
        if (goldBeans < Long.valueOf(moneys)) {
            bettingText.setText(R.string.no_jindou);
            hintView.setVisibility(View.GONE);
        } else {
            bettingText.setText(R.string.confirm_bet);
            hintView.setVisibility(View.VISIBLE);
        }
    }
}
