/*
 * Binds each sub-bet of an order into one recycler row. A row shows the match as "home VS away", a
 * status text coloured by its status code, a 1-based row number, and the bet's names, odds and
 * draw result. Taps on the match area go to one optional listener that receives no row data.
 */
package me.zalverel.module.user.myguess.list;

import android.content.Context;
import android.view.View;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.adapter.BaseRecyclerAdapter;
import me.zalverel.adapter.RecyclerViewHolder;
import me.zalverel.bean.resp.MyGuessListResp;

public class GuessDetailAdapter extends BaseRecyclerAdapter<MyGuessListResp.DataBean.OrderListBean.SubBean>{

    /**
     * Optional; while it is null, taps on the match area do nothing.
     */
    private OnItemClickListener listener;

    /**
     * The callback carries no position or item, so the receiver cannot learn from this call which
     * row was tapped.
     */
    public interface OnItemClickListener{
        void onItemClick();
    }

    public void setListener(OnItemClickListener listener){
        this.listener = listener;
    }


    public GuessDetailAdapter(Context context, List<MyGuessListResp.DataBean.OrderListBean.SubBean> data, int layoutResId) {
        super(context, data, layoutResId);
    }


    @Override
    public void convert(RecyclerViewHolder holder, MyGuessListResp.DataBean.OrderListBean.SubBean subBean) {
        holder.setText(R.id.tvMatchTeam,subBean.getHome_team()+" VS "+subBean.getAway_team());
        holder.setText(R.id.tvStatus,subBean.getStatus_str());
        // Status "1" or "4" uses the first colour and "2" or "5" the second; every other code,
        // including null, falls through to the third. Writing the constant first means a null
        // status never throws.
        if ("1".equals(subBean.getStatus()) || "4".equals(subBean.getStatus())) {
            holder.setTextColor(R.id.tvStatus, context.getResources().getColor(R.color.color_19AB5D));
        } else if ("2".equals(subBean.getStatus()) || "5".equals(subBean.getStatus())){
            holder.setTextColor(R.id.tvStatus, context.getResources().getColor(R.color.color_E04B1F));
        }else {
            holder.setTextColor(R.id.tvStatus, context.getResources().getColor(R.color.color_067ee7));
        }
        // The row number is the holder position plus one, so the first row shows "1".
        holder.setText(R.id.tvNum,(holder.getPosition()+1)+"");
        holder.setText(R.id.tvSpName,subBean.getSp_name());
        holder.setText(R.id.tvOpName,subBean.getOp_name());
        holder.setText(R.id.tvOdds,subBean.getOp_odds());
        holder.setText(R.id.tvdDrawResult,subBean.getDraw_result());

        // A new listener is set on each bind, replacing the one left from the view's previous
        // item.
        holder.getView(R.id.ll_match).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onItemClick();
                }
            }
        });

    }
}
