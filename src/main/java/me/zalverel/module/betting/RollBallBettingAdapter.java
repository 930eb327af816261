/*
 * Feeds a ListView with one row per in-play bet. Each row shows the match, the picked team with
 * its odds, the expected payout and a stake field; when the row is switched on, it also shows a
 * KeyboardView. Key presses never edit the row directly. They build a new stake string, compute
 * the payout as odds times stake cut to a whole number, and pass both to RollBallBetListener with
 * the row position. Nothing here writes back into the list, so the displayed stake changes only
 * when getView rebinds the row from its RollBallBettingResp.
 */
package me.zalverel.module.betting;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;

import java.math.BigDecimal;
import java.util.List;

import me.zalverel.bean.resp.RollBallBettingResp;
import me.zalverel.util.DensityUtils;
import me.zalverel.util.NumberFormatter;
import me.zalverel.util.StringUtils;
import me.zalverel.util.VerticallyCenteredSpan;
import me.zalverel.views.KeyboardView;

/**
 * 滚球投注适配器
 */
public class RollBallBettingAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;//获取容器
    private List<RollBallBettingResp> resps;
    /**
     * Amount the keyboard works against. While it is 0, the number, unit and all-in keys do
     * nothing, and all-in derives its stake from it.
     */
    private long amount;
    /**
     * Receives all row events. Every callback checks for null first, so events are dropped until
     * setListener is called.
     */
    private RollBallBetListener listener;

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public RollBallBettingAdapter(Context context, List<RollBallBettingResp> resps, long amount) {
        this.context = context;
        this.resps = resps;
        this.amount = amount;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than failing.
        return resps == null ? 0 : resps.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        RollBallViewHolder holder = null;
        // A new row is inflated and its views looked up once; the holder then rides on the view's
        // tag for later recycles.
        if (view == null) {
            view = inflater.inflate(R.layout.item_rollball_bet, viewGroup, false);
            holder = new RollBallViewHolder();
            findViews(holder, view);
            view.setTag(holder);
        } else {
            holder = (RollBallViewHolder) view.getTag();
        }
        // Data is bound before listeners. Listeners are rebound on every call because a recycled
        // view may now show a different position, and old closures would still point at the
        // previous row.
        bindItem(i, holder);
        bindClickListeners(i, holder);
        return view;
    }

    /**
     * 点击事件监听
     */
    private void bindClickListeners(final int position, final RollBallViewHolder holder) {
        // odds and on are captured at bind time, so each click acts on the state from this row's
        // last binding.
        final RollBallBettingResp resp = resps.get(position);
        final String odds = resp.getOdds();
        final boolean on = resp.isOn();

        holder.delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemDeleted(position);
                }
            }
        });

        // Tapping the stake text asks the host to flip the row's on state; the requested value is
        // always the opposite of the captured one.
        holder.betText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (on) {
                        listener.onSwitchToggled(position, false);
                    } else {
                        listener.onSwitchToggled(position, true);
                    }
                }
            }
        });
        holder.keyboard.setOnClickListener(new KeyboardView.KeyListener() {
            @Override
            public void onNumberClick(String number) {
                // The digit is appended to the current stake text; notifyBet decides whether it
                // replaces a hint or zero instead.
                if (amount == 0) {
                    return;
                }
                String tvBetAmount = holder.betText.getText().toString();
                notifyBet(position, tvBetAmount, number, holder);
            }

            @Override
            public void onUnitClick(String unit) {
                if (amount == 0) {
                    return;
                }
                String tvBetAmount = holder.betText.getText().toString();
                // 按单位键的文字确定单位序号
                int unitIndex = -1;
                // Each hash comparison is paired with equals, so only the exact key texts 1000,
                // 10000, 100000 and 1000000 pick an index. Any other text stays -1 and the switch
                // ignores it.
                int hashCode = unit.hashCode();
                if (hashCode == 1507423 && unit.equals("1000")) {
                    unitIndex = 0;
                } else if (hashCode == 46730161 && unit.equals("10000")) {
                    unitIndex = 1;
                } else if (hashCode == 1448635039 && unit.equals("100000")) {
                    unitIndex = 2;
                } else if (hashCode == 1958013297 && unit.equals("1000000")) {
                    unitIndex = 3;
                }
                switch (unitIndex) {
                    case 0://千
                        // A real stake gets zeros appended, so 25 with the thousand key becomes
                        // 25000, while the hint text or 0 is replaced by the unit itself. The full
                        // string goes to notifyBet as number, with an empty prefix.
                        if (!tvBetAmount.equals(context.getString(R.string.bet_hint)) && !tvBetAmount.equals("0")) {//如果为默认金额和0则将千设置成1000
                            tvBetAmount += "000";
                            notifyBet(position, "", tvBetAmount, holder);

                        } else {
                            tvBetAmount = "1000";
                            notifyBet(position, "", tvBetAmount, holder);
                        }
                        break;

                    case 1://万
                        if (!tvBetAmount.equals(context.getString(R.string.bet_hint)) && !tvBetAmount.equals("0")) {//如果为默认金额和0则将万设置成10000
                            tvBetAmount += "0000";
                            notifyBet(position, "", tvBetAmount, holder);
                        } else {
                            tvBetAmount = "10000";
                            notifyBet(position, "", tvBetAmount, holder);
                        }
                        break;

                    case 2:
                        if (!tvBetAmount.equals(context.getString(R.string.bet_hint)) && !tvBetAmount.equals("0")) {
                            tvBetAmount += "00000";
                            notifyBet(position, "", tvBetAmount, holder);
                        } else {
                            tvBetAmount = "100000";
                            notifyBet(position, "", tvBetAmount, holder);
                        }
                        break;
                    case 3:
                        if (!tvBetAmount.equals(context.getString(R.string.bet_hint)) && !tvBetAmount.equals("0")) {
                            tvBetAmount += "000000";
                            notifyBet(position, "", tvBetAmount, holder);
                        } else {
                            tvBetAmount = "1000000";
                            notifyBet(position, "", tvBetAmount, holder);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAllInClick() {
                if (amount == 0) {
                    return;
                }
                // All-in acts only when amount is between 100 and 100000000 inclusive. The stake
                // is rounded down to a multiple of 100, so 12345 becomes 12300; with odds 1.5 the
                // product 18450.0 is cut to 18450.
                if (amount >= 100 && amount <= 100000000) {//金额的范围为100到1E
                    if (amount % 100 != 0) {//改变金额为100的整数
                        amount -= amount % 100;
                    }
                    String str_amount = "" + amount;
                    String payout = new BigDecimal("" + odds).multiply(new BigDecimal(str_amount)).toString();
                    if (payout.contains(".")) {
                        payout = payout.substring(0, payout.indexOf("."));
                    }
                    if (listener != null) {
                        listener.onAmountEntered(position, payout, str_amount);
                    }
                }
            }

            // Clearing sends zero payout and zero stake. It is not gated on amount, so it works
            // even when amount is 0.
            @Override
            public void onDeleteClick() {
                if (listener != null) {
                    listener.onAmountEntered(position, "0", "0");
                }
            }
        });
    }

    /**
     * 当金额发生变化时通知投注页
     */
    private void notifyBet(int position, String tvBetAmount, String number, RollBallViewHolder holder) {
        RollBallBettingResp resp = resps.get(position);
        String currentText = holder.betText.getText().toString();

        // When the field shows the hint or 0, the incoming text becomes the whole stake with no
        // upper check. Otherwise prefix and number are joined, so 12 and 5 give 125, and a result
        // above 100000000 is dropped without a callback. For unit keys the prefix is empty, so the
        // whole new stake is what gets checked.
        if (currentText.equals(context.getString(R.string.bet_hint)) || currentText.equals("0")) {
            tvBetAmount = number;
            String payout = calculatePayout(resp.getOdds(), tvBetAmount);
            if (listener != null) {
                listener.onAmountEntered(position, payout, tvBetAmount);
            }
        } else {
            if (100000000 < Long.valueOf(tvBetAmount + number)) {//投注金额范围限制在1e
                return;
            }
            tvBetAmount = tvBetAmount + number;
            String payout = calculatePayout(resp.getOdds(), tvBetAmount);
            if (payout.contains(".")) {
                payout = payout.substring(0, payout.indexOf("."));
            }
            if (listener != null) {
                listener.onAmountEntered(position, payout, tvBetAmount);
            }
        }
    }

    /**
     * 计算预计派彩
     */
    private String calculatePayout(String odds, String number) {
        // BigDecimal keeps the exact product, and cutting at the decimal point truncates rather
        // than rounds: odds 1.85 times 150 gives 277.50, returned as 277.
        String payout = new BigDecimal(odds).multiply(new BigDecimal(number)).toString();
        if (payout.contains(".")) {
            payout = payout.substring(0, payout.indexOf("."));
        }
        return payout;
    }

    /**
     * 绑定数据
     */
    private void bindItem(int i, RollBallViewHolder holder) {
        RollBallBettingResp resp = resps.get(i);
        holder.betText.setText(resp.getMoney());
        // On rows show the keyboard and colour the stake grey while it still shows the hint, black
        // once it holds an amount. Off rows hide the keyboard and are always grey.
        if (resp.isOn()) {
            holder.keyboard.setVisibility(View.VISIBLE);
            holder.betText.setBackgroundResource(R.drawable.bet_money_check_shape);
            holder.betText.setTextColor(context.getString(R.string.bet_hint).equals(holder.betText.getText().toString()) ? context.getResources().getColor(R.color.color_b3b3b3) : context.getResources().getColor(R.color.black));
        } else {
            holder.keyboard.setVisibility(View.GONE);
            holder.betText.setBackgroundResource(R.drawable.bet_money_nor_shape);
            holder.betText.setTextColor(context.getResources().getColor(R.color.color_b3b3b3));
        }
        holder.nameText.setText(resp.getName());
        holder.vsText.setText(resp.getHomeTeam() + "" + resp.getAwayTeam());
        String victoryTeamName = StringUtils.ellipsize(resp.getVictoryTeam(), 6, true);
        SpannableString spannableString = new SpannableString(victoryTeamName + " @" + resp.getOdds());

        // Offsets are measured on the shortened name, so both spans cover exactly the space and @
        // that follow it, and nothing else.
        spannableString.setSpan(new VerticallyCenteredSpan(DensityUtils.dip2px(context, 16.0F), Color.parseColor("#b3b3b3")), victoryTeamName.length(), victoryTeamName.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TypefaceSpan("monospace"), victoryTeamName.length(), victoryTeamName.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        holder.victoryText.setText(spannableString);
        holder.obtainText.setText(NumberFormatter.format(resp.getObtain(), false));
    }

    /**
     * 获取控件
     */
    private void findViews(RollBallViewHolder holder, View v) {
        holder.keyboard = (KeyboardView) v.findViewById(R.id.keyboard);
        holder.betText = (TextView) v.findViewById(R.id.tvBet);
        holder.delButton = (ImageView) v.findViewById(R.id.imgDel);
        holder.victoryText = (TextView) v.findViewById(R.id.tvVictoryTeam);
        holder.nameText = (TextView) v.findViewById(R.id.tvName);
        holder.vsText = (TextView) v.findViewById(R.id.tvVs);
        holder.obtainText = (TextView) v.findViewById(R.id.tvObtain);
    }

    public void setListener(RollBallBetListener listener) {
        this.listener = listener;
    }

    /**
     * Views of one row, looked up once in findViews and kept in the row's tag.
     */
    class RollBallViewHolder {
        private KeyboardView keyboard;//投注密码盘
        private TextView betText;//投注金额
        private ImageView delButton;//删除按钮
        private TextView victoryText;//胜出队伍
        private TextView nameText;//赛事名称
        private TextView vsText;//双方队伍
        private TextView obtainText;//预计派彩
    }

    /**
     * 投注页面数据监听
     */
    public interface RollBallBetListener {
        /**
         * Every caller sends the stake as a digit string and a payout already cut to its integer
         * part; clearing sends 0 for both.
         */
        void onAmountEntered(int position, String payout, String amount);

        void onSwitchToggled(int position, boolean isOn);

        void onItemDeleted(int position);
    }
}
