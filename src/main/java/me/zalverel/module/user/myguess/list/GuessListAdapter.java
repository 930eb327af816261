/*
 * A ListView adapter for a user's guess orders that adds two synthetic rows: a placeholder when
 * the list is null or empty, and a trailing "no more" footer while showMore is set. getView picks
 * the row type by position, reuses order views through an ItemHolder tag, and fills each row from
 * the order's main bean. While MyGuessMainActivity.sharing is on, tapping the checkbox or the
 * match area toggles the order's check flag, capped by MyGuessMainActivity.shareCount staying
 * below 10, and posts a ShareCountEvent on the default EventBus. Otherwise, tapping the match area
 * opens the detail screen for the order number.
 */
package me.zalverel.module.user.myguess.list;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.bean.event.ShareCountEvent;
import me.zalverel.bean.resp.MyGuessListResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.user.myguess.MyGuessMainActivity;
import me.zalverel.module.user.myguess.guessDetail.MyGuessDetailActivity;
import me.zalverel.util.DateUtils;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.UrlConfig;

import org.greenrobot.eventbus.EventBus;

public class GuessListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<MyGuessListResp.DataBean.OrderListBean> orders;
    /**
     * Stays true until the placeholder is first requested. That first request returns the
     * placeholder hidden, so the first empty render shows nothing and later empty renders show the
     * placeholder.
     */
    private boolean initialHide = true;
    /**
     * While true, getCount reserves one extra last row for the footer.
     */
    private boolean showMore = true;

    /**
     * Each placeholder view is inflated once and returned on every request instead of going
     * through convertView.
     */
    private View noDataView;
    private View noMoreDataView;
    /**
     * Height in pixels applied to the placeholder row through AbsListView.LayoutParams.
     */
    private int noDataHeight;

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public GuessListAdapter(Context context, List<MyGuessListResp.DataBean.OrderListBean> orders, int noDataHeight) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.orders = orders;
        this.noDataHeight = noDataHeight;
    }

    @Override
    public int getCount() {
        // Null or empty data still yields one row so the placeholder can appear. For example, 0
        // orders gives 1 row, 5 orders with showMore gives 6, and 5 without gives 5.
        if (orders == null || orders.size() == 0) {
            return 1;
        }
        return showMore?orders.size()+1:orders.size();
    }

    /**
     * Indexes the list directly, so it is valid only for positions below orders.size(); the
     * placeholder and footer rows have no order behind them.
     */
    public MyGuessListResp.DataBean.OrderListBean getOrder(int position){
        return orders.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This check must come before the footer test: with empty data getCount is 1, and position
        // 0 would otherwise match getCount() - 1 and be treated as the footer.
        if (orders == null || orders.size() == 0) {
            return getNoDataView();
        }
        //最后一项显示没有更多了
        if((showMore) &&(position == getCount() - 1)) {
            // With 5 orders and showMore on, position 5 reaches this branch.
            return getNoMoreDataView();
        }
        final ItemHolder itemHolder;
        // A view is reused only when its tag is an ItemHolder. The placeholder and footer carry
        // other holder types, so they are never filled as order rows.
        if (convertView == null || !(convertView.getTag() instanceof ItemHolder)) {
            itemHolder = new ItemHolder();
            convertView = inflater.inflate(R.layout.guess_list_item, null);
            itemHolder.sportImage = (ImageView) convertView.findViewById(R.id.imgSport);
            itemHolder.seatView = convertView.findViewById(R.id.viewSeat);
            itemHolder.matchRanksText = (TextView) convertView.findViewById(R.id.textMatchRanks);
            // The selected state lets the team text scroll if the layout gives it marquee
            // ellipsizing.
            itemHolder.matchRanksText.setSelected(true);
            itemHolder.resultText = (TextView) convertView.findViewById(R.id.textResult);
            itemHolder.winItemNameText = (TextView) convertView.findViewById(R.id.textWinItemName);
            itemHolder.goldCountText = (TextView) convertView.findViewById(R.id.textGoldCount);
            itemHolder.resultStatusText = (TextView) convertView.findViewById(R.id.textResultStatus);
            itemHolder.orderSnText = (TextView) convertView.findViewById(R.id.tvOrderSn);
            itemHolder.guessTimeText = (TextView) convertView.findViewById(R.id.tvGuessTime);
            itemHolder.guessRoundNameText = (TextView) convertView.findViewById(R.id.tvGuessRoundName);
            itemHolder.shareCheckBox = (CheckBox) convertView.findViewById(R.id.cb_share);
            itemHolder.matchLayout = (LinearLayout) convertView.findViewById(R.id.ll_match);
            convertView.setTag(itemHolder);
        }else {
            itemHolder = (ItemHolder) convertView.getTag();
        }
        MyGuessListResp.DataBean.OrderListBean order = orders.get(position);
        MyGuessListResp.DataBean.OrderListBean.MainBean main = order.getMain();

        // The team line stays blank unless both team names are non-empty.
        itemHolder.matchRanksText.setText(!TextUtils.isEmpty(main.getHome_team())&&!TextUtils.isEmpty(main.getAway_team())?main.getHome_team()+" VS "+main.getAway_team():"");
        // The sport id is formatted into UrlConfig.sportIconUrl, and the default drawable is shown
        // if loading fails.
        ImageLoader.getInstance().loadImageWithError(context,String.format(UrlConfig.sportIconUrl,order.getMain().getSport_id()),itemHolder.sportImage,R.drawable.soccer_default);
        itemHolder.resultText.setText(main.getOp_name());
        // A null draw result is treated as empty and is then shown as "--".
        String drawResult = main.getDraw_result()==null?"":main.getDraw_result();
        if (!drawResult.equals("")) {
            itemHolder.winItemNameText.setText(drawResult);
        } else {
            itemHolder.winItemNameText.setText("--");
        }
        // Stake, unit, "@" and odds; for example, amount 100 and odds 1.85 give "100金豆 @1.85".
        itemHolder.goldCountText.setText(main.getAmount_bet() + "金豆 @" + main.getOp_odds());
        itemHolder.orderSnText.setText(main.getOrder_sn());
        itemHolder.guessTimeText.setText(DateUtils.formatSlashDateTime(main.getBetting_time(),true));
        itemHolder.guessRoundNameText.setText(main.getSp_name());
        // Only "1" and "2" get their own colours here; every other code uses the third colour.
        if ("1".equals(main.getStatus())) {
            itemHolder.resultStatusText.setTextColor(context.getResources().getColor(R.color.color_19AB5D));
        } else if("2".equals(main.getStatus())) {
            itemHolder.resultStatusText.setTextColor(context.getResources().getColor(R.color.color_E04B1F));
        } else {
            itemHolder.resultStatusText.setTextColor(context.getResources().getColor(R.color.color_067ee7));
        }
        itemHolder.resultStatusText.setText(order.getMain().getStatus_str());

        // Visibility is reset on every bind because a recycled view keeps its previous row's
        // state.
        if (MyGuessMainActivity.sharing) {
            itemHolder.shareCheckBox.setVisibility(View.VISIBLE);
        }else {
            itemHolder.shareCheckBox.setVisibility(View.GONE);
        }

        final ItemHolder finalItemHolder = itemHolder;
        // The box has already toggled itself when onClick runs. At the limit it is unchecked
        // again, so the box and the check flag stay in agreement. The listener captures this
        // bind's position and is replaced on the next bind. A non-numeric oid makes
        // Integer.parseInt throw NumberFormatException.
        itemHolder.shareCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!orders.get(position).isCheck()) {
                    if (MyGuessMainActivity.shareCount < 10) {
                        orders.get(position).setCheck(true);
                        EventBus.getDefault().post(new ShareCountEvent(true, Integer.parseInt(orders.get(position).getMain().getOid())));
                    }else {
                        finalItemHolder.shareCheckBox.setChecked(false);
                    }

                }else {
                    orders.get(position).setCheck(false);
                    EventBus.getDefault().post(new ShareCountEvent(false, Integer.parseInt(orders.get(position).getMain().getOid())));
                }
            }
        });

        itemHolder.matchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In sharing mode the match area works like the checkbox. Tapping the row does not
                // toggle the box, so the box is set by hand here; at the limit nothing changes.
                if (MyGuessMainActivity.sharing) { // 分享状态下
                    // 点击后看是分享还是取消分享
                    if (!orders.get(position).isCheck()) {
                        if (MyGuessMainActivity.shareCount < 10) {
                            // 可以点击选中
                            orders.get(position).setCheck(true);
                            EventBus.getDefault().post(new ShareCountEvent(true, Integer.parseInt(orders.get(position).getMain().getOid())));
                            finalItemHolder.shareCheckBox.setChecked(true);
                        }

                    }else {
                        orders.get(position).setCheck(false);
                        EventBus.getDefault().post(new ShareCountEvent(false, Integer.parseInt(orders.get(position).getMain().getOid())));
                        finalItemHolder.shareCheckBox.setChecked(false);
                    }
                }else {
                    // Outside sharing mode, opens MyGuessDetailActivity with the order number
                    // under "orderSn".
                    Intent intent = new Intent(context,MyGuessDetailActivity.class);
                    intent.putExtra("orderSn",orders.get(position).getMain().getOrder_sn());
                    context.startActivity(intent);
                }

            }
        });
        // Runs on every bind so the box shows this row's stored flag rather than the recycled
        // row's state. setChecked does not call the click listener, so the flag is not altered.
        itemHolder.shareCheckBox.setChecked(order.isCheck());
        return convertView;
    }

    /**
     * Caches the views of one order row and is stored as the convertView tag.
     */
    class ItemHolder {
        private ImageView sportImage;
        private View seatView;
        private TextView matchRanksText;
        private TextView resultText;
        private TextView winItemNameText;
        private TextView goldCountText;
        private TextView resultStatusText;
        private TextView orderSnText;
        private TextView guessTimeText;
        private TextView guessRoundNameText;
        private CheckBox shareCheckBox;
        private LinearLayout matchLayout;
    }

    class NoDataHolder {
        private ImageView noDataImage;
        private TextView noDataText;
    }

    class MoreDataHolder {
        private TextView moreDataText;
    }

    /**
     * Built once: sized to noDataHeight, then given the guess image and text and the default grey
     * colour from the application context.
     */
    private View getNoDataView() {
        if (noDataView == null) {
            noDataView = inflater.inflate(R.layout.list_no_data_item, null);
            noDataView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, noDataHeight));
            NoDataHolder holder = new NoDataHolder();
            holder.noDataImage = (ImageView) noDataView.findViewById(R.id.imgNoData);
            holder.noDataText = (TextView) noDataView.findViewById(R.id.textNoData);
            holder.noDataImage.setImageResource(R.drawable.guess_no);
            holder.noDataText.setText(R.string.guess_no);
            holder.noDataText.setTextColor(HciApplication.getAppContext().getResources().getColor(R.color.defaultGrayText));
            noDataView.setTag(holder);
        }
        // The first call hides the view and clears initialHide; every later call makes it visible.
        if (initialHide) {
            initialHide = false;
            noDataView.setVisibility(View.GONE);
        } else {
            if (noDataView.getVisibility() != View.VISIBLE) {
                noDataView.setVisibility(View.VISIBLE);
            }
        }
        return noDataView;
    }

    /**
     * Built once and reused. Its holder's text view is stored, but this method never changes it.
     */
    private View getNoMoreDataView() {
        if (noMoreDataView == null) {
            noMoreDataView = inflater.inflate(R.layout.list_no_more_data_item, null);
            MoreDataHolder moreDataHolder = new MoreDataHolder();
            moreDataHolder.moreDataText = (TextView) noMoreDataView.findViewById(R.id.textDataMore);
            noMoreDataView.setTag(moreDataHolder);
        }
        return noMoreDataView;
    }
}
