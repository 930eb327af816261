/*
 * Binds each order in the user's guess list to a RecyclerView row, including placeholder rows for
 * "no data" and "no more data", the order header, a status label with colour, and a nested list of
 * the order's sub-entries. Row taps behave in two modes chosen by the static flag
 * MyGuessMainActivity.sharing. In sharing mode a tap toggles the row's check flag and posts a
 * ShareCountEvent, and new checks are refused once MyGuessMainActivity.shareCount reaches 10.
 * Otherwise a tap opens MyGuessSeriesDetailActivity for the order. The check state is kept on the
 * bean, so a recycled row gets its CheckBox state back on rebind.
 */
package me.zalverel.module.user.myguess.list;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.adapter.BaseRecyclerAdapter;
import me.zalverel.adapter.ItemLayoutProvider;
import me.zalverel.adapter.ViewHolder2;
import me.zalverel.bean.event.ShareCountEvent;
import me.zalverel.bean.resp.MyGuessListResp;
import me.zalverel.module.user.myguess.MyGuessMainActivity;
import me.zalverel.module.user.myguess.guessDetail.MyGuessSeriesDetailActivity;
import me.zalverel.util.AppConfig2;
import me.zalverel.util.DateUtils;
import me.zalverel.util.ImageLoader;

import org.greenrobot.eventbus.EventBus;

/**
 * <p><b>类名 : </b>MyGuessListAdapter</p>
 * <p><b>别名 : </b>我的竞猜列表适配器</p>
 * <p><b>包名 : </b>me.zalverel.module.user.myguess.list</p>
 */
public class MyGuessListAdapter extends BaseRecyclerAdapter<MyGuessListResp.DataBean.OrderListBean> {

    /**
     * A value of -1 for either resource skips setting it, so the layout's own placeholder image or
     * text stays.
     */
    private int noDataImageRes;
    private int noDataTextRes;

    public MyGuessListAdapter(Context context, List<MyGuessListResp.DataBean.OrderListBean> dataList, int noDataImageRes, int noDataTextRes, ItemLayoutProvider<MyGuessListResp.DataBean.OrderListBean> itemLayoutProvider) {
        super(context, dataList, itemLayoutProvider);
        this.noDataImageRes = noDataImageRes;
        this.noDataTextRes = noDataTextRes;

    }


    @Override
    public void convert(final ViewHolder2 holder, final MyGuessListResp.DataBean.OrderListBean bean) {
        // Placeholder rows are handled before getMain() is read, and they bind only the no-data
        // image and text.
        if (bean.isNoData()) {
            if (noDataImageRes != -1)
                holder.setImageRes(R.id.imgNoData, noDataImageRes);
            if (noDataTextRes != -1)
                holder.setTextRes(R.id.textNoData, noDataTextRes);
            return;
        }
        // The footer row for "no more data" needs no binding.
        if (bean.isNoMoreData())
            return;
        final MyGuessListResp.DataBean.OrderListBean.MainBean main = bean.getMain();
        //投注项名称
        holder.setText(R.id.tvOpName, main.getOp_name());
        // The sport id is formatted into AppConfig2.sportIconUrl, and soccer_default is shown if
        // the load fails.
        ImageLoader.getInstance().loadImageWithError(context, String.format(AppConfig2.sportIconUrl, bean.getMain().getSport_id()), (ImageView) holder.getView(R.id.imgSport), R.drawable.soccer_default);
        holder.setText(R.id.tvOrderSn, main.getOrder_sn());
        holder.setText(R.id.tvGuessTime, DateUtils.formatDateTime(main.getBetting_time(), true));

        //竞猜状态
        String status_check = main.getStatus_check();
        //订单未审核
        if ("0".equals(status_check)) {
            // When status_check is "0", and for any value other than "0" or "1", only the
            // review-status text is shown and no colour is set.
            holder.setText(R.id.tvStatus, main.getStatus_check_str());
        } else if ("1".equals(status_check)) {
            holder.setText(R.id.tvStatus, main.getStatus_str());
            // Status "0" sets no colour. "1" and "4" share one colour, "2" and "5" share a second,
            // and every other value gets a third.
            if ("0".equals(main.getStatus())) {
            } else if ("1".equals(main.getStatus()) || "4".equals(main.getStatus())) {
                holder.setTextColor(R.id.tvStatus, context.getResources().getColor(R.color.color_19AB5D));
            } else if ("2".equals(main.getStatus()) || "5".equals(main.getStatus())) {
                holder.setTextColor(R.id.tvStatus, context.getResources().getColor(R.color.color_E04B1F));
            } else {
                holder.setTextColor(R.id.tvStatus, context.getResources().getColor(R.color.color_067ee7));
            }
        }
        //订单未审核被拒
        else {
            holder.setText(R.id.tvStatus, main.getStatus_check_str());
        }
        final CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_share);
        List<MyGuessListResp.DataBean.OrderListBean.SubBean> subList = bean.getSub();
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.rvSub);
        // A new nested adapter is built on each bind. A tap on a sub-row goes through toggleCheck,
        // just like a tap on llMatch.
        if (subList != null && subList.size() > 0) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            GuessDetailAdapter adapter = new GuessDetailAdapter(context, subList, R.layout.my_guess_item_ii);
            adapter.setListener(new GuessDetailAdapter.OnItemClickListener() {
                @Override
                public void onItemClick() {
                    toggleCheck(bean, checkBox);
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            // Setting the adapter to null stops a recycled row from still showing the previous
            // order's sub-entries.
            recyclerView.setAdapter(null);
        }
        if (MyGuessMainActivity.sharing){
            holder.setVisible(R.id.cb_share,true);
        }else {
            holder.setVisible(R.id.cb_share,false);
        }
        ((CheckBox)holder.getView(R.id.cb_share)).setChecked(bean.isCheck());
        bindClicks(holder, bean);


    }


    private void bindClicks(ViewHolder2 holder, final MyGuessListResp.DataBean.OrderListBean bean) {
        final CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_share);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already flipped its own state before onClick runs. With
                // shareCount at 10, a tap on an unchecked box turns it on, this code turns it off
                // again, and no event is posted.
                if (!bean.isCheck()){
                    if (MyGuessMainActivity.shareCount>=10)
                    {
                        checkBox.setChecked(false);
                        return;
                    }
                    bean.setCheck(true);
                    // This class only reads shareCount and never updates it. It only posts the
                    // event for subscribers.
                    EventBus.getDefault().post(new ShareCountEvent(true,1));
                }else {
                    bean.setCheck(false);
                    EventBus.getDefault().post(new ShareCountEvent(false,1));
                }
            }
        });
        holder.getView(R.id.llMatch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCheck(bean, checkBox);
            }
        });


    }

    /**
     * The tap lands outside the CheckBox here, so this method must set the box's state itself,
     * unlike the CheckBox listener.
     */
    private void toggleCheck(MyGuessListResp.DataBean.OrderListBean bean, CheckBox checkBox) {
        if (MyGuessMainActivity.sharing){
            if (!bean.isCheck()) {
                // At the cap, both the bean and the box are left unchanged.
                if (MyGuessMainActivity.shareCount >= 10) {
                    return;
                }
                bean.setCheck(true);
                EventBus.getDefault().post(new ShareCountEvent(true, 1));
                checkBox.setChecked(true);
            } else {
                bean.setCheck(false);
                EventBus.getDefault().post(new ShareCountEvent(false, 1));
                checkBox.setChecked(false);
            }
        }else {
            Intent intent = new Intent(context, MyGuessSeriesDetailActivity.class);
            // The detail screen receives the order number under the extra key "orderSn".
            intent.putExtra("orderSn",bean.getMain().getOrder_sn());
            context.startActivity(intent);
        }
    }
}
