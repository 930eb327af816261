/*
 * Feeds a ListView for a combination bet slip built from one list that mixes three kinds of rows,
 * chosen by each SeriesBettingResp's type: picked selections (0), a selector for combination kinds
 * (1) and stake rows (any other value). Stake rows scan the whole list for type-0 rows to gather
 * their odds. They read the combination size from the text before 串 in their SeriesSelectBean
 * name, and multiply the combined odds from MathUtils by the stake to get a truncated payout. The
 * bets count on each stake row comes from comboSize, which setComboSize supplies before rows are
 * bound, and keyboard handlers read that count back from the row's text. All changes are reported
 * through SeriesBettingListener; the adapter never writes back into its list.
 */
package me.zalverel.module.betting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.SeriesSelectBean;
import me.zalverel.bean.resp.SeriesBettingResp;
import me.zalverel.util.MathUtils;
import me.zalverel.util.NumberFormatter;
import me.zalverel.views.KeyboardView;
import me.zalverel.views.SeriesSelectView;

public class SeriesBettingAdapter extends BaseAdapter {
    /**
     * Row type ids returned from getItemViewType. They must stay within 0..2 because
     * getViewTypeCount reports 3.
     */
    private final int TYPE_ITEM = 0;
    private final int TYPE_SELECT = 1;
    private final int TYPE_BET = 2;
    private LayoutInflater inflater;//获取容器
    private Context context;
    private List<SeriesBettingResp> items;
    /**
     * Amount the keyboard works against. At 0 the number, unit and all-in keys do nothing, and
     * all-in splits it across the bets.
     */
    private long amount;
    private SeriesBettingListener listener;
    /**
     * Number of picked selections used to work out the bets count on stake rows. It stays 0 until
     * setComboSize is called.
     */
    private int comboSize = 0;

    public SeriesBettingAdapter(Context context, List<SeriesBettingResp> resps, long amount) {
        this.context = context;
        this.items = resps;
        this.amount = amount;
        inflater = LayoutInflater.from(context);
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setComboSize(int comboSize) {
        this.comboSize = comboSize;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 only for an empty list, when getCount is 0 and no row is requested. Any type
        // other than 0 or 1 is drawn as a stake row.
        if (items == null || items.size() == 0) {
            return -1;
        }
        if (items.get(position).getType() == 0) {
            return TYPE_ITEM;
        } else if(items.get(position).getType() == 1){
            return TYPE_SELECT;
        } else {
            return TYPE_BET;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        SeriesItemViewHolder itemViewHolder = null;
        SeriesSelectViewHolder selectViewHolder = null;
        SeriesBetViewHolder betViewHolder = null;
        // Each type inflates its own layout and holder. ListView only recycles a view into a row
        // of the same view type, so the cast on the tag matches.
        if (convertView == null) {
            switch(type) {
                case TYPE_ITEM:
                    convertView = inflater.inflate(R.layout.item_series_betting, parent, false);
                    itemViewHolder = new SeriesItemViewHolder();
                    itemViewHolder.delButton = (ImageView) convertView.findViewById(R.id.imgDel);
                    itemViewHolder.victoryText = (TextView) convertView.findViewById(R.id.tvVictoryTeam);
                    itemViewHolder.nameText = (TextView) convertView.findViewById(R.id.tvName);
                    itemViewHolder.vsText = (TextView) convertView.findViewById(R.id.tvVs);
                    itemViewHolder.oddsText = (TextView) convertView.findViewById(R.id.tvOdds);
                    convertView.setTag(itemViewHolder);
                    break;
                case TYPE_SELECT:
                    convertView = inflater.inflate(R.layout.item_series_middle, parent, false);
                    selectViewHolder = new SeriesSelectViewHolder();
                    selectViewHolder.selectView = (SeriesSelectView) convertView.findViewById(R.id.selectView);
                    convertView.setTag(selectViewHolder);
                    break;
                case TYPE_BET:
                    convertView = inflater.inflate(R.layout.item_series_bet, parent, false);
                    betViewHolder = new SeriesBetViewHolder();
                    betViewHolder.betText = (TextView) convertView.findViewById(R.id.tvBet);
                    betViewHolder.keyboard = (KeyboardView) convertView.findViewById(R.id.keyboard);
                    betViewHolder.betLayout = convertView.findViewById(R.id.llBet);
                    betViewHolder.chuanText = (TextView) convertView.findViewById(R.id.tvChuan);
                    betViewHolder.obtainText = (TextView) convertView.findViewById(R.id.tvObtain);
                    betViewHolder.numText = (TextView) convertView.findViewById(R.id.tvNum);
                    convertView.setTag(betViewHolder);
                    break;
            }
        } else {
            switch(type) {
                case TYPE_ITEM:
                    itemViewHolder = (SeriesItemViewHolder) convertView.getTag();
                    break;
                case TYPE_SELECT:
                    selectViewHolder = (SeriesSelectViewHolder) convertView.getTag();
                    break;
                case TYPE_BET:
                    betViewHolder = (SeriesBetViewHolder) convertView.getTag();
                    break;
            }
        }

        // Binding runs before listeners for each type. On stake rows this matters, because
        // bindBetView fills numText, which the keyboard handlers parse.
        switch(type) {
            case TYPE_ITEM:
                bindItemView(itemViewHolder, position);
                bindItemListeners(itemViewHolder, position);
                break;
            case TYPE_BET:
                bindBetView(betViewHolder, position);
                bindBetListeners(betViewHolder, position);
                break;
            case TYPE_SELECT:
                bindSelectView(selectViewHolder, position);
                bindSelectListener(selectViewHolder, position);
                break;
        }
        return convertView;
    }

    /**
     * 绑定串关投注页监听器
     */
    private void bindBetListeners(final SeriesBetViewHolder holder, final int position) {
        // resp is captured at bind time, so the toggle asks for the opposite of the on state the
        // row was last drawn with.
        final  SeriesBettingResp resp = items.get(position);
        holder.betText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSeriesSwitchToggled(position, !resp.isOn());
                }
            }
        });

        holder.keyboard.setOnClickListener(new KeyboardView.KeyListener() {
            @Override
            public void onUnitClick(String unit) {
                if (amount == 0) {
                    return;
                }

                String tvBetAmount = holder.betText.getText().toString();
                // 按单位键的文字确定单位序号
                int unitIndex = -1;
                // Each hash comparison is paired with equals, so only the exact key texts 1000,
                // 10000, 100000 and 1000000 pick an index; other texts leave -1 and are ignored.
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
                        // A real stake gets zeros appended, so 3 becomes 3000 with the thousand
                        // key, while the hint or 0 is replaced by the unit. notifyBetChanged
                        // receives the whole stake with an empty prefix.
                        if (!tvBetAmount.equals(context.getString(R.string.bet_hint)) && !tvBetAmount.equals("0")) {//如果为默认金额和0则将千设置成1000
                            tvBetAmount += "000";
                            notifyBetChanged(position, "", tvBetAmount, holder);

                        } else {
                            tvBetAmount = "1000";
                            notifyBetChanged(position, "", tvBetAmount, holder);
                        }
                        break;

                    case 1://万
                        if (!tvBetAmount.equals(context.getString(R.string.bet_hint)) && !tvBetAmount.equals("0")) {//如果为默认金额和0则将万设置成10000
                            tvBetAmount += "0000";
                            notifyBetChanged(position, "", tvBetAmount, holder);
                        } else {
                            tvBetAmount = "10000";
                            notifyBetChanged(position, "", tvBetAmount, holder);
                        }
                        break;

                    case 2:
                        if (!tvBetAmount.equals(context.getString(R.string.bet_hint)) && !tvBetAmount.equals("0")) {
                            tvBetAmount += "00000";
                            notifyBetChanged(position, "", tvBetAmount, holder);
                        } else {
                            tvBetAmount = "100000";
                            notifyBetChanged(position, "", tvBetAmount, holder);
                        }
                        break;
                    case 3:
                        if (!tvBetAmount.equals(context.getString(R.string.bet_hint)) && !tvBetAmount.equals("0")) {
                            tvBetAmount += "000000";
                            notifyBetChanged(position, "", tvBetAmount, holder);
                        } else {
                            tvBetAmount = "1000000";
                            notifyBetChanged(position, "", tvBetAmount, holder);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNumberClick(String number) {
                if (amount == 0) {
                    return;
                }
                String tvBetAmount = holder.betText.getText().toString();
                notifyBetChanged(position, tvBetAmount, number, holder);
            }

            @Override
            public void onAllInClick() {
                if (amount == 0) {
                    return;
                }
                // Acts only for amounts from 100 to 100000000 inclusive, and not when the list has
                // no type-0 rows.
                if (amount >= 100 && amount <= 100000000) {//金额的范围为100到1E
                    List<String> odds = new ArrayList<String>();
                    int num = 0;
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getType() == 0) {//判断当前item是否为赔率项
                            num++;
                            odds.add(items.get(i).getOdds());
                        }
                    }
                    if (num == 0) {
                        return;
                    }
                    // The amount is split evenly over the count shown in numText and rounded down
                    // to 100. For example, 1000 over 3 bets gives 333, then 300, and the reported
                    // total is 900.
                    long betAmount = amount / Integer.valueOf(holder.numText.getText().toString());//余额均分到每注
                    betAmount -= betAmount % 100;//改变金额为100的整数
                    String str_amount = "" + betAmount;
                    String tvBetWin = resp.getSelectBean().getName();
                    // The name must contain 串 with an integer before it. That integer is the
                    // combination size passed to MathUtils, together with every gathered odds
                    // value and their count.
                    String x = tvBetWin.substring(0, tvBetWin.indexOf("串"));

                    ArrayList resultOdds = new ArrayList();
                    String payout = calculatePayout(MathUtils.sumCombinationProducts(odds, num, Integer.valueOf(x), resultOdds), str_amount);

                    if (listener != null) {
                        // Reports payout, per-bet stake and the total stake, which is the per-bet
                        // stake times the bets count.
                        listener.onSeriesBetConfirmed(position, payout, str_amount,"" + Long.valueOf(str_amount) * Long.valueOf(holder.numText.getText().toString()));
                    }
                }
            }

            @Override
            public void onDeleteClick() {
                if (listener != null) {
                    // Clearing reports zeros for payout, stake and total. Unlike the other keys,
                    // it runs even when amount is 0.
                    listener.onSeriesBetConfirmed(position, "0", "0", "0");
                }
            }
        });
    }

    /**
     * 当金额发生变化时通知投注页
     */
    private void notifyBetChanged(int position, String defaultBetAmount, String number, SeriesBetViewHolder holder) {
        SeriesBettingResp resp = items.get(position);
        String currentText = holder.betText.getText().toString();

        // Odds are gathered from every type-0 row on each key press, so the payout follows the
        // current picks; with none, the press is ignored.
        List<String> odds = new ArrayList<String>();
        int num = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == 0) {//判断当前item是否为赔率项
                num++;
                odds.add(items.get(i).getOdds());
            }
        }
        if (num == 0) {
            return;
        }

        // A field showing the hint or 0 takes the incoming text as the whole stake, without the
        // upper limit check. The total is stake times bets, so 200 with 3 bets gives 600.
        if (currentText.equals(context.getString(R.string.bet_hint)) || currentText.equals("0")) {
        	ArrayList resultOdds = new ArrayList();
            defaultBetAmount = number;
            String tvBetWin = resp.getSelectBean().getName();
            String x = tvBetWin.substring(0, tvBetWin.indexOf("串"));
            String payout = calculatePayout(MathUtils.sumCombinationProducts(odds, num, Integer.valueOf(x), resultOdds), defaultBetAmount);

            if (listener != null) {
                listener.onSeriesBetConfirmed(position, payout, defaultBetAmount
                ,"" + Integer.valueOf(defaultBetAmount) * Integer.valueOf(holder.numText.getText().toString()));
            }
        } else {
            // Otherwise prefix and digit are joined and rejected once the result reaches
            // 100000000, so the largest accepted stake is 99999999. For unit keys the prefix is
            // empty, so the whole new stake is checked.
            if (100000000 <= Long.valueOf(defaultBetAmount + number)) {//投注金额范围限制在1e
                return;
            }
            defaultBetAmount = defaultBetAmount + number;
            String tvBetWin = resp.getSelectBean().getName();
            String x = tvBetWin.substring(0, tvBetWin.indexOf("串"));

            ArrayList resultOdds = new ArrayList();

            String payout = calculatePayout(MathUtils.sumCombinationProducts(odds, num, Integer.valueOf(x), resultOdds), defaultBetAmount);

            if (listener != null) {
                listener.onSeriesBetConfirmed(position, payout, defaultBetAmount
                ,"" + Long.valueOf(defaultBetAmount) * Integer.valueOf(holder.numText.getText().toString()));
            }
        }
    }

    /**
     * 计算预计派彩
     */
    private String calculatePayout(String odds, String number) {
        // The exact BigDecimal product is cut at the decimal point, so odds 3.42 times 100, which
        // gives 342.00, returns 342 and never rounds up.
        String payout = new BigDecimal(odds).multiply(new BigDecimal(number)).toString();
        if (payout.contains(".")) {
            payout = payout.substring(0, payout.indexOf("."));
        }
        return payout;
    }

    private void bindBetView(SeriesBetViewHolder holder, int position) {
        SeriesBettingResp resp = items.get(position);
        SeriesSelectBean bean = resp.getSelectBean();
        holder.betText.setText(bean.getMoney());
        // Keyboard visibility and stake colours follow the on state. The stake is grey while it
        // shows the hint or the row is off, and black for an entered stake.
        if (resp.isOn()) {//显示投注密码盘
            holder.keyboard.setVisibility(View.VISIBLE);
            holder.betText.setBackgroundResource(R.drawable.bet_money_check_shape);
            holder.betText.setTextColor(context.getString(R.string.bet_hint)
                    .equals(holder.betText.getText()
                            .toString()) ? context.getResources().getColor(R.color.color_b3b3b3) : context
                    .getResources().getColor(R.color.black));
        } else { //隐藏投注密码盘
            holder.keyboard.setVisibility(View.GONE);
            holder.betText.setBackgroundResource(R.drawable.bet_money_nor_shape);
            holder.betText.setTextColor(context.getResources().getColor(R.color.color_b3b3b3));
        }
        String name = bean.getName();
        holder.chuanText.setText(name);
        holder.obtainText.setText(NumberFormatter.format(bean.getObtain(), false));
        // x is the text before 串. For 0 the method returns before numText is set, so a recycled
        // row keeps whatever count it showed before.
        String x = name.substring(0, name.indexOf("串"));
        if ("0".equals(x)) {
            return;
        }
        // When x equals comboSize the count is 1 without calling MathUtils; otherwise it is
        // MathUtils.binomialCoefficient(comboSize, x) cast to int. comboSize must be current here,
        // because keyboard handlers later parse this text as the bets count.
        if (x.equals("" + comboSize)) {
            holder.numText.setText("1");
        } else {
            int number = (int) MathUtils.binomialCoefficient(comboSize, Integer.valueOf(x));
            holder.numText.setText("" + number);
        }
    }

    private void bindSelectView(SeriesSelectViewHolder holder, int position) {
        // Options are the select beans of the type-0 rows in list order. With one option or none,
        // the selector is hidden.
        List<SeriesSelectBean> options = new ArrayList<>();
        for(int i = 0, size = items.size(); i < size; i++) {
            if(items.get(i).getType() == 0) {
                options.add(items.get(i).getSelectBean());
            }
        }

        if(options.size() <= 1) {
            holder.selectView.setVisibility(View.GONE);
        } else {
            holder.selectView.setVisibility(View.VISIBLE);
            holder.selectView.setSeriesSel(options);
        }
    }

    private void bindSelectListener(SeriesSelectViewHolder holder, int position) {
        // Selector events are forwarded with their arguments unchanged; each bind replaces the
        // selector's previous listener.
        holder.selectView.setSelectListener(new SeriesSelectView.SelectListener() {
            @Override
            public void onSelectionChanged(boolean allSelected, SeriesSelectBean bean) {
                if(listener != null) {
                    listener.onSelectionChanged(allSelected, bean);
                }
            }
        });
    }

    private void bindItemListeners(SeriesItemViewHolder holder, final int position) {
        // Delete reports only the row position and leaves removal of the item to the listener.
        holder.delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onItemDeleted(position);
                }
            }
        });
    }

    private void bindItemView(SeriesItemViewHolder holder, int position) {
        SeriesBettingResp resp = items.get(position);
        holder.victoryText.setText(resp.getVictoryTeam());
        holder.nameText.setText(resp.getName());
        holder.vsText.setText(resp.getHomeTeam() + "" + resp.getAwayTeam());
        // Odds are shown exactly as received, with no formatting, while the stake row formats its
        // payout through NumberFormatter.
        holder.oddsText.setText(resp.getOdds());
    }

    /**
     * Holders for the three row types, each stored in its view's tag when the view is inflated.
     */
    public class SeriesItemViewHolder {
        private ImageView delButton;
        private TextView victoryText;
        private TextView nameText;
        private TextView vsText;
        private TextView oddsText;
    }

    public class SeriesBetViewHolder {
        private TextView betText;
        private KeyboardView keyboard;
        private View betLayout;
        private TextView chuanText;
        private TextView obtainText;
        private TextView numText;
    }

    public class SeriesSelectViewHolder {
        private SeriesSelectView selectView;
    }

    public void setListener(SeriesBettingListener listener) {
        this.listener = listener;
    }

    /**
     * Every event carries the row's position within the mixed list, not an index among stake rows
     * or picks.
     */
    public interface SeriesBettingListener {
        /**
         * 获取串关投注赔率
         */
        void onSeriesBetConfirmed(int position, String payment, String money, String total);

        /**
         * 打开或者关闭串关投注页
         */
        void onSeriesSwitchToggled(int position, boolean open);

        /**
         * Forwarded from SeriesSelectView with its arguments unchanged.
         */
        void onSelectionChanged(boolean isSelected, SeriesSelectBean bean);

        void onItemDeleted(int position);
    }
}
