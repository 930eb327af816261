/*
 * Binds each visitor row's name, mobile number and ID card number, and shows a divider line under
 * every row except the last. The rows come from a list that the activity refills in place.
 */
package me.zalverel.module.user.myorder.orderdetail.adapter;

import android.content.Context;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.adapter.ViewHolder;
import me.zalverel.bean.resp.TicketsOrderDetailResp;
import me.zalverel.adapter.BaseListAdapter;

public class VisitorInfoAdapter extends BaseListAdapter<TicketsOrderDetailResp.DataBean.TicketDataBean.VisitorInfoBean> {


    /**
     * 默认构造器
     *
     * @param context
     * @param datas
     * @param itemLayout
     */
    public VisitorInfoAdapter(Context context, List<TicketsOrderDetailResp.DataBean.TicketDataBean.VisitorInfoBean> datas, int itemLayout) {
        super(context, datas, itemLayout);
    }

    @Override
    public void bindView(int position, TicketsOrderDetailResp.DataBean.TicketDataBean.VisitorInfoBean data, ViewHolder holder) {
        holder.setText(R.id.tvName, data.getName());
        holder.setText(R.id.tvMobile, data.getMobile());
        holder.setText(R.id.tvIdcard, data.getIdcard());

        // With three visitors, positions 0 and 1 keep the line and position 2 hides it. Setting it
        // in both branches means the result never depends on the row view's earlier state.
        if (position == getCount() - 1) {
            holder.setVisible(R.id.line, false);
        } else {
            holder.setVisible(R.id.line, true);
        }
    }
}
