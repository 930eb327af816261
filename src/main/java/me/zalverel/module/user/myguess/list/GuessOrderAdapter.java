/*
 * A recycler adapter for guess orders. Placeholder and "no more" rows are ordinary items flagged
 * by isNoData and isNoMoreData, and their layouts come from the ItemLayoutProvider. convert fills
 * an order row from its main bean, including the betting score and a status text built from
 * status_check, status and the win amount, then bindClickListeners wires the share checkbox and
 * the match area. In sharing mode, taps toggle the order's check flag while
 * MyGuessMainActivity.shareCount is below 10 and post a ShareCountEvent with the value 1.
 * Otherwise, tapping the match area opens MyGuessRollDetailActivity.
 */
package me.zalverel.module.user.myguess.list;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.adapter.BaseRecyclerAdapter;
import me.zalverel.adapter.ItemLayoutProvider;
import me.zalverel.adapter.RecyclerViewHolder;
import me.zalverel.bean.event.ShareCountEvent;
import me.zalverel.bean.resp.MyGuessListResp;
import me.zalverel.module.user.myguess.MyGuessMainActivity;
import me.zalverel.module.user.myguess.guessDetail.MyGuessRollDetailActivity;
import me.zalverel.util.DateUtils;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.UrlConfig;

import org.greenrobot.eventbus.EventBus;

public class GuessOrderAdapter extends BaseRecyclerAdapter<MyGuessListResp.DataBean.OrderListBean> {
    /**
     * A value of -1 leaves the layout's own image or text in place; any other value is applied to
     * the placeholder row.
     */
    private int defaultNoDataRes;
    private int noDataTextRes;

    public GuessOrderAdapter(Context context,
                             List<MyGuessListResp.DataBean.OrderListBean> data,
                             int defaultNoDataRes, int noDataTextRes,
                             ItemLayoutProvider<MyGuessListResp.DataBean.OrderListBean> provider) {
        super(context, data, provider);
        this.defaultNoDataRes = defaultNoDataRes;
        this.noDataTextRes = noDataTextRes;
    }

    @Override
    public void convert(RecyclerViewHolder holder, final MyGuessListResp.DataBean.OrderListBean order) {
        // Placeholder rows only get the optional resources, and footer rows are returned
        // untouched, so order fields are read only for real orders.
        if (order.isNoData()) {
            // 无数据情况
            if (defaultNoDataRes != -1) holder.setImageResource(R.id.imgNoData, defaultNoDataRes);
            if (noDataTextRes != -1) holder.setTextRes(R.id.textNoData, noDataTextRes);
            return;
        } else if (order.isNoMoreData()) return;

        MyGuessListResp.DataBean.OrderListBean.MainBean main = order.getMain();
        holder.setText(R.id.tvScore,"当前比分 "+main.getBetting_score());
        holder.setText(R.id.textMatchRanks, !TextUtils.isEmpty(main.getHome_team())&&!TextUtils.isEmpty(main.getAway_team())?
                main.getHome_team()+" VS "+main.getAway_team():"");
        ImageLoader.getInstance().loadImageWithError(context,
                String.format(UrlConfig.sportIconUrl,order.getMain().getSport_id()),
                (ImageView) holder.getView(R.id.imgSport),R.drawable.soccer_default);
        holder.setText(R.id.textResult, main.getOp_name());
        String drawResult = main.getDraw_result();
        // A null or empty draw result is shown as "--".
        if (drawResult != null && !drawResult.equals("")) {
            holder.setText(R.id.textWinItemName,drawResult);
        }else {
            holder.setText(R.id.textWinItemName,"--");
        }
        holder.setText(R.id.textGoldCount,main.getAmount_bet() + "金豆 @" + main.getOp_odds());
        holder.setText(R.id.tvOrderSn,main.getOrder_sn());
        holder.setText(R.id.tvGuessTime, DateUtils.formatDateTimeSafe(main.getBetting_time(),true));
        holder.setText(R.id.tvGuessRoundName,main.getSp_name());
        // Calls equals on the status itself, so a null status throws NullPointerException here.
        // "1" and "2" get their own colours and every other code gets the third.
        if (main.getStatus().equals("1")) {
            holder.setTextColor(R.id.textResultStatus,context.getResources().getColor(R.color.color_19AB5D));
        } else if (main.getStatus().equals("2")) {
            holder.setTextColor(R.id.textResultStatus,context.getResources().getColor(R.color.color_E04B1F));
        } else {
            holder.setTextColor(R.id.textResultStatus,context.getResources().getColor(R.color.color_067ee7));
        }

        // A status_check of "0" or "2" wins and shows its own text. Otherwise status "0" or "2"
        // shows the plain status text, and any other status appends "+" and the win amount; for
        // example, status_str "X" with amount_win 180 gives "X+180".
        String statusCheck = main.getStatus_check();
        if ("0".equals(statusCheck) || "2".equals(statusCheck))
            holder.setText(R.id.textResultStatus, main.getStatus_check_str());
        else if ("0".equals(main.getStatus()) || "2".equals(main.getStatus()))
            holder.setText(R.id.textResultStatus, main.getStatus_str());
        else
            holder.setText(R.id.textResultStatus, main.getStatus_str() + "+" + main.getAmount_win());

        // Reset on every bind because a recycled holder keeps its previous row's visibility.
        if (MyGuessMainActivity.sharing)
            holder.setVisible(R.id.cb_share,true);
        else
            holder.setVisible(R.id.cb_share,false);

        CheckBox shareCheckBox = (CheckBox)holder.getView(R.id.cb_share);
        // setChecked triggers no click listener, so restoring the box here leaves the order's flag
        // unchanged.
        shareCheckBox.setChecked(order.isCheck());

        bindClickListeners(holder, order);
    }

    /**
     * Both listeners capture the bound order object, not a position, and are replaced when the
     * holder is rebound.
     */
    private void bindClickListeners(final RecyclerViewHolder holder, final MyGuessListResp.DataBean.OrderListBean order) {
        final CheckBox shareCheckBox = (CheckBox)holder.getView(R.id.cb_share);
        shareCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled itself. At the limit of 10 it is unchecked again so
                // it matches the unchanged flag.
                if (!order.isCheck()) {
                    if (MyGuessMainActivity.shareCount < 10) {
                        order.setCheck(true);
                        EventBus.getDefault().post(new ShareCountEvent(true, 1));
                    }else {
                        shareCheckBox.setChecked(false);
                    }

                }else {
                    order.setCheck(false);
                    EventBus.getDefault().post(new ShareCountEvent(false, 1));
                }
            }
        });

        holder.getView(R.id.ll_match).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleMatchClick(order, shareCheckBox);
            }
        });

    }

    /**
     * In sharing mode this toggles the same flag as the checkbox and sets the box by hand, because
     * a row tap does not toggle it; at the limit nothing happens. Outside sharing mode it opens
     * MyGuessRollDetailActivity with "orderSn".
     */
    private void handleMatchClick(MyGuessListResp.DataBean.OrderListBean order, CheckBox checkBox) {
        if (MyGuessMainActivity.sharing) { // 分享状态下
            // 点击后看是分享还是取消分享
            if (!order.isCheck()) {
                if (MyGuessMainActivity.shareCount < 10) {
                    // 可以点击选中
                    order.setCheck(true);
                    EventBus.getDefault().post(new ShareCountEvent(true, 1));
                    checkBox.setChecked(true);
                }

            }else {
                order.setCheck(false);
                EventBus.getDefault().post(new ShareCountEvent(false, 1));
                checkBox.setChecked(false);
            }
        }else {
            Intent intent = new Intent(context, MyGuessRollDetailActivity.class);
            intent.putExtra("orderSn",order.getMain().getOrder_sn());
            context.startActivity(intent);
        }
    }
}
