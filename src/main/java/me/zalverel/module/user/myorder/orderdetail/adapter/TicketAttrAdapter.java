/*
 * Binds each ticket attribute row: the title text, the content text, and the content colour. The
 * colour comes from the row's colour string when one is given, or from a fixed colour resource
 * otherwise. The rows come from a list the activity fills in place and then notifies.
 */
package me.zalverel.module.user.myorder.orderdetail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.adapter.ViewHolder;
import me.zalverel.bean.resp.TicketsOrderDetailResp;
import me.zalverel.adapter.BaseListAdapter;

public class TicketAttrAdapter extends BaseListAdapter<TicketsOrderDetailResp.DataBean.TicketDataBean.AttrListBean> {


    /**
     * 默认构造器
     *
     * @param context
     * @param datas
     * @param itemLayout
     */
    public TicketAttrAdapter(Context context, List<TicketsOrderDetailResp.DataBean.TicketDataBean.AttrListBean> datas, int itemLayout) {
        super(context, datas, itemLayout);
    }

    @Override
    public void bindView(int position, TicketsOrderDetailResp.DataBean.TicketDataBean.AttrListBean data, ViewHolder holder) {
        holder.setText(R.id.tvTitle, data.getTitle());
        holder.setText(R.id.tvContent, data.getContent());
        // An empty or null colour string falls back to the resource colour. A value such as
        // "#E60012" is parsed by Color.parseColor into that colour with full alpha.
        if (TextUtils.isEmpty(data.getContent_color())) {
            holder.setTextColorRes(R.id.tvContent, R.color.color_1A1A1A);
        } else {
            holder.setTextColor(R.id.tvContent, Color.parseColor(data.getContent_color()));
        }
    }
}
